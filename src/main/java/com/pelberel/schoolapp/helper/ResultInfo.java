package com.pelberel.schoolapp.helper;

/**
 * One subject's result; for a grading result, theroy and practical hold the letter grades of the
 * theory and practical parts.
 */
public class ResultInfo {
    public String subject;
    public String type;
    public String theroy;
    public String practical;
    public String gpa;
    public String total_marks;
}
