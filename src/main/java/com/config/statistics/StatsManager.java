/*
 * Exposes clearing of the stored statistics path for a context.
 */
package com.config.statistics;

import android.content.Context;

public class StatsManager {
    public static void clear(Context mContext) {
        LastStats.clear(mContext);
    }
}
