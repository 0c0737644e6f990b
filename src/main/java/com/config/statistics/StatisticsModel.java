/*
 * Serializable statistics record that Gson maps to and from JSON under the snake_case names in its
 * annotations. It holds an application id, type and version numbers, a timestamp, a uuid and a
 * list of levels. getClone gives a shallow copy, and getLevels never returns null.
 */
package com.config.statistics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StatisticsModel implements Serializable, Cloneable{

    @SerializedName("application_id")
    @Expose
    private String applicationId;
    @SerializedName("stats_type")
    @Expose
    private int statsType;
    @SerializedName("version")
    @Expose
    private int version;
    @SerializedName("levels")
    @Expose
    private ArrayList<StatisticsLevel> levels = new ArrayList<>();
    @SerializedName("time_stamp")
    @Expose
    private String timestamp;
    @SerializedName("uuid")
    @Expose
    private String uuid;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getApplicationId() {
        return applicationId;
    }

    /**
     * Object.clone copies fields only, so the clone shares this model's levels list and
     * StatisticsLevel objects, and a level added through either shows in both. If cloning throws,
     * an empty model is returned instead.
     */
    public StatisticsModel getClone(){
        try {
            return (StatisticsModel) clone();
        } catch (CloneNotSupportedException e) {
            return new StatisticsModel();
        }
    }

    public ArrayList<StatisticsLevel> getLevels() {
        // The empty list is not stored, so items added to it while levels is null are lost;
        // setLevels must be used instead.
        if(levels == null)
            return new ArrayList<>();
        else
            return levels;
    }

    public int getStatsType() {
        return statsType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUuid() {
        return uuid;
    }

    public int getVersion() {
        return version;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setLevels(ArrayList<StatisticsLevel> levels) {
        this.levels = levels;
    }

    public void setStatsType(int statsType) {
        this.statsType = statsType;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
