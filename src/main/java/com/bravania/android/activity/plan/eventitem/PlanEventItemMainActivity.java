/*
 * Empty activity; all of its behaviour comes from BaseActivity.
 */
package com.bravania.android.activity.plan.eventitem;

import com.bravania.android.BaseActivity;

public class PlanEventItemMainActivity  extends BaseActivity{

}
