/* Stand-in for the chat service SDK's UI helpers, which cannot be had here. */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/** Shows the text messages of the current user's conversation with username, the sender first. */
public class MessageAdapter extends BaseAdapter {
	private final Context context;
	private final String username;
	private List<EMMessage> messages;

	public MessageAdapter(Context context, String lawyerId, String lawyerName, String username, int chatType,
			String zid, List<EMMessage> messages, String flag) {
		this.context = context;
		this.username = username;
		this.messages = messages;
	}

	public void refresh() {
		List<EMMessage> text = new ArrayList<EMMessage>();
		for (EMMessage m : EMChatManager.getInstance()
				.getConversationByType(username, EMConversation.EMConversationType.Chat).getAllMessages()) {
			if (m.getType() == EMMessage.Type.TXT) {
				text.add(m);
			}
		}
		messages = text;
		notifyDataSetChanged();
	}

	/**
	 * Neither this nor refreshSeekTo moves the list in this stub: both only reload the messages,
	 * whereas the chat demo's adapter also selects the last row or the given position.
	 */
	public void refreshSelectLast() {
		refresh();
	}

	public void refreshSeekTo(int position) {
		refresh();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public EMMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		EMMessage message = messages.get(position);
		view.setText(message.getFrom() + "：" + message.getBody().getMessage());
		return view;
	}
}
