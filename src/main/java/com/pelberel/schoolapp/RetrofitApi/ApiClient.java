package com.pelberel.schoolapp.RetrofitApi;

import android.os.Handler;
import android.os.Looper;

import com.pelberel.schoolapp.utils.DataHolder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit instance on the school server, built at the first call from DataHolder.MainUrl.
 */
public class ApiClient {

    private static Retrofit retrofit;

    public static Retrofit getApiClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(DataHolder.MainUrl)
                    // Callbacks touch views, so they run on the main thread (Retrofit's own choice only on Dalvik).
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
