/*
 * Puts both kinds of message-center rows under one MessageBean subtype, so MsgAdapter can show
 * them alike. The copy constructor takes over a Tuya message's fields. The notice constructor sets
 * msgType to TYPE_NOTICE and keeps the link data in its own fields. A notice's title is stored in
 * msgTypeContent, which getTitle reads back.
 */
package com.smart.app.activity.message.bean;

import android.content.Context;

import com.tuya.smart.sdk.bean.message.MessageBean;

/**
 * A row of the message center: a Tuya message, or a notice of the API (type 5) with its link,
 * whether the link opens in the app, and the key its clicks are reported under.
 */
public class NoticeMessageBean extends MessageBean {
    public static final int TYPE_NOTICE = 5;

    private boolean inlinks;
    private String link;
    private String noticeKey;

    /**
     * Copies only the listed fields. The notice fields stay false and null, so isInlinks is false
     * and getLink is null for every copied message.
     */
    public NoticeMessageBean(MessageBean bean) {
        setId(bean.getId());
        setDateTime(bean.getDateTime());
        setTime(bean.getTime());
        setMsgType(bean.getMsgType());
        setMsgTypeContent(bean.getMsgTypeContent());
        setMsgContent(bean.getMsgContent());
        setIcon(bean.getIcon());
    }

    /** A notice; pushTime is "yyyy-MM-dd HH:mm", like the messages' dateTime. */
    public NoticeMessageBean(boolean inlinks, String link, String title, String content, String pushTime,
                             String noticeId, String noticeKey, Context context) {
        this.inlinks = inlinks;
        this.link = link;
        this.noticeKey = noticeKey;
        setId(noticeId);
        setMsgType(TYPE_NOTICE);
        setMsgTypeContent(title);
        setMsgContent(content);
        setDateTime(pushTime);
    }

    public boolean isInlinks() {
        return inlinks;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return getMsgTypeContent();
    }

    public String getNoticeKey() {
        return noticeKey;
    }
}
