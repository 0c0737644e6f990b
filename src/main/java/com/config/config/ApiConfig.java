/*
 * Declares two Retrofit GET calls that each return a ConfigModel, built entirely from query
 * parameters.
 */
package com.config.config;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiConfig {

    @GET("config/v2/get-config")
    Call<ConfigModel> getConfig(
            @Query("id") String urlId,
            @Query("app_version") String appVersion);

    /**
     * Sends application_id instead of id, plus an error string, to a different path.
     */
    @GET("api/v1/get-new-backup-config")
    Call<ConfigModel> getConfigBug(
            @Query("application_id") String urlId,
            @Query("error") String error,
            @Query("app_version") String appVersion
    );
}
