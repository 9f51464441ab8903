/*
 * Marker interface that declares no methods, so implementing it adds no behaviour.
 */
package com.bravania.android;

public interface INotifyNumDataChanged {
}
