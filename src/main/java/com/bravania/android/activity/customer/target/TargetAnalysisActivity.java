/*
 * Creates an activity that only runs BaseActivity's onCreate and sets no layout.
 */
package com.bravania.android.activity.customer.target;

import android.os.Bundle;

import com.bravania.android.BaseActivity;

public class TargetAnalysisActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
