/*
 * Carries the four fields of one suggested user. MainActivity.get_suggested_models fills them from
 * a server list, and SuggestedAdapter shows them in the like-list sheet. profile_url keeps the
 * profile string as received.
 */
package com.xd.chat.model;

public class SuggestedModel {

    private String username;
    private String IMG_badge;
    private String profile_url;
    private String name;

    public String getIMG_badge() {
        return this.IMG_badge;
    }

    public String getName() {
        return this.name;
    }

    public String getProfile_url() {
        return this.profile_url;
    }

    public String getUsername() {
        return this.username;
    }

    public void setIMG_badge(String str) {
        this.IMG_badge = str;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setProfile_url(String str) {
        this.profile_url = str;
    }

    public void setUsername(String str) {
        this.username = str;
    }
}
