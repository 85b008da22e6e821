/*
 * A plain bean for one notice: a title, a summary, the publishing date kept as ready-made text, an
 * image id and a uri. It has only a no-argument constructor and getter and setter pairs, so it is
 * filled one field at a time, and every field stays null until it is set.
 */
package com.dorvizo.datamodel;

/**
 * 社区公告
 */
public class CommunityNotify {

    private String title;
    private String summary;
    private String publishingDateStr;
    private String imageId;
    private String uri;

    public CommunityNotify() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPublishingDateStr() {
        return publishingDateStr;
    }

    public void setPublishingDateStr(String publishingDateStr) {
        this.publishingDateStr = publishingDateStr;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
