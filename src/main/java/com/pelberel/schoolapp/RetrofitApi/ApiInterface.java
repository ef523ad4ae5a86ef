/*
 * Declares the HTTP GET endpoints that Retrofit turns into calls. Each method returns an
 * unexecuted Call whose body is converted to the named model type, or kept as a raw OkHttp
 * ResponseBody. Paths are relative and resolve against the base URL of the Retrofit instance.
 */
package com.pelberel.schoolapp.RetrofitApi;

import com.pelberel.schoolapp.Models.AboutSchoolData;
import com.pelberel.schoolapp.Models.ClassTimeTable.ClassTimeTable;
import com.pelberel.schoolapp.Models.NotificationModel;
import com.pelberel.schoolapp.Models.QuoteModel;
import com.pelberel.schoolapp.Models.ResultTermTypeModel;
import com.pelberel.schoolapp.Models.VersionModel;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {

    @GET("result/list")
    Call<List<ResultTermTypeModel>> getExamTermType();

    @GET("about")
    Call<AboutSchoolData> getAboutSchoolData();

    @GET("api/v1/notification/register")
    Call<ResponseBody> registerFcmToken(@Query("user_id") String user_id, @Query("token") String token);

    @GET("api/v1/class/timetable/{section_id}/{class_id}/{faculty_id}")
    Call<List<ClassTimeTable>> getClassTimeTable(@Path("section_id") String sectionId, @Path("class_id") String classId, @Path("faculty_id") String facultyId);

    @GET("quote_today")
    Call<QuoteModel> getQuote();

    @GET("school_app_version/new_modern")
    Call<VersionModel> getVersion();

    @GET("api/v1/all_actions/notifications")
    Call<NotificationModel> hitNotificationUrl();
}
