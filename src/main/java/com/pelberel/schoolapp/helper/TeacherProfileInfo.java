/*
 * Holds one staff profile as public String fields; is_active and created_time are text rather than
 * boolean or date types, so callers must parse them.
 */
package com.pelberel.schoolapp.helper;

public class TeacherProfileInfo {
    public String id_no;
    public String address;
    public String full_name;
    public String faculty_id;
    public String gender;
    public String mobile_no;
    public String phone_no;
    public String email;
    public String designation;
    public String middle_name;
    public String last_name;
    public String time_shift;
    public String subject_area;
    public String is_active;
    public String created_time;
    public String user_id;
    public String category;
    public String type;
}
