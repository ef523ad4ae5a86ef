/*
 * Holds one assignment's values as public String fields with no logic; implementing Serializable
 * lets an instance pass through Java serialization.
 */
package com.pelberel.schoolapp.helper;

import java.io.Serializable;

public class AssignmentsInfo implements Serializable{
    public String id;
    public String grade_id;
    public String section_id;
    public String faculty_id;
    public String subject_id;
    public String teacher_id;
    public String title;
    public String homework;
    public String current_date;
    public String submission_date;
    public String homeasi_file;
}
