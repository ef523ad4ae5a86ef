/*
 * Holds one chat entry's values as public String fields, with date and time kept as separate
 * strings.
 */
package com.pelberel.schoolapp.helper;

public class ChatInfo {
    public String key;
    public String date;
    public String time;
    public String msg;
    public String user_id;
    public String name;
    public String profile;
    public String roomname;
    public String status;
}
