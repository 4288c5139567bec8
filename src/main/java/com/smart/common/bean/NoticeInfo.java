/*
 * Read-only record of one message-center notice, with every field a String. That includes
 * push_time, notice_id and inlinks, which NewsBean holds as an int. There are no setters, so a key
 * absent from the data leaves its getter returning null.
 */
package com.smart.common.bean;

/** A notice of the message center list. */
public class NoticeInfo {
    private String inlinks;
    private String link;
    private String notice_title;
    private String notice_content;
    private String push_time;
    private String notice_id;
    private String notice_key;

    public String getInlinks() {
        return inlinks;
    }

    public String getLink() {
        return link;
    }

    public String getNotice_title() {
        return notice_title;
    }

    public String getNotice_content() {
        return notice_content;
    }

    public String getPush_time() {
        return push_time;
    }

    public String getNotice_id() {
        return notice_id;
    }

    public String getNotice_key() {
        return notice_key;
    }
}
