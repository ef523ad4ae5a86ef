/*
 * Holds one attendance record as public String fields with no validation; the present, absent,
 * late and total counts are text, so callers must parse them before doing arithmetic.
 */
package com.pelberel.schoolapp.helper;

public class AttendanceInfo {
    public String id;
    public String student_id;
    public String atnd_date;
    public String present_status;
    public String user_id;
    public String name;
    public String present;
    public String absent;
    public String late;
    public String total;
    public String full_name;
    public String current_time_ms;
    public String updated_time;
}
