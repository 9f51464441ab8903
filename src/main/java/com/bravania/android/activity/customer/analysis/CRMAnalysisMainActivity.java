/*
 * Shows a menu of six tappable rows, three about customers and three about chances, and each row
 * opens the same analysis detail screen. initViews binds the rows, then setListener makes this
 * activity the click listener for every row and for the left title button. One switch on the view
 * id then handles every click.
 */
package com.bravania.android.activity.customer.analysis;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;

/**
 * crm分析主页
 * 
 */
public class CRMAnalysisMainActivity extends BaseActivity implements
        View.OnClickListener {

    View lyCusLevel;
    View lyCusSource;
    View lyCusStatus;

    View lyChanceFunnel;// 机会漏斗
    View lyChanceType;
    View lyChanceSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.crm_analysis_main);
        // initViews must run before setListener; otherwise the row fields are still null when
        // setOnClickListener is called, and a NullPointerException follows.
        initViews();
        setListener();
    }

    private void initViews() {
        setTitle("报表分析");
        hideImgBtnRight();

        lyCusLevel = findViewById(R.id.lyCusLevel);
        lyCusSource = findViewById(R.id.lyCusSource);
        lyCusStatus = findViewById(R.id.lyCusStatus);
        lyChanceFunnel = findViewById(R.id.lyChanceFunnel);
        lyChanceType = findViewById(R.id.lyChanceType);
        lyChanceSource = findViewById(R.id.lyChanceSource);
    }

    private void setListener() {
        // The left title button is routed to the same onClick as the rows, where its id imgBtnLeft
        // maps to onBackPressed.
        setImgBtnLeftListenr(this);
        lyCusLevel.setOnClickListener(this);
        lyCusSource.setOnClickListener(this);
        lyCusStatus.setOnClickListener(this);
        lyChanceFunnel.setOnClickListener(this);
        lyChanceType.setOnClickListener(this);
        lyChanceSource.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.imgBtnLeft:
            onBackPressed();
            break;
        // All six row cases call gotoAnalysisDetailActivity with no argument, so the detail screen
        // gets the same intent whichever row was tapped.
        case R.id.lyCusLevel:
            gotoAnalysisDetailActivity();
            break;
        case R.id.lyCusSource:
            gotoAnalysisDetailActivity();
            break;
        case R.id.lyCusStatus:
            gotoAnalysisDetailActivity();
            break;
        case R.id.lyChanceFunnel:
            gotoAnalysisDetailActivity();
            break;
        case R.id.lyChanceType:
            gotoAnalysisDetailActivity();
            break;
        case R.id.lyChanceSource:
            gotoAnalysisDetailActivity();
            break;

        default:
            break;
        }
    }

    /**
     * Opens CRMAnalysisDetailActivity with startActivity, with no extras and no request code, so
     * nothing comes back to this screen.
     */
    private void gotoAnalysisDetailActivity() {
        Intent intent = new Intent(CRMAnalysisMainActivity.this,
                CRMAnalysisDetailActivity.class);
        startActivity(intent);
        gotoInAnim();
    }

}
