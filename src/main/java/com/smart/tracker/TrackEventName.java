/*
 * Declares an empty public class with no fields or methods.
 */
package com.smart.tracker;

public class TrackEventName {

}
