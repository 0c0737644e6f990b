package com.config.config;

import retrofit2.b_2;
import retrofit2.v.f_2;
import retrofit2.v.t;

public interface ApiConfig {

    /**
     * Both calls send their parameters as URL query values; the relative paths resolve against the
     * base URL the Retrofit instance was built with.
     */
    @f_2("config/v2/get-config")
    b_2<ConfigModel> getConfig(
            @t("id") String urlId,
            @t("app_version") String appVersion);

    @f_2("api/v1/get-new-backup-config")
    b_2<ConfigModel> getConfigBug(
            @t("application_id") String urlId,
            @t("error") String error,
            @t("app_version") String appVersion
    );
}
