/*
 * Callback contract receiving one boolean flag with each data-change notice.
 */
package com.bravania.android;

public interface IUserDataChanged {
    public void dataChanged(boolean isNeedLoadDataFromNetServer);
}
