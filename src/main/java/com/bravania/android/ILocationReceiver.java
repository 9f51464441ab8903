package com.bravania.android;

public interface ILocationReceiver {
    public void locationReceiver(double latitude, double longitude, String cacheLoction, String city, String dist, String street);
}
