/*
 * Mutable entity for one message: subject, body, author text and two boolean flags, plus string
 * ids linking it to a receiving persona and a parent message. The ids are plain strings, so
 * nothing here checks that they refer to existing records. Each getter returns exactly what its
 * setter last stored.
 */
package org.eldaro.oxmodel;

import org.eldaro.oxmodel.annotation.Entry;
import org.eldaro.oxmodel.base.BaseEntity;

@Entry
public class Message extends BaseEntity {
	/**
	 * Both flags start as false on a new message, and the string fields start as null.
	 */
	private boolean read;
	private boolean invitation;
	private String body;
	private String subject;
	private String receiverPersonaId;
	private String parentMessageId;
	private String author;

	public boolean isRead() {
		return read;
	}
	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean isInvitation() {
		return invitation;
	}
	public void setInvitation(boolean invitation) {
		this.invitation = invitation;
	}

	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}

	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getReceiverPersonaId() {
		return receiverPersonaId;
	}
	public void setReceiverPersonaId(String receiverPersonaId) {
		this.receiverPersonaId = receiverPersonaId;
	}

	public String getParentMessageId() {
		return parentMessageId;
	}
	public void setParentMessageId(String parentMessageId) {
		this.parentMessageId = parentMessageId;
	}

	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
}
