/*
 * Mirrors a weekly timetable JSON object for Gson. Seven keys, sun_sub_id through sat_sub_id, each
 * map to a list of DaySubId periods for that day. A day whose key is missing from the JSON keeps
 * its null list, so callers must handle null as well as an empty list. The getters and setters
 * pass the list reference through with no copying or checking.
 */
package com.pelberel.schoolapp.Models.ClassTimeTable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassTimeTable {

    @SerializedName("sun_sub_id")
    @Expose
    private List<DaySubId> sunSubId = null;
    @SerializedName("mon_sub_id")
    @Expose
    private List<DaySubId> monSubId = null;
    @SerializedName("tue_sub_id")
    @Expose
    private List<DaySubId> tueSubId = null;
    @SerializedName("wed_sub_id")
    @Expose
    private List<DaySubId> wedSubId = null;
    @SerializedName("thu_sub_id")
    @Expose
    private List<DaySubId> thuSubId = null;
    @SerializedName("fri_sub_id")
    @Expose
    private List<DaySubId> friSubId = null;
    @SerializedName("sat_sub_id")
    @Expose
    private List<DaySubId> satSubId = null;

    public List<DaySubId> getSunSubId() {
        return sunSubId;
    }

    public void setSunSubId(List<DaySubId> sunSubId) {
        this.sunSubId = sunSubId;
    }

    public List<DaySubId> getMonSubId() {
        return monSubId;
    }

    public void setMonSubId(List<DaySubId> monSubId) {
        this.monSubId = monSubId;
    }

    public List<DaySubId> getTueSubId() {
        return tueSubId;
    }

    public void setTueSubId(List<DaySubId> tueSubId) {
        this.tueSubId = tueSubId;
    }

    public List<DaySubId> getWedSubId() {
        return wedSubId;
    }

    public void setWedSubId(List<DaySubId> wedSubId) {
        this.wedSubId = wedSubId;
    }

    public List<DaySubId> getThuSubId() {
        return thuSubId;
    }

    public void setThuSubId(List<DaySubId> thuSubId) {
        this.thuSubId = thuSubId;
    }

    public List<DaySubId> getFriSubId() {
        return friSubId;
    }

    public void setFriSubId(List<DaySubId> friSubId) {
        this.friSubId = friSubId;
    }

    public List<DaySubId> getSatSubId() {
        return satSubId;
    }

    public void setSatSubId(List<DaySubId> satSubId) {
        this.satSubId = satSubId;
    }

}
