/*
 * Serializable holder for one note record: class, subject and teacher ids, title, file name, date
 * and a full_name, all kept as Strings.
 */
package com.pelberel.schoolapp.helper;

import java.io.Serializable;

public class NoteInfo implements Serializable {
    public String id;
    public String grade_id;
    public String section_id;
    public String faculty_id;
    public String subject_id;
    public String teacher_id;
    public String title;
    public String note_file;
    public String current_date;
    public String full_name;
}
