/*
 * Gson fills head_url from the JSON key of the same name; there is no setter.
 */
package com.smart.common.user;

/** The answer of the head (avatar) upload: the new head url. */
public class UserHeadBean {
    private String head_url;

    public String getHead_url() {
        return head_url;
    }
}
