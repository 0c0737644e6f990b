/*
 * Base Fragment that forwards StatsInterface calls to a StatsSuperClass, so fragment screens track
 * statistics the way the base activities do. The delegate is created in the fragment's onCreate
 * from the host activity and the fragment's arguments Bundle, rather than from an intent. It
 * receives onResume and onDestroy after the Fragment's own handling. Before onCreate, add and set
 * calls are dropped, string getters return null and getStatisticsModel returns a new empty model.
 */
package com.config.statistics;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BaseStatsFragment extends Fragment implements StatsInterface {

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
        // Independent of the delegate, so usable before onCreate.
        return new StatisticsLevel(id, name);
    }

    @Override
    public StatisticsModel getStatisticsModel() {
        if(superClass != null)
            return superClass.getStatisticsModel();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is the host the fragment is attached to at this point in its lifecycle.
        // getArguments() is null unless arguments were set with setArguments before the fragment
        // was added.
        superClass = new StatsSuperClass(getActivity());
        superClass.onCreate(getArguments());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(superClass != null)
            superClass.onDestroy();
    }

    @Override
    public void onResume() {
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
