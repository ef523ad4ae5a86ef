/*
 * Gson model for the school's about data: @SerializedName binds each field to the JSON key of the
 * same name, and @Expose includes it. The constructor can also build one directly. There are no
 * setters, so the getters only read what was set at creation.
 */
package com.pelberel.schoolapp.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AboutSchoolData {

    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("contact")
    @Expose
    private String contact;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("detail")
    @Expose
    private String detail;

    public AboutSchoolData(String address, String contact, String email, String detail) {
        this.address = address;
        this.contact = contact;
        this.email = email;
        this.detail = detail;
    }

    public String getAddress() {
        return address;
    }

    public String getContact() {
        return contact;
    }

    public String getEmail() {
        return email;
    }

    public String getDetail() {
        return detail;
    }

}
