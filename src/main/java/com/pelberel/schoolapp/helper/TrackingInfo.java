/*
 * Holds one location point; lat and lon are Strings and must be parsed before any numeric use.
 */
package com.pelberel.schoolapp.helper;

public class TrackingInfo {
    public String id;
    public String did;
    public String vid;
    public String date;
    public String time;
    public String lat;
    public String lon;
    public String address;
}
