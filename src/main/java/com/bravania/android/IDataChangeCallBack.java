/*
 * Callback contract with a single no-argument method that signals a data change.
 */
package com.bravania.android;

public interface IDataChangeCallBack {

    public void notifyDataChanged();

}
