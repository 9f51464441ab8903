/*
 * Shows a report screen whose only content is a pie chart view built in code and added to the
 * lyAnalysisData container. The title bar's left button goes back and its right button is hidden.
 */
package com.bravania.android.activity.customer.analysis;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;

/**
 * crm分析图表页面
 * 
 */
public class CRMAnalysisDetailActivity extends BaseActivity {

    LinearLayout lyAnalysisData;
    DemoView pieView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews, because initViews looks up lyAnalysisData
        // inside it.
        setContentLayout(R.layout.crm_analysis_detail);
        initViews();
    }

    private void initViews() {
        setTitle("报表分析");
        setImgBtnLeftListenr(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CRMAnalysisDetailActivity.this.onBackPressed();
            }
        });
        hideImgBtnRight();
        
        lyAnalysisData = (LinearLayout) findViewById(R.id.lyAnalysisData);
        
        // The chart view is created in code rather than inflated from the layout, so its size
        // comes only from the MATCH_PARENT params passed to addView.
        pieView = new PieChart01View(this);
        LinearLayout.LayoutParams layoutParams  = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lyAnalysisData.addView(pieView, layoutParams );
    }

}
