/*
 * Callback contract delivering an integer command id together with its Intent.
 */
package com.bravania.android;

import android.content.Intent;

public interface IActionCmdHandler {
    public void onReceiveCmd(int cmdId, Intent cmdIntent);
}
