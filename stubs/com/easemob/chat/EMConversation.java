/* Stand-in for the chat service SDK, which cannot be had here: accounts, log-in and conversations live in memory in this process. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** One user's conversation with one peer; every message is in memory, so none is left to load. */
public class EMConversation {
	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unread = 0;

	public synchronized void addMessage(EMMessage message) {
		for (EMMessage m : messages) {
			if (m.getMsgId().equals(message.getMsgId())) {
				return;
			}
		}
		messages.add(message);
		unread++;
	}

	public synchronized void markAllMessagesAsRead() {
		unread = 0;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized int getAllMsgCount() {
		return messages.size();
	}

	/** Messages older than those in memory: there are none, all of them are in memory. */
	public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		return new ArrayList<EMMessage>();
	}
}
