/*
 * Holds one chat message as read from a conversation file: sender, time, text, read flag, type,
 * and the sender's name, picture and badge. chat.ChatThreader fills one per entry of a
 * conversation's chats array and passes the list to ChatAdapter. Setters store values as given,
 * null included.
 */
package com.xd.chat.model;

public class ChatModel {

    private String username_sender;
    private String time;
    private String text;
    /**
     * Filled from the stored message's seen boolean and false until set.
     */
    private boolean seen_message;
    private String type;
    private String IMG_badge;
    private String name;
    private String profile;

    public String getIMG_badge() {
        return this.IMG_badge;
    }

    public String getName() {
        return this.name;
    }

    public String getProfile() {
        return this.profile;
    }

    public String getText() {
        return this.text;
    }

    public String getTime() {
        return this.time;
    }

    public String getType() {
        return this.type;
    }

    public String getUsername_sender() {
        return this.username_sender;
    }

    public boolean isSeen_message() {
        return this.seen_message;
    }

    public void setIMG_badge(String str) {
        this.IMG_badge = str;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setProfile(String str) {
        this.profile = str;
    }

    public void setSeen_message(boolean seen) {
        this.seen_message = seen;
    }

    public void setText(String str) {
        this.text = str;
    }

    public void setTime(String str) {
        this.time = str;
    }

    public void setType(String str) {
        this.type = str;
    }

    public void setUsername_sender(String str) {
        this.username_sender = str;
    }
}
