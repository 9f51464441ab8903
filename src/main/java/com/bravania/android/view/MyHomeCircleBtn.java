/*
 * ImageView subclass that adds only the two standard constructors, so it behaves as a plain
 * ImageView.
 */
package com.bravania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyHomeCircleBtn extends ImageView {

	public MyHomeCircleBtn(Context context) {
		super(context);
	}

	public MyHomeCircleBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}
