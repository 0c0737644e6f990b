/*
 * Tracks one screen's navigation path as an ordered list of levels in a StatisticsModel, mirrors
 * it into LastStats storage and ConfigManager, and turns it into JSON. onCreate must run first: it
 * restores the model from a Bundle or from LastStats, and addStatistics does nothing while the
 * model is null. Each add or remove ends in updateLastStats. attachStatsModel hands the model on
 * through an Intent under the same key that onCreate reads. When statistics are disabled in
 * ConfigPreferences, saving is skipped and the string getters return null.
 */
package com.config.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.config.config.ConfigManager;
import com.config.config.ConfigPreferences;
import com.config.util.ConfigUtil;
import com.config.util.CryptoUtil;
import com.config.util.EncryptData;
import com.config.util.StatsConstant;

public class StatsSuperClass implements StatsInterface {

    private final Context context;
    private StatisticsModel statisticsModel;
    /**
     * Both flags only go from false to true, via setEnableOnDestroyMethod and
     * setDisableOnResumeMethod.
     */
    private boolean isClearLastSavedData = false, isDisableOnResumeMethod = false;

    public StatsSuperClass(Context context) {
        this.context = context;
    }

    private void addMoreDetails() {
        addMoreDetails(statisticsModel);
    }

    /**
     * A level is rejected when statistics are off, there is no model, or the level is null or has
     * id 0; for content, a rejection also wipes the stored path, but only with isMaintainState.
     */
    private boolean isValidData(StatisticsModel statisticsModel, StatisticsLevel statisticsLevelNew, String levelType, boolean isMaintainState) {

        if (!ConfigPreferences.isEnableStatistics(context) || statisticsModel == null || statisticsLevelNew == null || statisticsLevelNew.getId() == 0) {
            if (isMaintainState && levelType.equalsIgnoreCase(StatsConstant.LEVEL_CONTENT)) {
                LastStats.clear(context);
            }
            return false;
        }

        boolean isContentFound = false, isIdFound = false;
        // The loop needs getLevels() to be non-null. A non-content level whose id is already in
        // the path is rejected at once; for content the loop only records flags.
        for (StatisticsLevel statisticsLevel : statisticsModel.getLevels()) {
            if (levelType.equalsIgnoreCase(StatsConstant.LEVEL_CONTENT)) {
                if (statisticsLevel.getLevelType().equalsIgnoreCase(StatsConstant.LEVEL_CONTENT)) {
                    isContentFound = true;
                }
                if (statisticsLevel.getId() == statisticsLevelNew.getId()) {
                    isIdFound = true;
                }
            } else if (statisticsLevel.getId() == statisticsLevelNew.getId()) {
                return false;
            }
        }
        // A second content level (or content without any category) resets the stored path
        if (levelType.equalsIgnoreCase(StatsConstant.LEVEL_CONTENT) && (isContentFound || statisticsModel.getLevels().size() == 0)) {
            if (isMaintainState) {
                if (statisticsModel != null) statisticsModel.getLevels().clear();
                LastStats.clear(context);
            }
            return false;
        }
        // Example: with path [category id 5], content id 7 finds no content, size 1 and no
        // matching id, so it is accepted; content id 5 finds the id and returns false without
        // clearing anything.
        return !isIdFound;

    }

    private void updateLastStats() {
        if (ConfigPreferences.isEnableStatistics(context)) {
            if (statisticsModel != null)
                LastStats.setLastStats(context, statisticsModel.getClone());
            // getStatistics() is null when the path is empty, so ConfigManager may receive null.
            if (ConfigManager.getInstance() != null)
                ConfigManager.getInstance().setAppLevelStats(getStatistics());
        }
    }

    @Override
    public void addNewStatistics(StatisticsLevel statisticsLevelNew) {
        // Clears both the stored and the in-memory path, so an accepted new level becomes level 1
        // of type category.
        LastStats.clear(context);
        if (statisticsModel != null && statisticsModel.getLevels() != null)
            statisticsModel.getLevels().clear();
        addStatistics(statisticsLevelNew, StatsConstant.LEVEL_CATEGORY);
    }

    @Override
    public void addStatistics(StatisticsLevel statisticsLevel) {
        addStatistics(statisticsLevel, StatsConstant.LEVEL_CATEGORY);
    }

    @Override
    public void addStatisticsContent(StatisticsLevel statisticsLevel) {
        addStatistics(statisticsLevel, StatsConstant.LEVEL_CONTENT);

    }


    /**
     * Passes the live model, so a receiving component's onCreate can restore it from the same key.
     */
    public void attachStatsModel(Intent intent) {
        if (intent != null) {
            intent.putExtra(StatsConstant.STATISTICS, statisticsModel);
        }
    }

    @Override
    public String getStatistics() {
        return getStatistics(true);
    }

    @Override
    public StatisticsLevel getStatisticsLevel(int id, String name) {
        return new StatisticsLevel(id, name);
    }

    @Override
    public StatisticsModel getStatisticsModel() {
        // Callers get a clone or a fresh empty model, never null.
        return statisticsModel != null ? statisticsModel.getClone() : new StatisticsModel();
    }

    @Override
    public String getStatisticsWithoutMaintainState(final StatisticsLevel statisticsLevelNew, final String levelType) {
        if (!ConfigPreferences.isEnableStatistics(context)) {
            return null;
        }
        StatisticsModel tempModel = LastStats.getLastStats(context).getClone();
        if (tempModel == null || tempModel.getLevels().size() == 0) {
            return null;
        }
        if (isValidData(tempModel, statisticsLevelNew, levelType, false)) {
            statisticsLevelNew.setLevel(tempModel.getLevels() != null ? tempModel.getLevels().size() + 1 : 0);
            statisticsLevelNew.setLevelType(levelType);
            tempModel.getLevels().add(statisticsLevelNew);
            // Details are filled only when missing, so a stored timestamp is kept.
            if (TextUtils.isEmpty(tempModel.getApplicationId()))
                addMoreDetails(tempModel);
        }
        // Also reached when the level was rejected, returning the stored path unchanged.
        return EncryptData.encode(StatsJsonCreator.toJson(tempModel));
    }

    @Override
    public void setDisableOnResumeMethod() {
        isDisableOnResumeMethod = true;
    }

    @Override
    public void setEnableOnDestroyMethod() {
        isClearLastSavedData = true;
    }

    public void onCreate(Bundle bundle) {
        // A model passed in the Bundle wins and is saved at once; otherwise an existing model is
        // kept or loaded from LastStats.
        if (bundle != null && bundle.getSerializable(StatsConstant.STATISTICS) instanceof StatisticsModel) {
            statisticsModel = ((StatisticsModel) bundle.getSerializable(StatsConstant.STATISTICS)).getClone();
            updateLastStats();
        } else if (statisticsModel == null)
            statisticsModel = LastStats.getLastStats(context).getClone();
        // Runs in both cases, refreshing package id, version, type, uuid and timestamp.
        addMoreDetails();
    }

    public void onDestroy() {
        // Clears only the stored path, and only after setEnableOnDestroyMethod was called; the
        // live model stays.
        if (isClearLastSavedData) {
            LastStats.clear(context);
        }
    }

    public void onResume() {
        if (!isDisableOnResumeMethod) updateLastStats();
    }

    public void removeLastStatistics() {
        if (statisticsModel != null && statisticsModel.getLevels().size() > 0) {
            // Drops the newest level; an empty path is left as is but is still saved.
            statisticsModel.getLevels().remove(statisticsModel.getLevels().size() - 1);
        }
        updateLastStats();
    }

    private void addMoreDetails(StatisticsModel statisticsModel) {
        if (statisticsModel != null) {
            statisticsModel.setApplicationId(context.getPackageName());
            statisticsModel.setVersion(StatsConstant.STATS_VERSION_CODE);
            statisticsModel.setStatsType(StatsConstant.STATS_TYPE_DEFAULT);
            // The uuid is the stored random one from CryptoUtil, created on first use.
            statisticsModel.setUuid(CryptoUtil.getUuidSimple(context));
            statisticsModel.setTimestamp(ConfigUtil.getCurrentTimeStamp());
        }
    }

    @Override
    public void addStatistics(final StatisticsLevel statisticsLevelNew, final String levelType) {
        if (statisticsModel != null && isValidData(statisticsModel, statisticsLevelNew, levelType, true)) {
            // Level numbers start at 1: with two levels present, the new one gets 3.
            statisticsLevelNew.setLevel(statisticsModel.getLevels() != null ? statisticsModel.getLevels().size() + 1 : 0);
            statisticsLevelNew.setLevelType(levelType);
            statisticsModel.getLevels().add(statisticsLevelNew);
        }
        // Runs whether or not the level was accepted, saving the current model.
        updateLastStats();
    }

    @Override
    public String getStatistics(boolean isEncoded) {
        if (!ConfigPreferences.isEnableStatistics(context)) {
            return null;
        }
        // An empty path gives null rather than JSON of an empty list.
        if (statisticsModel != null && statisticsModel.getLevels().size() != 0) {
            if (isEncoded) {
                return EncryptData.encode(StatsJsonCreator.toJson(statisticsModel));
            } else {
                return StatsJsonCreator.toJson(statisticsModel);
            }
        }
        return null;
    }

    @Override
    public StatsSuperClass getSuperClass() {
        return this;
    }
}
