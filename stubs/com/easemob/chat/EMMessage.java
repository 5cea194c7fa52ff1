// Stand-in for Easemob / EaseUI 2 (com.easemob, not served by any registry), written from the project's calls:
// a text message sent to a user.
package com.easemob.chat;

public class EMMessage {
	private final String text;
	private final String to;

	private EMMessage(String text, String to) {
		this.text = text;
		this.to = to;
	}

	public static EMMessage createTxtSendMessage(String text, String to) {
		return new EMMessage(text, to);
	}

	public String getText() {
		return text;
	}

	public String getTo() {
		return to;
	}
}
