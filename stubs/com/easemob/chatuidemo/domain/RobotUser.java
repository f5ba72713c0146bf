/* Stand-in for the chat service SDK's UI helpers, which cannot be had here. */
package com.easemob.chatuidemo.domain;

public class RobotUser {
	private String nick;

	public String getNick() {
		return nick;
	}
}
