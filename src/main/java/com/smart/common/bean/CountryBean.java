/*
 * Read-only record of one region, with fields named as in the JSON keys. region_name_cn is the
 * name used while BaseApplication.isZh is true, and region_name otherwise. It is Serializable, so
 * a selected region can be put into a Bundle or Intent.
 */
package com.smart.common.bean;

import java.io.Serializable;

/** A country or region as the region list and assets/country.json give it. */
public class CountryBean implements Serializable {
    private int region_id;
    private String region_name;
    private String region_name_cn;
    private String region_code;
    private String region_zone;

    public int getRegion_id() {
        return region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public String getRegion_name_cn() {
        return region_name_cn;
    }

    public String getRegion_code() {
        return region_code;
    }

    public String getRegion_zone() {
        return region_zone;
    }
}
