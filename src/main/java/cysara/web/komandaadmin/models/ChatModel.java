package cysara.web.komandaadmin.models;

import com.google.firebase.Timestamp;

/**
 * One message of a request's "chat" collection. admin is true for a message sent from this app.
 */
public class ChatModel {
    Timestamp messageTime;
    String messageContent;
    boolean admin;

    public Timestamp getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(Timestamp messageTime) {
        this.messageTime = messageTime;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }
}
