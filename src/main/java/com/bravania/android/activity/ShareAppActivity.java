/*
 * An activity with no behaviour of its own beyond BaseActivity.
 */
package com.bravania.android.activity;

import com.bravania.android.BaseActivity;

public class ShareAppActivity extends BaseActivity {
}
