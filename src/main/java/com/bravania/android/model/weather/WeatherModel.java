/*
 * Top level of a weather result: an int error and a list of per-city results.
 */
package com.bravania.android.model.weather;

import java.util.List;

/**
 * 天气查询结果
 */
public class WeatherModel {

	int error;

	List<WeatherResult> results;

	public int getError() {
		return error;
	}

	public List<WeatherResult> getResults() {
		return results;
	}

}
