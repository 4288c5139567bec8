/*
 * An immutable message posted on the event bus; the two-argument constructor leaves extra null.
 * Receivers tell events apart by id, and since content is an Object they cast it to whatever that
 * id implies.
 */
package com.smart.app.event;

/** An EventBus message: what happened (id), its content and an optional extra text. */
public class MsgEvent {
    private final String id;
    private final Object content;
    private final String extra;

    public MsgEvent(String id, Object content) {
        this(id, content, null);
    }

    public MsgEvent(String id, Object content, String extra) {
        this.id = id;
        this.content = content;
        this.extra = extra;
    }

    public String getId() {
        return id;
    }

    public Object getContent() {
        return content;
    }
}
