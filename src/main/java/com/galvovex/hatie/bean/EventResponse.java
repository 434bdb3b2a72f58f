/*
 * Parsed reply of the comment request; msg is shown when success is false.
 */
package com.galvovex.hatie.bean;

public class EventResponse {
    public boolean success;
    public String msg;
}
