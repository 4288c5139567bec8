/*
 * Holds a push notification's extra fields, read from the JSON body that UMMessageBody carries.
 * The field names follow that JSON's keys, including notice_id, and are only read back through the
 * getters.
 */
package com.smart.app.activity.message.bean;

/** The app's own fields of a push notification: its link, whether it opens in the app ("1"), the notice and its title. */
public class Extra {
    private String link;
    private String inlinks;
    private String notice_id;
    private String title;

    public String getLink() {
        return link;
    }

    public String getInlinks() {
        return inlinks;
    }

    public String getNotice_id() {
        return notice_id;
    }

    public String getTitle() {
        return title;
    }
}
