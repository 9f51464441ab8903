/*
 * Converts dip to pixels using the screen density.
 */
package com.oblatro.util;

import android.content.Context;

/**
 * dip 与 px 换算
 */
public class Dip2pxUtil {

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// The added 0.5 rounds, e.g. 3 dip at density 1.5 gives 5.
		return (int) (dipValue * scale + 0.5f);
	}
}
