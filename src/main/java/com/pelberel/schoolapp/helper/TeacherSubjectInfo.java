/*
 * Holds one teacher's subject and class pairing: an id and a name for each of subject, grade and
 * section, plus a faculty id and a class-teacher flag kept as a String.
 */
package com.pelberel.schoolapp.helper;

public class TeacherSubjectInfo {
    public String user_id;
    public String subject_id;
    public String subject;

    public String grade_id;
    public String grade;

    public String section_id;
    public String section;

    public String faculty_id;
    public String is_class_teacher;
}
