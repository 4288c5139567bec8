/*
 * Looks up a display text for a result code by building a resource name from it; the two constants
 * are the codes Observer2CallBack uses for failures that have no HTTP status.
 */
package com.smart.common.net;

import android.content.Context;

/**
 * Texts for result codes: the string resource named "result_code_" + code, or "" when the app
 * has none (callers then show the server's own message).
 */
public class ResultCode {
    /** The server could not be reached. */
    public static final String NETWORK_ERROR = "-1";
    /** The answer could not be read. */
    public static final String DATA_ERROR = "-2";

    private final Context context;

    public ResultCode(Context context) {
        this.context = context;
    }

    public String getMsg(String code) {
        if (code == null) {
            return "";
        }
        // Resource names cannot hold '-', so "-1" looks up result_code__1. getIdentifier returns 0
        // for a missing name, which yields "".
        String name = "result_code_" + code.replace('-', '_');
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
