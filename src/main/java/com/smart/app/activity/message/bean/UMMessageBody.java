/*
 * Holds the message id and the app's Extra fields, read from a tapped notification's JSON body.
 */
package com.smart.app.activity.message.bean;

/** The JSON "body" of a tapped push notification. */
public class UMMessageBody {
    private String msg_id;
    private Extra extra;

    public String getMsg_id() {
        return msg_id;
    }

    public Extra getExtra() {
        return extra;
    }
}
