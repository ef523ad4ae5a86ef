package com.pelberel.schoolapp.RetrofitApi;

import com.pelberel.schoolapp.utils.DataHolder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit instance on the school server, built at the first call from DataHolder.MainUrl.
 */
public class ApiClient {

    private static Retrofit retrofit;

    /**
     * MainUrl is read only on the first call. Later changes to it do not reach the cached
     * instance.
     */
    public static Retrofit getApiClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(DataHolder.MainUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
