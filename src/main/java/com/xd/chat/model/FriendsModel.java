/*
 * Holds one friend-list entry as a mutable set of String fields, each read and written through a
 * plain getter and setter with no validation, conversion or defaults. Every value is kept as text,
 * including ones that read like numbers or flags such as age, online and like, so callers parse
 * them themselves, and any field never set stays null.
 */
package com.xd.chat.model;

public class FriendsModel {

    private String username;
    private String IMG_badge;

    /**
     * Kept as a String rather than a boolean, so whatever text the caller stores is returned
     * unchanged.
     */
    private String online;
    private String profile_url;
    private String thumbnail_video_call_url;

    private String name;
    private String gender;
    private String age;
    /**
     * These three fields together describe the latest message, but nothing here keeps them
     * consistent with each other, so a caller updating one should set the other two as well.
     */
    private String last_message_text;
    private String last_message_time;
    private String last_message_username;
    private String location;
    /**
     * Stored as text like the other fields; no count or flag is derived from it here.
     */
    private String like;

    public String getAge() {
        return this.age;
    }

    public String getGender() {
        return this.gender;
    }

    public String getIMG_badge() {
        return this.IMG_badge;
    }

    public String getLast_message_text() {
        return this.last_message_text;
    }

    public String getLast_message_time() {
        return this.last_message_time;
    }

    public String getLast_message_username() {
        return this.last_message_username;
    }

    public String getLike() {
        return this.like;
    }

    public String getLocation() {
        return this.location;
    }

    public String getName() {
        return this.name;
    }

    public String getOnline() {
        return this.online;
    }

    public String getProfile_url() {
        return this.profile_url;
    }

    public String getThumbnail_video_call_url() {
        return this.thumbnail_video_call_url;
    }

    public String getUsername() {
        return this.username;
    }

    /**
     * Every setter assigns its argument directly, so passing null clears the field and the same
     * getter then returns null.
     */
    public void setAge(String str) {
        this.age = str;
    }

    public void setGender(String str) {
        this.gender = str;
    }

    public void setIMG_badge(String str) {
        this.IMG_badge = str;
    }

    public void setLast_message_text(String str) {
        this.last_message_text = str;
    }

    public void setLast_message_time(String str) {
        this.last_message_time = str;
    }

    public void setLast_message_username(String str) {
        this.last_message_username = str;
    }

    public void setLike(String str) {
        this.like = str;
    }

    public void setLocation(String str) {
        this.location = str;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setOnline(String str) {
        this.online = str;
    }

    public void setProfile_url(String str) {
        this.profile_url = str;
    }

    public void setThumbnail_video_call_url(String str) {
        this.thumbnail_video_call_url = str;
    }

    public void setUsername(String str) {
        this.username = str;
    }
}
