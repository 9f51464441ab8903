/*
 * Callback contract receiving coordinates plus address, province, city and district strings.
 */
package com.bravania.android;

public interface ILocationReceiver {
    public void locationReceiver(double latitude, double longitude, String address, String province, String city, String district);
}
