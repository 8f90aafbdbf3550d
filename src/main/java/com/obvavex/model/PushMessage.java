/*
 * Holds one push message as plain strings plus a viewed flag; after construction only the viewed
 * flag and the view count can be changed.
 */
package com.obvavex.model;

import java.io.Serializable;

/**
 * Every field is a String or a Boolean, so default Java serialization covers the whole object. The
 * boxed Boolean means viewed may be null.
 */
public class PushMessage implements Serializable {

    private String id;
    private String title;
    private String image;
    private String link;
    /**
     * Kept as the text it was given; nothing here parses it into a time.
     */
    private String createdAt;
    private Boolean viewed;
    /**
     * A String, not a number, so callers must convert it themselves before any arithmetic.
     */
    private String viewCount;

    /**
     * Arguments are stored as given, with no null checks, so any getter may return null.
     */
    public PushMessage(String id, String title, String image, String link, String createdAt,Boolean viewed, String viewCount) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.link = link;
        this.createdAt = createdAt;
        this.viewed = viewed;
        this.viewCount = viewCount;

    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setViewed(Boolean viewed) {
        this.viewed = viewed;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public Boolean getViewed() {
        return viewed;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getViewCount() {
        return viewCount;
    }
}
