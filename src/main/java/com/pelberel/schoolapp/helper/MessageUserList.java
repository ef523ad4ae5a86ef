/*
 * Holds one entry of a message user list as public String fields with no logic, pairing a user
 * with a student and a subject.
 */
package com.pelberel.schoolapp.helper;

public class MessageUserList {
    public String fullname;
    public String user_id;
    public String student_id;
    public String student_name;
    public String message;
    public String subject;
    public String subject_id;
    public String profile;
}
