/* Stand-in for the chat service SDK, which cannot be had here: accounts, log-in and conversations live in memory in this process. */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	private final Map<String, String> accounts = new HashMap<String, String>();
	/** owner -> peer -> conversation */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private final Map<String, EMMessage> messages = new HashMap<String, EMMessage>();
	private final Set<EMEventListener> listeners = new LinkedHashSet<EMEventListener>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
		if (username == null || username.length() == 0 || password == null || password.length() == 0) {
			throw new EaseMobException(205, "illegal user name or password");
		}
		if (accounts.containsKey(username)) {
			throw new EaseMobException(203, "user already exists");
		}
		accounts.put(username, password);
	}

	public void login(String username, String password, EMCallBack callback) {
		boolean known;
		synchronized (this) {
			known = password != null && password.equals(accounts.get(username));
			currentUser = known ? username : null;
		}
		if (known) {
			callback.onSuccess();
		} else {
			callback.onError(204, "invalid user name or password");
		}
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** Conversations are kept in memory, so they are loaded already. */
	public void loadAllConversations() {
	}

	public EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
		return conversation(getCurrentUser(), username);
	}

	private synchronized EMConversation conversation(String owner, String peer) {
		Map<String, EMConversation> own = conversations.get(owner);
		if (own == null) {
			own = new HashMap<String, EMConversation>();
			conversations.put(owner, own);
		}
		EMConversation conversation = own.get(peer);
		if (conversation == null) {
			conversation = new EMConversation();
			own.put(peer, conversation);
		}
		return conversation;
	}

	/** Stores the message in the sender's and the receiver's conversations, then acknowledges it. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		String from = getCurrentUser();
		if (from == null) {
			callback.onError(201, "not logged in");
			return;
		}
		message.setFrom(from);
		conversation(from, message.getTo()).addMessage(message);
		conversation(message.getTo(), from).addMessage(message);
		List<EMEventListener> registered;
		synchronized (this) {
			messages.put(message.getMsgId(), message);
			registered = new ArrayList<EMEventListener>(listeners);
		}
		callback.onSuccess();
		for (EMEventListener listener : registered) {
			listener.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventDeliveryAck, message));
		}
	}

	public synchronized EMMessage getMessage(String msgId) {
		return messages.get(msgId);
	}

	/**
	 * The events array is ignored in this stub, so every registered listener gets each event,
	 * whereas the SDK passes a listener only the event types it listed.
	 */
	public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		listeners.add(listener);
	}

	public synchronized void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}

	/** The stand-in has no chat rooms, so no room ever changes. */
	public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
	}

	/** The stand-in keeps no chat room listeners, so there is none to remove. */
	public void removeChatRoomChangeListener(EMChatRoomChangeListener listener) {
	}

	/** The stand-in has no chat rooms, so there is no membership to leave. */
	public void leaveChatRoom(String roomId) {
	}
}
