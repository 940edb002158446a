/*
 * Holds one slider picture's URL, which SliderAdapter loads when it binds that page.
 */
package com.xd.chat.model;

public class SliderItemModel {

    private String imageUrl;

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String str) {
        this.imageUrl = str;
    }
}
