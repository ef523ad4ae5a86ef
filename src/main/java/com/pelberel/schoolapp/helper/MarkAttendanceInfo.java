/*
 * Holds one student's row for marking attendance, with the status kept as a String.
 */
package com.pelberel.schoolapp.helper;

public class MarkAttendanceInfo {
    public String user_id;
    public String roll_no;
    public String full_name;
    public String present_status;
}
