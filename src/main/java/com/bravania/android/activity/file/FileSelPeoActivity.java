package com.bravania.android.activity.file;

import com.bravania.android.BaseActivity;

/**
 * 文件共享选择人
 * 
 */
public class FileSelPeoActivity extends BaseActivity{
}
