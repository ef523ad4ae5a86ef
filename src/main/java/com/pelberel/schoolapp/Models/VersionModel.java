/*
 * Gson model holding the single "version" string of a JSON reply, read through getVersion.
 */
package com.pelberel.schoolapp.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionModel {

    @SerializedName("version")
    @Expose
    private String version;

    public String getVersion() {
        return version;
    }

}
