package com.bravania.android.model.weather;

import java.util.List;

public class WeatherResult {

	List<WeatherData> weather_data;

	public List<WeatherData> getWeather_data() {
		return weather_data;
	}

}
