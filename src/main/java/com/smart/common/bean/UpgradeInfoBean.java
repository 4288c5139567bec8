/*
 * Gson-shaped version check answer, read through getters only; the fields carry the server's key
 * names, because Gson maps keys to fields by name.
 */
package com.smart.common.bean;

import java.io.Serializable;

/** The app version check answer. alert_time_interval is the snooze of the optional update, in days. */
public class UpgradeInfoBean implements Serializable {
    private String latest_version;
    private String nearest_force_update_version;
    private int update_type;
    private String force_update_reason;
    private String description;
    private String update_link;
    private String title;
    /**
     * A long in days; turning it into milliseconds (times 86,400,000) needs long arithmetic,
     * because 25 days already exceed the int range.
     */
    private long alert_time_interval;

    public String getLatest_version() {
        return latest_version;
    }

    public String getNearest_force_update_version() {
        return nearest_force_update_version;
    }

    public int getUpdate_type() {
        return update_type;
    }

    public String getForce_update_reason() {
        return force_update_reason;
    }

    public String getDescription() {
        return description;
    }

    public String getUpdate_link() {
        return update_link;
    }

    public String getTitle() {
        return title;
    }

    public long getAlert_time_interval() {
        return alert_time_interval;
    }
}
