/*
 * Holds one period of a day's timetable as parsed by Gson: start and end time strings, a name, a
 * break string, a period id and a subject name. Implementing Serializable lets instances go
 * through Java serialization.
 */
package com.pelberel.schoolapp.Models.ClassTimeTable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DaySubId implements Serializable{

    @SerializedName("start_time")
    @Expose
    private String startTime;
    @SerializedName("end_time")
    @Expose
    private String endTime;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * break is a Java reserved word, so the field is named _break while the JSON key stays break.
     */
    @SerializedName("break")
    @Expose
    private String _break;
    /**
     * This is a boxed Integer, so it stays null when period_id is absent from the JSON.
     */
    @SerializedName("period_id")
    @Expose
    private Integer periodId;
    @SerializedName("subject_name")
    @Expose
    private String subjectName;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBreak() {
        return _break;
    }

    public void setBreak(String _break) {
        this._break = _break;
    }

    public Integer getPeriodId() {
        return periodId;
    }

    public void setPeriodId(Integer periodId) {
        this.periodId = periodId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

}
