package com.config.config;

import retrofit2.b_2;
import retrofit2.v.f_2;
import retrofit2.v.t;

public interface ApiConfigBackup {

    /**
     * Same path and parameters as getConfigBug in ApiConfig, kept so a client built on a different
     * base URL can call it.
     */
    @f_2("api/v1/get-new-backup-config")
    b_2<ConfigModel> getConfig(
            @t("application_id") String urlId,
            @t("error") String error,
            @t("app_version") String appVersion
    );
}
