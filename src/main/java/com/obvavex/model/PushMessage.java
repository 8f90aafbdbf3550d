package com.obvavex.model;

import java.io.Serializable;

/**
 * Every field is a String or a Boolean, so default Java serialization covers the whole object. The
 * boxed Boolean means enabled may be null.
 */
public class PushMessage implements Serializable {

    private String id;
    private String title;
    private String message;
    private String date;
    private String imageUrl;
    private Boolean enabled;
    private String tag;

    public PushMessage(String id, String title, String message, String date, String imageUrl,Boolean enabled, String tag) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.date = date;
        this.imageUrl = imageUrl;
        this.enabled = enabled;
        this.tag = tag;

    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return message;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return title;
    }

    public String getTag() {
        return tag;
    }
}
