/*
 * Copies text to the system clipboard, choosing the clipboard class by API level.
 */
package com.bravania.android.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

public class ClipboardManagerUtil {
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void copyStrToClipboard(Context c,String copyStr){
		// Level 12 and above use android.content.ClipboardManager, and level 11 and below use the
		// older android.text class.
		if (Build.VERSION.SDK_INT > 11) {  
		    android.content.ClipboardManager clip = (android.content.ClipboardManager)c.getSystemService(Context.CLIPBOARD_SERVICE);  
		    clip.setText(copyStr);
		} else {  
		    android.text.ClipboardManager clip = (android.text.ClipboardManager)c.getSystemService(Context.CLIPBOARD_SERVICE);   
		    clip.setText(copyStr);  
		}  
	}

}
