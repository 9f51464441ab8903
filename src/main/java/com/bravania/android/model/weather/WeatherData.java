/*
 * One day of weather as strings: picture url, temperature, weather text and wind, all read-only.
 */
package com.bravania.android.model.weather;

/**
 * 天气（一天）
 */
public class WeatherData {

	String dayPictureUrl;

	String temperature;

	String weather;

	String wind;

	public String getDayPictureUrl() {
		return dayPictureUrl;
	}

	public String getTemperature() {
		return temperature;
	}

	public String getWeather() {
		return weather;
	}

	public String getWind() {
		return wind;
	}

}
