// Stand-in for the ihsanbal LoggingInterceptor's Level (com.ihsanbal.logging).
package com.ihsanbal.logging;

/**
 * BASIC is the only value in this stub; the library's Level also has NONE, HEADERS and BODY.
 */
public enum Level {
    /** The request line, and the response code, URL and time. */
    BASIC
}
