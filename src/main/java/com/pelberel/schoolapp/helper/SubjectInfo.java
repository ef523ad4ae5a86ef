/*
 * Holds one subject with its id, a user id and a grade id.
 */
package com.pelberel.schoolapp.helper;

public class SubjectInfo {

    public String id;
    public String subject;
    public String user_id;
    public String grade_id;
}
