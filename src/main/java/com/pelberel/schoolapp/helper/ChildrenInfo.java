/*
 * Holds one child linked to a parent id, with grade and section each given both as an id and as a
 * name.
 */
package com.pelberel.schoolapp.helper;

public class ChildrenInfo {
    public String student_user_id;
    public String parent_id;
    public String roll_no;
    public String full_name;
    public String grade_id;
    public String grade;
    public String section;
    public String section_id;
}
