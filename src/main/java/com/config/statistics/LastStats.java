package com.config.statistics;

import android.content.Context;

import com.config.config.ConfigManager;
import com.config.config.ConfigPreferences;

/**
 * Contains the main app stats
 */
public class LastStats {

    /**
     * Clears the last saved stats with the selected content level
     */
    public static void clear(Context context){
        // Both stored values are set to an empty string rather than removed.
        ConfigPreferences.setLastStats(context,"");
        ConfigPreferences.setConfigLevelStats(context,"");
        // The shared in-memory buffer is cleared only when the ConfigManager instance exists.
        if(ConfigManager.getInstance() != null)
            ConfigManager.getInstance().clearAppLevelStatsBuffer();
    }

    public static StatisticsModel getLastStats(Context context){
        // Parsing that yields null, for example from a blank or unreadable stored value, gives an
        // empty model instead.
        StatisticsModel statisticsModel = StatsJsonCreator.fromJson(ConfigPreferences.getLastStats(context));
        if(statisticsModel == null)
            statisticsModel = new StatisticsModel();
        return statisticsModel;
    }

    /**
     * Sets the last stats for whole app
     */
    public static void setLastStats(Context context, StatisticsModel lastStats){
        // This overwrites the whole stored value with the JSON of the given model.
        ConfigPreferences.setLastStats(context,StatsJsonCreator.toJson(lastStats));
    }
}
