/*
 * Holds a notice's key, title, address and its int notice_inlinks as read-only fields. Being
 * Serializable, a whole NewsBean can be put into a Bundle or Intent.
 */
package com.smart.common.bean;

import java.io.Serializable;

/** A notice shown as an ad dialog on the home screen. */
public class NewsBean implements Serializable {
    private String notice_key;
    private int notice_inlinks;
    private String notice_title;
    private String notice_url;

    public String getNotice_key() {
        return notice_key;
    }

    public int getNotice_inlinks() {
        return notice_inlinks;
    }

    public String getNotice_title() {
        return notice_title;
    }

    public String getNotice_url() {
        return notice_url;
    }
}
