/*
 * Per-city entry that holds only its list of daily weather.
 */
package com.bravania.android.model.weather;

import java.util.List;

/**
 * 天气（一个城市）
 */
public class WeatherResult {

	List<WeatherData> weather_data;

	public List<WeatherData> getWeather_data() {
		return weather_data;
	}

}
