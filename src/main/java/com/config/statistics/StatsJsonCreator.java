/*
 * Converts StatisticsModel, or any type given by a TypeToken, to and from JSON with Gson. Only
 * fields marked @Expose are written, and nulls are kept. Failures are printed and turned into null
 * or an empty string instead of being thrown.
 */
package com.config.statistics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class StatsJsonCreator {

    public static StatisticsModel fromJson(String gJson) {
        return fromJson(gJson, new TypeToken<StatisticsModel>() {
        });
    }

    public static String toJson(final StatisticsModel object) {
        return toJson(object, new TypeToken<StatisticsModel>() {
        });
    }

    public static <T> T fromJson(final String gJson, final TypeToken<T> mToken) {
        try {
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .serializeNulls()
                    .create();

            return gson.fromJson(gJson, mToken.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so callers must handle null for malformed JSON.
        return null;
    }

    public static <T> String toJson(final Object obj, final TypeToken<T> mToken) {
        // Stays empty if serialization throws.
        String json = "";
        try {
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .serializeNulls()
                    .create();

            json = gson.toJson(obj, mToken.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
