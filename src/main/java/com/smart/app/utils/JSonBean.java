/*
 * Holds the parsed country list. Nothing in this class sets data, so getData returns null if it
 * was never filled.
 */
package com.smart.app.utils;

import com.smart.common.bean.CountryBean;

import java.util.List;

/** The content of assets/country.json: {"data": [CountryBean, ...]}. */
public class JSonBean {
    private List<CountryBean> data;

    public List<CountryBean> getData() {
        return data;
    }
}
