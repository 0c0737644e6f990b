/*
 * Gives screens built on PageAdsAppCompactActivity the same statistics tracking as
 * BaseStatsActivity. A StatsSuperClass, created in onCreate from this activity and its intent
 * extras, receives the StatsInterface calls and the resume and destroy events. Until onCreate has
 * run, the forwarding methods find no delegate: add and set calls are ignored, string getters
 * return null and getStatisticsModel yields a new empty model.
 */
package com.config.statistics;

import android.os.Bundle;

import com.midanix.PageAdsAppCompactActivity;

public class BaseStatsAdsActivity extends PageAdsAppCompactActivity implements StatsInterface {

    private StatsSuperClass superClass;

    @Override
    public void addNewStatistics(StatisticsLevel statisticsLevel) {
        if(superClass != null)
            superClass.addNewStatistics(statisticsLevel);
    }

    @Override
    public void addStatistics(StatisticsLevel statisticsLevel, String screenName) {
        if(superClass != null)
            superClass.addStatistics(statisticsLevel,  screenName);
    }

    @Override
    public void addStatistics(StatisticsLevel statisticsLevel) {
        if(superClass != null)
            superClass.addStatistics(statisticsLevel);
    }

    @Override
    public void addStatisticsContent(StatisticsLevel statisticsLevel) {
        if(superClass != null)
            superClass.addStatisticsContent(statisticsLevel);
    }

    @Override
    public String getStatistics(boolean add) {
        if(superClass == null)
            return null;
        return superClass.getStatistics(add);
    }

    @Override
    public String getStatistics() {
        return getStatistics(true);
    }

    @Override
    public StatisticsLevel getStatisticsLevel(int id, String name) {
        // Built without the delegate, so it is usable before onCreate.
        return new StatisticsLevel(id, name);
    }

    @Override
    public StatisticsModel getStatisticsModel() {
        if(superClass != null)
            return superClass.getStatisticsModel();
        // Returned fresh on each call and not kept, so changes to it are lost.
        return new StatisticsModel();
    }

    @Override
    public String getStatisticsWithoutMaintainState(StatisticsLevel configStatisticsLevel, String screenName) {
        if(superClass == null)
            return null;
        return superClass.getStatisticsWithoutMaintainState(configStatisticsLevel,screenName);
    }

    @Override
    public StatsSuperClass getSuperClass() {
        return superClass;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        superClass = new StatsSuperClass(this);
        // getExtras() is null when the activity was started without extras; that value is passed
        // on as is.
        superClass.onCreate(getIntent().getExtras());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(superClass != null)
            superClass.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume reaches the delegate only after the superclass's onResume has run.
        if(superClass != null)
            superClass.onResume();
    }

    @Override
    public void setDisableOnResumeMethod() {
        if(superClass != null)
            superClass.setDisableOnResumeMethod();
    }

    @Override
    public void setEnableOnDestroyMethod() {
        if(superClass != null)
            superClass.setEnableOnDestroyMethod();
    }

}
