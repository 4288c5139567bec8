// Stand-in for the Tuya IoT SDK (not served by any registry): a voice pack a robot vacuum can download (name is "name-id").
package com.tuya.smart.optimus.sweeper.api.bean;

public class SweeperFileListInfoBean {
    private final long id;
    private final String name;
    private final String desc;
    private final String officialUrl;

    public SweeperFileListInfoBean(long id, String name, String desc, String officialUrl) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.officialUrl = officialUrl;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getOfficialUrl() {
        return officialUrl;
    }
}
