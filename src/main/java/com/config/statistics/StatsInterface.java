/*
 * Contract for building a per-screen statistics path of category and content levels, turning it
 * into JSON strings, and exposing the model and the implementing object; StatsSuperClass is the
 * implementation shown.
 */
package com.config.statistics;

public interface StatsInterface {

    void setDisableOnResumeMethod();

    void setEnableOnDestroyMethod();

    void addStatistics(StatisticsLevel statisticsLevel);

    void addNewStatistics(StatisticsLevel statisticsLevel);

    void addStatisticsContent(StatisticsLevel statisticsLevel);

    StatisticsLevel getStatisticsLevel(final int id, final String name);

    void addStatistics(final StatisticsLevel statisticsLevel, final String levelType);

    String getStatistics();

    String getStatistics(boolean isEncoded);

    StatisticsModel getStatisticsModel();

    String getStatisticsWithoutMaintainState(final StatisticsLevel statisticsLevelNew, final String levelType);

    StatsSuperClass getSuperClass();
}
