package com.bravania.android.activity.task.project;

import com.bravania.android.BaseActivity;

/**
 * Declares no members of its own, so all of its behavior comes from BaseActivity.
 */
public class ProjectListActivity extends BaseActivity {
}
