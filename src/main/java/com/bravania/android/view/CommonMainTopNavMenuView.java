/*
 * Top bar of three dropdown filters (time, status, types), each with its own item list, adapter,
 * ListView and PopupWindow, built when its items are set. Tapping a tab shows only that tab's
 * underline and toggles its popup. Choosing a row marks it as the one selected item, writes its
 * text into the tab, dismisses the popup and then reports the item to the listener. This view is
 * the dismiss listener of all three popups, so closing any of them clears the underlines. The item
 * setters must be called after inflation because they write to the tab TextViews.
 */
package com.bravania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravania.android.R;
import com.bravania.android.adapter.SelDataAdapter;
import com.bravania.android.model.SelectDialogItem;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用主页面顶部导航条
 */
public class CommonMainTopNavMenuView extends LinearLayout implements PopupWindow.OnDismissListener{

	/**
	 * Kept so popup layouts and adapters can be created later, when items arrive.
	 */
	Context context;
	View lySearch;
	View lyTime;
	View lyStatus;
	View lyTypes;
	View splitSearchView;
	View splitView2; 
	
	
	TextView tvTime;
	TextView tvStatus;
	TextView tvTypes;

	// 中间三个按钮的下划线
	View viewSel1;
	View viewSel2;
	View viewSel3;
	
	/**
	 * The setters replace these default empty lists by reference, and each adapter is built over
	 * whichever list is current at that moment.
	 */
	List<SelectDialogItem> timeItems = new ArrayList<SelectDialogItem>();// 时间数据
	List<SelectDialogItem> statusItems = new ArrayList<SelectDialogItem>();// 状态数据
	List<SelectDialogItem> typesItems = new ArrayList<SelectDialogItem>();// 类别数据

	SelDataAdapter timeAdapter;
	SelDataAdapter statusAdapter;
	SelDataAdapter typesAdapter;

	ListView lvTime;
	ListView lvStatus;
	ListView lvTypes;
	
	/**
	 * Each window stays null until its matching set...Items call builds it.
	 */
	PopupWindow popupTimeWindow;
	PopupWindow popupStatusWindow;
	PopupWindow popupTypesWindow;  
	
	/**
	 * May be null; item choices still update the tab text and selection without it.
	 */
	private TopNavMenuOnItemClickListener navMenuOnItemClickListener;
	 
	public View getLySearch() {
		return lySearch;
	} 

	public CommonMainTopNavMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	} 

	public CommonMainTopNavMenuView(Context context) {
		super(context);
		this.context = context;
	}  

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

 
	/**
	 * The search area and its divider start out GONE, and only showSearchView reveals them.
	 */
	private void initViews() { 
		lySearch = findViewById(R.id.lySearch);
		lyTime = findViewById(R.id.lyTime);
		lyStatus = findViewById(R.id.lyStatus);
		lyTypes = findViewById(R.id.lyTypes);
		splitSearchView = findViewById(R.id.splitSearchView);
		splitView2 = findViewById(R.id.splitView2);
		// 默认隐藏
		lySearch.setVisibility(View.GONE); 
		splitSearchView.setVisibility(View.GONE); 
		
		tvTime = (TextView)findViewById(R.id.tvTime); 
		tvStatus = (TextView)findViewById(R.id.tvStatus);
		tvTypes = (TextView)findViewById(R.id.tvTypes);
		viewSel1 = findViewById(R.id.viewSel1);
		viewSel2 = findViewById(R.id.viewSel2);
		viewSel3 = findViewById(R.id.viewSel3);
		
		
		// The underline set here is cleared again in onDismiss when the popup closes.
		lyTime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				viewSel1.setVisibility(View.VISIBLE); 
				viewSel2.setVisibility(View.INVISIBLE); 
				viewSel3.setVisibility(View.INVISIBLE); 
				
				showPopupTimeWindow(v);
			}
		}); 
		lyStatus.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				viewSel1.setVisibility(View.INVISIBLE); 
				viewSel2.setVisibility(View.VISIBLE); 
				viewSel3.setVisibility(View.INVISIBLE); 
				
				showPopupStatusWindow(v); 
			} 
		});
		lyTypes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewSel1.setVisibility(View.INVISIBLE); 
				viewSel2.setVisibility(View.INVISIBLE); 
				viewSel3.setVisibility(View.VISIBLE); 
				
				showPopupTypesWindow(v); 
			}
		});
	}  
	
	//初始化弹出 View 
	private void initTimePopupWindow(){

		LogUtil.d("jife", "==initTimePopupWindow====");
		// All three popups inflate the same popup_layout, each getting its own ListView instance.
		View popView = LayoutInflater.from(context).inflate(R.layout.popup_layout, null);
		lvTime = (ListView) popView.findViewById(R.id.lvDatas); 
		timeAdapter = new SelDataAdapter(context, timeItems);
		lvTime.setAdapter(timeAdapter);
		
		popupTimeWindow = CommonViewUtil.getPopupWindow(context, popView);
		// Every dismissal clears the underlines through onDismiss, including the ones made by the
		// row handler and by a second tab tap.
		popupTimeWindow.setOnDismissListener(this);
		
		lvTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { 
				// Single choice: all items are cleared before the tapped one is marked, so tapping
				// row 2 after row 0 leaves only row 2 selected.
				timeAdapter.initAllFalse(); 
				timeAdapter.getItem(position).setSelected(true);
				timeAdapter.notifyDataSetChanged(); 
				tvTime.setText(timeItems.get(position).getTypeStr());
				
				// Dismissing runs onDismiss first, so the underlines are already hidden when the
				// listener is called.
				if(null != popupTimeWindow){
					popupTimeWindow.dismiss(); 
				} 				
				if(navMenuOnItemClickListener != null){
					navMenuOnItemClickListener.timeMenuOnItemClick(timeAdapter.getItem(position),position);
				}
			}
		});		
	} 

	private void showPopupTimeWindow(View view) {
		// Until setTimeItems has been called there is no popup, so the underline the tab click
		// just showed is removed instead.
		if (popupTimeWindow == null) {
			hideAllSelView();
			return;
		}
		LogUtil.d("jife", "===showPopupTimeWindow==="+timeItems.size()+"timeAdapter.cout"+timeAdapter.getCount());
		// A second tap on the same tab closes the open popup instead of opening it again.
		if (popupTimeWindow != null && popupTimeWindow.isShowing()) {
			popupTimeWindow.dismiss();
		} else { 
			popupTimeWindow.showAsDropDown(view);
		}
	}  
	
	private void initStatusPopupWindow(){
		View popView = LayoutInflater.from(context).inflate(R.layout.popup_layout, null);
		lvStatus = (ListView) popView.findViewById(R.id.lvDatas); 
		statusAdapter = new SelDataAdapter(context, statusItems);
		lvStatus.setAdapter(statusAdapter);
		
		popupStatusWindow = CommonViewUtil.getPopupWindow(context, popView);
		popupStatusWindow.setOnDismissListener(this);
		
		lvStatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { 
				statusAdapter.initAllFalse(); 
				statusAdapter.getItem(position).setSelected(true);
				statusAdapter.notifyDataSetChanged(); 
				tvStatus.setText(statusItems.get(position).getTypeStr());
				
				if(popupStatusWindow != null){
					popupStatusWindow.dismiss();  
				} 
				if(navMenuOnItemClickListener != null){
					navMenuOnItemClickListener.statusMenuOnItemClick(statusAdapter.getItem(position),position);
				}
			}
		});		
	} 

	/**
	 * Expects setStatusItems to have run first so that the popup exists.
	 */
	private void showPopupStatusWindow(View view) {
		if (popupStatusWindow != null && popupStatusWindow.isShowing()) {
			popupStatusWindow.dismiss();
		} else { 
			popupStatusWindow.showAsDropDown(view);
		}
	}  
	
	private void initTypesPopupWindow(){
		View popView = LayoutInflater.from(context).inflate(R.layout.popup_layout, null);
		lvTypes = (ListView) popView.findViewById(R.id.lvDatas); 
		
		typesAdapter = new SelDataAdapter(context, typesItems);
		lvTypes.setAdapter(typesAdapter);
		
		popupTypesWindow = CommonViewUtil.getPopupWindow(context, popView);
		popupTypesWindow.setOnDismissListener(this);
		
		lvTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same single-choice update as the time list: clear all items, then mark the
				// tapped row.
				typesAdapter.initAllFalse(); 
				typesAdapter.getItem(position).setSelected(true);
				typesAdapter.notifyDataSetChanged(); 
				tvTypes.setText(typesItems.get(position).getTypeStr());
				
				if(popupTypesWindow !=null){
					popupTypesWindow.dismiss(); 
				} 
				if(navMenuOnItemClickListener != null){
					navMenuOnItemClickListener.typesMenuOnItemClick(typesAdapter.getItem(position),position);
				}
			}
		});		
	} 

	/**
	 * Expects setTypesItems to have run first so that the popup exists.
	 */
	private void showPopupTypesWindow(View view) {
		if (popupTypesWindow != null && popupTypesWindow.isShowing()) {
			popupTypesWindow.dismiss();
		} else { 
			popupTypesWindow.showAsDropDown(view);
		}
	}  
	
	/**
	 * 初始化时间第一条为选中状态 
	 */
	public void initTimeFirstSeleted(){
		// Does nothing until the adapter exists and has items; otherwise it shows item 0's text
		// and lets the adapter mark that item.
		if(timeAdapter != null && timeAdapter.getCount()>0){
			tvTime.setText(timeAdapter.getItem(0).getTypeStr());
			timeAdapter.initFirstSeleted(); 
		}
	} 

	/**
	 * 初始化状态第一条为选中状态 
	 */
	public void initStatusFirstSeleted(){
		if(statusAdapter != null && statusAdapter.getCount()>0){
			tvStatus.setText(statusAdapter.getItem(0).getTypeStr());
			statusAdapter.initFirstSeleted(); 
		} 
	} 
	
	/**
	 * 根据位置状态化为选中状态 
	 */
	public void initStatusPosSeleted(int pos){
		// pos is used directly as an index, so it must lie between 0 and getCount()-1.
		if(statusAdapter != null && statusAdapter.getCount()>0){
			tvStatus.setText(statusAdapter.getItem(pos).getTypeStr());
			statusAdapter.initPosSeleted(pos); 
		}
	} 
	
	/**
	 * 初始化类别第一条为选中状态 
	 */
	public void initTypesFirstSeleted(){
		if(typesAdapter != null && typesAdapter.getCount()>0){
			tvTypes.setText(typesAdapter.getItem(0).getTypeStr());
			typesAdapter.initFirstSeleted(); 
		}
	}
	
	/**
	 * Each call builds a new popup, adapter and ListView over the given list. An empty list leaves
	 * the tab text as it was.
	 */
	public void setTimeItems(List<SelectDialogItem> items) {
		this.timeItems = items;
		if(this.timeItems.size()>0){
			tvTime.setText(this.timeItems.get(0).getTypeStr());
		} 
		initTimePopupWindow();
	} 
	
	public void setStatusItems(List<SelectDialogItem> statusItems) {
		this.statusItems = statusItems;
		if(this.statusItems.size()>0){
			tvStatus.setText(this.statusItems.get(0).getTypeStr());
		}
		initStatusPopupWindow();
	} 
	
	public void setTypesItems(List<SelectDialogItem> typesItems) {
		this.typesItems = typesItems;
		if(this.typesItems.size()>0){
			tvTypes.setText(this.typesItems.get(0).getTypeStr());
		}
		initTypesPopupWindow();
	} 

	/**
	 * Receives a callback only after the tapped row is marked and its popup dismissed.
	 */
	public void setNavMenuOnItemClickListener(
			TopNavMenuOnItemClickListener navMenuOnItemClickListener) {
		this.navMenuOnItemClickListener = navMenuOnItemClickListener;
	} 

	/**
	 * 显示搜索控件
	 */
	public void showSearchView(){
		lySearch.setVisibility(View.VISIBLE); 
		splitSearchView.setVisibility(View.VISIBLE); 
	}  
	
	/**
	 * 隐藏类别控件
	 */
	public void hideNavTypeView(){
		// hideNavTypeView and hideNavStatusView both hide the same splitView2 divider.
		lyTypes.setVisibility(View.GONE); 
		splitView2.setVisibility(View.GONE); 
	}  

	/**
	 * 隐藏状态控件
	 */
	public void hideNavStatusView(){
		lyStatus.setVisibility(View.GONE); 
		splitView2.setVisibility(View.GONE); 
	}  
	
	/**
	 * Called from onDismiss, and from showPopupTimeWindow when no time popup exists yet.
	 */
	public void hideAllSelView(){
		viewSel1.setVisibility(View.INVISIBLE); 
		viewSel2.setVisibility(View.INVISIBLE); 
		viewSel3.setVisibility(View.INVISIBLE); 
	}
	
	/**
	 * Each callback receives the chosen item together with its row position.
	 */
	public interface TopNavMenuOnItemClickListener{
		void statusMenuOnItemClick(SelectDialogItem item,int position);
		void timeMenuOnItemClick(SelectDialogItem item,int position);
		void typesMenuOnItemClick(SelectDialogItem item,int position);
	}

	@Override
	public void onDismiss() {
		hideAllSelView(); 
	}
	
}
