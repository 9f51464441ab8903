/*
 * Shows a menu list of ZDOAHandlerMenuItem entries and keeps nine to-do counters in int fields.
 * The counters are read from the launching intent's extras under the key constants, then replaced
 * whenever a CMD_ACCEPT_TODOCOUNT command arrives through the handler given to
 * setActionCmdHandler. changeTodoCount sets the count on the item whose tag matches and can
 * refresh the adapter.
 */
package com.bravania.android.activity.handler;

import cn.zalravio.android.ActionCMDConstant;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravania.android.BaseActivity;
import com.bravania.android.IActionCmdHandler;
import com.bravania.android.R;
import com.oblatro.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class ZDOAHandlerMainActivity extends BaseActivity {

	/**
	 * Each key names both an extra in the launching intent and an extra in the
	 * CMD_ACCEPT_TODOCOUNT data, so the two sources fill the same fields.
	 */
	public static final String APPLYS = "applys";
	
	public static final String APPR_EREPORT = "appr_ereport";
	
	public static final String APPROVALS = "approvals";
	
	public static final String COPY_EREPORT_REMARK = "copy_ereport_remark";
	
	public static final String LOVE_COUNT = "love_count";
	
	public static final String REPLY_COUNT = "reply_count";
	
	public static final String REVIEWS_COUNT = "reviews_count";
	
	public static final String SCHDLE_COUNT = "schdle_count";
	
	public static final String TASK_COUNT = "task_count";
	
	ListView lvDatas;
	HandlerMenuListAdapter adapter;
	
	int applys = 0;
	int appr_ereport = 0;
	int approvals = 0;
	int copy_ereport_remark = 0;
	int love_count = 0;
	int reply_count = 0;
	int reviews_count = 0;
	int schdle_count = 0;
	int task_count= 0;

	List<ZDOAHandlerMenuItem> handlerMenuItems = new ArrayList<ZDOAHandlerMenuItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.zdoahandler_main);
		setTitle("小正助手");
		hideImgBtnRight();
		setImgBtnLeftListenr(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		lvDatas = (ListView) findViewById(R.id.lvDatas);

		applys=getIntentIntByKey(APPLYS);
		appr_ereport=getIntentIntByKey(APPR_EREPORT);
		approvals=getIntentIntByKey(APPROVALS);
		copy_ereport_remark=getIntentIntByKey(COPY_EREPORT_REMARK);
		love_count=getIntentIntByKey(LOVE_COUNT);
		reply_count=getIntentIntByKey(REPLY_COUNT);
		reviews_count=getIntentIntByKey(REVIEWS_COUNT);
		schdle_count=getIntentIntByKey(SCHDLE_COUNT);
		task_count=getIntentIntByKey(TASK_COUNT);
		
		setActionCmdHandler(new IActionCmdHandler() {

			@Override
			public void onReceiveCmd(int cmd, Intent data) {
				if(cmd==ActionCMDConstant.CMD_ACCEPT_TODOCOUNT){
					// With null data the previous counts stay; otherwise all nine fields are
					// overwritten together, each taking whatever IntentUtil returns for its key.
					if(data!=null){
						
						applys=IntentUtil.getIntentIntByKey(data,APPLYS);
						
						appr_ereport=IntentUtil.getIntentIntByKey(data,APPR_EREPORT);
						
						approvals=IntentUtil.getIntentIntByKey(data,APPROVALS);
						
						copy_ereport_remark=IntentUtil.getIntentIntByKey(data,COPY_EREPORT_REMARK);
						
						love_count=IntentUtil.getIntentIntByKey(data,LOVE_COUNT);
						
						reply_count=IntentUtil.getIntentIntByKey(data,REPLY_COUNT);
						
						reviews_count=IntentUtil.getIntentIntByKey(data,REVIEWS_COUNT);
						
						schdle_count=IntentUtil.getIntentIntByKey(data,SCHDLE_COUNT);
						
						task_count=IntentUtil.getIntentIntByKey(data,TASK_COUNT);
						
					}
					
				}
			}
			
		});
		// The adapter holds handlerMenuItems itself, so changes to its entries show after
		// notifyDataSetChanged.
		adapter = new HandlerMenuListAdapter(this, handlerMenuItems);
		lvDatas.setAdapter(adapter);
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// menu entries currently trigger no action
				handlerMenuItems.get(position).getTag();
			}
		});
	}

	/**
	 * 更新本地缓存 待办
	 * 
	 * @param num
	 */
	private void changeTodoCount(int tag, int num, boolean isNeedNotify) {
		// Only the first item with the given tag is updated; when no tag matches, no item changes
		// but the adapter may still be notified.
		for (ZDOAHandlerMenuItem zdoaHandlerMenuItem : handlerMenuItems) {
			if (zdoaHandlerMenuItem.getTag() == tag) {
				zdoaHandlerMenuItem.setHandlerNum(num);
				break;
			}
		}
		// Passing false lets a caller update several tags and refresh the list once with the last
		// call.
		if (isNeedNotify) {

			adapter.notifyDataSetChanged();
		}

	}
}
