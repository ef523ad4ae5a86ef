package com.pelberel.schoolapp.helper;

/**
 * One subject's result; the theroy spelling is part of the field name and has to stay as it is.
 */
public class ResultInfo {
    public String subject;
    public String type;
    public String theroy;
    public String practical;
    public String gpa;
    public String total_marks;
}
