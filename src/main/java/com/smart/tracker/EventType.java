/*
 * Holds the single event type string constant, PageView.
 */
package com.smart.tracker;

public class EventType {
    public static final String TYPE_PAGE_VIEW = "PageView";
}
