package com.galdario.radio.entities;

/**
 * One item of a podcast's RSS feed. Date and duration are kept as the feed writes them.
 */
public class PodcastFile {

    private String title;
    private String url;
    private String date;
    private String duration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
