/*
 * Holds a map center as a LatLng together with two integer spans, one for latitude and one for
 * longitude. There is an empty constructor and one that sets all three.
 */
package com.bravania.android.model;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public class CenterGeoPointModel implements Serializable {

	LatLng centerGeoPoint;
	int spanLatDelta;
	int spanLngDelta;

	public CenterGeoPointModel() {
	}

	/**
	 * The arguments come spans first and center last, unlike the field order.
	 */
	public CenterGeoPointModel(int spanLatDelta, int spanLngDelta,
			LatLng centerGeoPoint) {
		this.spanLatDelta = spanLatDelta;
		this.spanLngDelta = spanLngDelta;
		this.centerGeoPoint = centerGeoPoint;
	}

	public LatLng getCenterGeoPoint() {
		return centerGeoPoint;
	}

	public void setCenterGeoPoint(LatLng centerGeoPoint) {
		this.centerGeoPoint = centerGeoPoint;
	}

	public int getSpanLatDelta() {
		return spanLatDelta;
	}

	public void setSpanLatDelta(int spanLatDelta) {
		this.spanLatDelta = spanLatDelta;
	}

	public int getSpanLngDelta() {
		return spanLngDelta;
	}

	public void setSpanLngDelta(int spanLngDelta) {
		this.spanLngDelta = spanLngDelta;
	}

}
