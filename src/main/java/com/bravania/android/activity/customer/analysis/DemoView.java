package com.bravania.android.activity.customer.analysis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图表视图基类: the common type of the analysis charts, which the detail page holds its chart as.
 */
public class DemoView extends View {

	public DemoView(Context context) {
		super(context);
	}

	public DemoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
