/*
 * Row of the device-type list. The header form sets only the title and the product form sets only
 * the bean, leaving the other null. showDevices chooses between them by the header flag alone, so
 * the flag passed in must match the constructor used.
 */
package com.smart.fryer.data.model;

import com.smart.common.bean.SmartRobot;

/** A row of the device-type list: a section header with its title, or one product. */
public class MySection {
    private final boolean header;
    private String title;
    private SmartRobot.RobotBean bean;

    public MySection(boolean header, String title) {
        this.header = header;
        this.title = title;
    }

    public MySection(boolean header, SmartRobot.RobotBean bean) {
        this.header = header;
        this.bean = bean;
    }

    public boolean isHeader() {
        return header;
    }

    public String getTitle() {
        return title;
    }

    public SmartRobot.RobotBean getBean() {
        return bean;
    }
}
