/*
 * Holds one exam slot's date, subject, start time and end time, all as Strings.
 */
package com.pelberel.schoolapp.helper;

public class ExamTimeTableInfo {
    public String date;
    public String subject;
    public String start_time;
    public String end_time;
}
