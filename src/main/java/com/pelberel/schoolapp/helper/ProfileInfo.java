/*
 * Holds a student profile together with the parent's details and the present, absent and late
 * attendance counts; every field is a public String, so the counts must be parsed before
 * arithmetic.
 */
package com.pelberel.schoolapp.helper;

public class ProfileInfo {

    public String student_id;
    public String student_name;
    public String grade;
    public String parent_id;
    public String parent_name;
    public String email;
    public String present;
    public String absent;
    public String late;
    public String roll_no;
    public String student_image;
    public String parent_image;
    public String section_id;
    public String section;
    public String parent_phone;
    public String parent_address;
    public String parent_email;
    public String parent_mobile;

}
