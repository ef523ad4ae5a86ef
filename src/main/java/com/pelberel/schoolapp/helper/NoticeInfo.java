/*
 * Holds one notice with its sender id and user type, title, text, grade, section and faculty ids,
 * and creation time.
 */
package com.pelberel.schoolapp.helper;

public class NoticeInfo {

    public String id;
    public String user_id;
    public String user_type;
    public String title;
    public String notice_text;
    public String grade_id;
    public String section_id;
    public String faculty_id;
    public String create_time;
}
