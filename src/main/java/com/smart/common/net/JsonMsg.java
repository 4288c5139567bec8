/*
 * Generic envelope that Gson fills from every API answer; the shown callers check the code before
 * using data, and they also test data for null.
 */
package com.smart.common.net;

/** The envelope of every API answer: a code ("A000" is success), a message and the data. */
public class JsonMsg<T> {
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "JsonMsg{code='" + code + "', msg='" + msg + "', data=" + data + "}";
    }
}
