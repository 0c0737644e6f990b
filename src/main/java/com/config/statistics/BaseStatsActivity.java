/*
 * Base AppCompatActivity that gives subclass screens statistics tracking by holding a
 * StatsSuperClass and forwarding StatsInterface calls to it. The delegate is created in onCreate
 * from this activity and its launch intent extras. It is told of onResume and onDestroy after the
 * framework's own handling. Calls made before onCreate find no delegate: add and set calls do
 * nothing, string getters return null and getStatisticsModel returns a new empty model.
 */
package com.config.statistics;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseStatsActivity extends AppCompatActivity implements StatsInterface {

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
    public Intent getIntent() {
        return super.getIntent();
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
        // Needs no delegate, so it can be called at any time, including before onCreate.
        return new StatisticsLevel(id, name);
    }

    @Override
    public StatisticsModel getStatisticsModel() {
        if(superClass != null)
            return superClass.getStatisticsModel();
        // Returned fresh on each call and never kept, so edits to it do not reach any recorded
        // statistics.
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
        // super.onCreate runs first so the activity is set up before the delegate is built from
        // it. Subclasses that record statistics in their own onCreate must do so after calling
        // super, or the calls are dropped.
        superClass = new StatsSuperClass(this);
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
