/*
 * Serializable holder for one timetable period; is_break and both times are Strings, so callers
 * must parse them.
 */
package com.pelberel.schoolapp.helper;

import java.io.Serializable;

public class ClassRoutineInfo implements Serializable{
    public String subject;
    public String subject_id;
    public String period_name;
    public String is_break;
    public String start_time;
    public String end_time;
}
