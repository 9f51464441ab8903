/*
 * When created, shows the crm_target_add layout through BaseActivity's setContentLayout; it has no
 * other behaviour.
 */
package com.bravania.android.activity.customer.target;

import android.os.Bundle;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;

public class TargetAddActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.crm_target_add);
	}

}
