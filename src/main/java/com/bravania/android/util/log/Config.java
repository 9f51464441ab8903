/*
 * Holds the external-storage root path and the log directory path built beneath it.
 */
package com.bravania.android.util.log;

import android.os.Environment;

public class Config {

	public static final String STORAGE_PATH = Environment
			.getExternalStorageDirectory().getPath();
	public static final String LOG_DIR = STORAGE_PATH + "/xxx/logs/";

}
