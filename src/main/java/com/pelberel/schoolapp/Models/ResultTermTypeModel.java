/*
 * Gson model for one exam term: "id" and "exam_type" from the JSON fill the two fields, which are
 * read only through getters.
 */
package com.pelberel.schoolapp.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultTermTypeModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("exam_type")
    @Expose
    private String examType;

    public String getId() {
        return id;
    }

    public String getExamType() {
        return examType;
    }

}
