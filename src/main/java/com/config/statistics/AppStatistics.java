/*
 * Lets a plain object, rather than an Activity subclass, carry the same statistics behaviour as
 * the base screens by forwarding StatsInterface calls, other than getStatisticsLevel, to a
 * StatsSuperClass it owns. The host must call onCreate(activity) first. Until then, or when the
 * activity has no intent, the delegate stays null: add and set calls do nothing, string getters
 * return null and getStatisticsModel returns a fresh empty model. onResume and onDestroy must be
 * called by hand from the host's matching lifecycle callbacks, since nothing here hooks into them.
 */
package com.config.statistics;

import android.app.Activity;

public class AppStatistics implements StatsInterface{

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
        // Built locally without the delegate, so it works even before onCreate.
        return new StatisticsLevel(id, name);
    }

    @Override
    public StatisticsModel getStatisticsModel() {
        if(superClass != null)
            return superClass.getStatisticsModel();
        // A new empty model rather than null, so callers can read its levels without a null check;
        // it is not stored, so changes to it are lost.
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

    public void onCreate(Activity activity){
        // The delegate reads its initial state from the intent extras, so without an intent none
        // is created and this object stays inert.
        if(activity.getIntent() != null) {
            superClass = new StatsSuperClass(activity);
            superClass.onCreate(activity.getIntent().getExtras());
        }
    }

    public void onDestroy(){
        if(superClass != null)
            superClass.onDestroy();
    }

    public void onResume(){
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
