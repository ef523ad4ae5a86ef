/*
 * Holds attendance totals as Strings alongside a list of AttendanceInfo records; the list is null
 * until it is assigned.
 */
package com.pelberel.schoolapp.helper;

import java.util.ArrayList;

public class StudentAttendanceInfo {
    public String total;
    public String present;
    public String absent;
    public String late;
    public ArrayList<AttendanceInfo> list;
}
