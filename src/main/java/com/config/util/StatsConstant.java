/*
 * Shared keys and codes: the Bundle/Intent key, the two level type names matched
 * case-insensitively, and the version and type numbers written into each model.
 */
package com.config.util;

public interface StatsConstant {
    String STATISTICS = "statistics";
    String LEVEL_CONTENT = "content";
    String LEVEL_CATEGORY = "category";
    String APP_STATISTICS = "AppStatistics";

    int STATS_VERSION_CODE = 1;
    int STATS_TYPE_ARTICLE = 2;
    int STATS_TYPE_DEFAULT = 1;

    interface Message {
        String MESSAGE_STATISTICS_DISABLE_IN_API = "Statistics disable in this API";
    }
}
