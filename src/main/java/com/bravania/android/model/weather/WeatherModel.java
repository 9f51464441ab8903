package com.bravania.android.model.weather;

import java.util.List;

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
