/*
 * Declares an activity with no members beyond those of BaseActivity.
 */
package com.bravania.android.activity.customer.record;

import com.bravania.android.BaseActivity;

public class RecordTypeListActivity extends BaseActivity {

}
