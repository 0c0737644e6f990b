package com.config.statistics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface StatsInput {

	/**
	 * With SOURCE retention these markers exist only at compile time and are never seen at
	 * runtime.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@interface Version{
	}

	/**
	 * Choose the StatsType you want to use
	 */
	@Retention(RetentionPolicy.SOURCE)
	@interface StatsType{
	}

	@Retention(RetentionPolicy.SOURCE)
	@interface LevelType{
	}

}
