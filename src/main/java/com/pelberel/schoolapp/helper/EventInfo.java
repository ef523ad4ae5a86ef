/*
 * Holds one event's id, date, title, text and creation time, all as Strings.
 */
package com.pelberel.schoolapp.helper;

public class EventInfo {
    public String id;
    public String date;
    public String title;
    public String event_text;
    public String create_time;
}
