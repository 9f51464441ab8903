/*
 * Runs one screen in one of two modes, picked by the ISADDLOC intent extra: a location check-in,
 * or an attendance punch. Each location fix from the base activity's receiver sets the shared
 * latStr, lngStr, addressStr and building fields, moves the map marker and rebuilds the place list
 * with the current position first. A reverse geocode then appends nearby places, and tapping one
 * of them overrides those fields. In punch mode a server status code sets the button label and
 * whether it is enabled, and a background thread asks the main-thread handler every five seconds
 * to redraw the time. Submitting sends the shared fields through TrackApi or AttendanceApi and
 * closes the screen on success.
 */
package com.bravania.android.activity.sign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.AttendanceApi;
import cn.jpush.android.api.TrackApi;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.ILocationReceiver;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.activity.customer.CustomerPermsSelActivity;
import com.bravania.android.activity.customer.contact.ContactPermsSelActivity;
import com.bravania.android.activity.location.LocationHisActivity;
import com.bravania.android.adapter.GridPhotoModelAdapter;
import com.bravania.android.adapter.PoiAdapter;
import com.bravania.android.model.PhotoModel;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NotificationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.UmengEventUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.MyGridView;
import com.oblatro.cusdialog.listener.ListItemOnItemClickListener;
import com.oblatro.cusdialog.model.ListFunItem;
import com.oblatro.cusdialog.util.CusDialogTools;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.util.IntentUtil;
import com.oblatro.util.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class SignAddActivity extends BaseActivity implements View.OnClickListener{
	
	
	/**
	 * Intent extra key. When true the screen runs as a location check-in; otherwise it runs as an
	 * attendance punch.
	 */
	public static final String ISADDLOC = "ISADDLOC";
	
	boolean isAddLoc = false;
	LinearLayout lyMap;
	MapView mapView;
	Button btnOK;
	BaiduMap baiduMap;
	/**
	 * These four fields hold the location that will be submitted. The location receiver and the
	 * place-list taps both write them. Empty strings mean there is no fix yet, and validate and
	 * addLocation reject that.
	 */
	String latStr = "";
	String lngStr = "";
	String addressStr = "";
	String building = "";
	EditText etDesc;
	View lyPro;
	TextView tvProName;
	
	/**
	 * JSON array that links a customer or contact, built in onActivityResult. It stays empty when
	 * nothing is linked, and only addLocation sends it.
	 */
	String data_rels = "";

	
	MyGridView gvPhotos;
	GridPhotoModelAdapter adapter;
	
	ListView lvDatas;
	PoiAdapter adpater;
	/**
	 * After each fix, index 0 holds the synthetic current-position entry and the reverse-geocode
	 * results follow it.
	 */
	List<PoiInfo> poiInfos = new ArrayList<PoiInfo>();
	
	GeoCoder geoCoder;

	String desc = "";
	
	boolean hasGetLoc = false;
	
	/**
	 * initViews must run first. It reads isAddLoc and creates btnOK, the adapters and geoCoder,
	 * which the listeners, the receiver and getStatus all use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.sign_add);
		initViews();

		setListener();
		
		setILocationRecevier();
		
		
		checkGPSIsOpened();
		
		if(!isAddLoc){
			getStatus();
		}
		
		NotificationUtil.cancelId(this, 2843);
	}
	
	
	/**
	 * Cleared before opening a customer or contact picker. Returning from the picker then does not
	 * start a new location request, which would reset the chosen place and the place list. Nothing
	 * in this class sets it back to true.
	 */
	boolean isNeedResumeAgainLoc = true;
	
	@Override
	protected void onResume() {
		super.onResume();
		if(isNeedResumeAgainLoc){
			LogUtil.d("jife", "===SignAddActivity==onResume====");
			BaseApplication.getInstance().startLocation();
		}
		
		// types stays empty until getStatus answers. Once it is set, coming back to the screen
		// redraws the label with the current time.
		if(!TextUtils.isEmpty(types)){
			setKQStrByStatus(types);
		}
		
	}
	
	
	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		if(geoCoder != null){
			geoCoder.destroy();
		}	
		// Setting the flag ends the loop at its next check. The thread is also interrupted if it
		// is still alive, so it wakes from its sleep and ends.
		isStopRefrsh = true;
		
		if(refreshThread != null && refreshThread.isAlive()){
			try {
				refreshThread.interrupt();
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}
	
	
	private void initViews(){
		// Read before anything else so the mode branches below and in onCreate see the right
		// value.
		isAddLoc = getIntentBooleanByKey(ISADDLOC);
		
		lyPro = findViewById(R.id.lyPro);
		lyPro.setOnClickListener(this);
		tvProName = (TextView) findViewById(R.id.tvProName);
		
		setImgBtnLeftListenr(this);
		if(isAddLoc){
			//位置签到
			lyPro.setVisibility(View.VISIBLE);
			setTitle("位置签到");
			hideImgBtnRight();
			
			showRightTvMenuAndListener("我的签到", new View.OnClickListener() {
				
				public void onClick(View arg0) {
					Intent intent = new Intent(SignAddActivity.this,LocationHisActivity.class);
					intent.putExtra("user_id", getUid());
					intent.putExtra("user_name", "我");
					startActivity(intent);
					
					gotoInAnim();
					
				}
			});
			
		}else{
			//考勤打卡
			
			lyPro.setVisibility(View.GONE);
			
			setTitle("考勤打卡");
			setImgBtnLeftListenr(this);
			
			showRightTvMenuAndListener("我的考勤时间", new View.OnClickListener() {
				
				public void onClick(View arg0) {
					Intent intent = new Intent(SignAddActivity.this,SignMyTimeActivity.class);
					startActivity(intent);
					
					gotoInAnim();
					
				}
			});
		}
		
		etDesc = (EditText) findViewById(R.id.etDesc);
		btnOK = (Button) findViewById(R.id.btnOK);
		// Disabled until setKQStrByStatus gets an enabling status code, or until the location-mode
		// block below enables it.
		btnOK.setEnabled(false);
		btnOK.setOnClickListener(this);
		

		gvPhotos = (MyGridView) findViewById(R.id.gvPhotos);
		adapter = new GridPhotoModelAdapter(this, photoModels,true);
		gvPhotos.setAdapter(adapter);
		  
		
		lvDatas = (ListView) findViewById(R.id.lvDatas);
		adpater = new PoiAdapter(this, poiInfos);
		
		lvDatas.setAdapter(adpater);
		
		
		// The list sits inside a scrolling parent. Asking the parent not to intercept lets the
		// list scroll its own rows, and returning false leaves normal list handling in place.
		lvDatas.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		
		lyMap = (LinearLayout) findViewById(R.id.lyMap);
		BaiduMapOptions baiduMapOptions = new BaiduMapOptions();
		baiduMapOptions.zoomControlsEnabled(false);
		// The map view is built in code so zoom controls can be turned off through the options,
		// then added into lyMap.
		mapView = new MapView(this, baiduMapOptions);
	    lyMap.addView(mapView);
		baiduMap = mapView.getMap();
		geoCoder = GeoCoder.newInstance();
		// listener is a field initializer, so it already exists when onCreate reaches this line.
		geoCoder.setOnGetGeoCodeResultListener(listener);
		
		//位置签到时按钮直接可提交
		if(isAddLoc){
			btnOK.setEnabled(true);
			btnOK.setText("提   交");
			etDesc.setHint("请输入描述");
		}
		
	}
	

	private void setListener() {
		gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping any cell except the last removes that photo. The last position is
				// ignored.
				if(position != adapter.getCount()-1){
					adapter.removePostion(position);
				}
			}});		
		
		
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Single selection: every mark is cleared, then only the tapped row is marked.
				adpater.initSelectedMap();
				adpater.putPosSelected(position,true);
				LatLng point = poiInfos.get(position).location;
				latStr = String.valueOf(point.latitude);
				lngStr = String.valueOf(point.longitude);
				addressStr = poiInfos.get(position).address;
				
				// Row 0 is the current-position entry, so building stays empty. Any other row
				// sends that place's name as the building, and the marker moves to it.
				if(position == 0){
					building = "";
				}else{
					building = poiInfos.get(position).name;
				}
				
				addLocationMarker(point);
				

			}});	
		
	}
	
	/**
	 * Both pickers use this request code. eventTypeDefaultSel records which picker was opened.
	 */
	private static final int CONTENT_REQ= 135;
	
	/**
	 * 0 means no picker opened yet, 1 the customer picker, 2 the contact picker.
	 */
	int eventTypeDefaultSel = 0;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == CONTENT_REQ){
				
				// For example, customer id 42 gives
				// [{"app_label":"crm","model":"customer","pk":"42"}]. If eventTypeDefaultSel is
				// still 0, data_rels and the shown name both become empty.
				String cusconName = "";
				StringBuffer sb = new StringBuffer();
				if(eventTypeDefaultSel ==1){
					sb.append("[{\"app_label\":\"crm\",\"model\":\"customer\",\"pk\":\"");
					sb.append(IntentUtil.getIntentStringByKey(data, "cid"));
					sb.append("\"}]");

					cusconName = IntentUtil.getIntentStringByKey(
							data, "cname");
				}else if(eventTypeDefaultSel ==2){
					sb.append("[{\"app_label\":\"crm\",\"model\":\"contact\",\"pk\":\"");
					sb.append(IntentUtil.getIntentStringByKey(data, "CONTACT_ID"));
					sb.append("\"}]");
					
					cusconName = IntentUtil.getIntentStringByKey(
							data, "CONTACT_NAME");
				}
				
				data_rels = sb.toString();
				
				
				tvProName.setText(cusconName);
				tvProName.setTextColor(Color.BLACK);
				
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
			
		case R.id.btnOK:
			// Punch mode submits kqcategory, the last status code shown on the button.
			if(isAddLoc){
				addLocation();
			}else{
				addSign(kqcategory);
			}
			
			
			break;
		case R.id.lyPro:
			showMoreActionSheet();
			break;
		}
	}
	
	
	private void showMoreActionSheet() {
		final List<ListFunItem> funItems = new ArrayList<ListFunItem>();
		// The tags 2001 and 2002 pick the picker in the switch below.
		funItems.add(new ListFunItem(2001, 0,"关联客户"));
		funItems.add(new ListFunItem(2002, 0,"关联联系人"));

		CusDialogTools.createListStyleCustomDialog(this, funItems,
				R.style.CustomDialogOld,
				new ListItemOnItemClickListener() {

					public void listViewOnItemOnclicListener(
							ListFunItem funItem, Dialog dialog) {
						if (dialog != null) {
							dialog.dismiss();
						}
						Intent intent = null;
						switch (funItem.getTag()) {
						case 2001:
							isNeedResumeAgainLoc = false;
							eventTypeDefaultSel = 1;
							intent = new Intent();
							intent.setClass(SignAddActivity.this,
									CustomerPermsSelActivity.class);
							startActivityForResult(intent, CONTENT_REQ);
							gotoInAnim();
							
							break;
						case 2002 :
							isNeedResumeAgainLoc = false;
							eventTypeDefaultSel = 2;
							intent = new Intent();
							intent.setClass(SignAddActivity.this,
									ContactPermsSelActivity.class);
							startActivityForResult(intent, CONTENT_REQ);
							gotoInAnim();
							
							break;
						default:
							break;
						}
					}
				});
	}
	
	
	private void addLocationMarker(LatLng point){
		
		// Clearing first removes the previous marker, so only one pin is ever shown.
		baiduMap.clear();
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_pin_red);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
		// 在地图上添加Marker，并显示
		baiduMap.addOverlay(option);
		
		// 获取最大缩放级别
		float zoom = baiduMap.getMaxZoomLevel();
		// 以该点为中心，按最大缩放级别更新地图状态
		MapStatusUpdate statusUpdate = MapStatusUpdateFactory
				.newLatLngZoom(point, zoom);
		baiduMap.setMapStatus(statusUpdate);
	}
	
	
	private void setILocationRecevier() {
		//定位接收
		setiLocationReceiver(new ILocationReceiver() {

			public void locationReceiver(final double lat, final double lng,
					final String strAddress, String province, String city,
					String district) {
				LogUtil.d("jife", "===locationReceiver=====");
				
				// 设置获取到地址
				latStr = String.valueOf(lat);
				lngStr = String.valueOf(lng);
				addressStr = strAddress;
				building = "";
				//在地图上添加marker
				LatLng point = new LatLng(CommonUtil.parseDouble(latStr), CommonUtil.parseDouble(lngStr));
				addLocationMarker(point);
				
		    	// 初始化周边位置列表，第一项为当前位置
		    	poiInfos.clear();
		    	
		    	PoiInfo curPoiInfo  = new PoiInfo();
		    	curPoiInfo.name = "当前位置";
		    	curPoiInfo.address = addressStr;
		    	curPoiInfo.location = point;
		    	poiInfos.add(curPoiInfo);
		    	
		    	adpater.initSelectedMap();
				adpater.putPosSelected(0,true);
				
		    	//通过该位置查找周边信息
				ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
				reverseGeoCodeOption.location(point);
				// The lookup is asynchronous. Its nearby places arrive in
				// listener.onGetReverseGeoCodeResult.
				geoCoder.reverseGeoCode(reverseGeoCodeOption);
				
			}
		});
	}
	
	OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
		
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// On an error or a null list, the place list keeps only the current-position entry.
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR || result.getPoiList() == null) {
				
				
				return;
			}else{
				LogUtil.d("jife", "=====onGetReverseGeoCodeResult=====");
				if(result != null &&result.getPoiList()!= null){
					// Results are appended after index 0, and the selection is reset to index 0.
					// That also undoes any tap made while the lookup was pending.
					poiInfos.addAll(result.getPoiList());
				}
					
				adpater.initSelectedMap();
				adpater.putPosSelected(0,true);
					
				for(PoiInfo item : result.getPoiList()){
					LogUtil.d("jife", "===onGetReverseGeoCodeResult=="+"result" + item.name + "====="+item.address);
				}
			}
			
		}
		
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if(result != null){
				if(result.error == SearchResult.ERRORNO.NO_ERROR){
					
				}
			}
			LogUtil.d("jife", "aaaaa=====onGetGeoCodeResult=========");
		}
	};
	
	/**
	 * Shared with the grid adapter. The submit paths read the photos back through
	 * adapter.getPhotoModels().
	 */
	List<PhotoModel> photoModels = new ArrayList<PhotoModel>();

	
	/**
	 * Copy of types made by setKQStrByStatus. It is sent as the category on submit.
	 */
	String kqcategory ="";
	
	/**
	 * Called only in punch mode. On success it stores types, updates the button and starts the
	 * refresh thread.
	 */
	private void getStatus(){
		// 获取考勤状态
		if (isNetworkAvailable()) {
			showProgressDialog(R.string.loading);
			AttendanceApi.getAttendanceStatus(getToken(),getUid(), getGid(),new ApiCallBack() {
				
				public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
					closeProgressDialog();
					if (ErrorCodeUtil.checkStatusCode(statusCode,SignAddActivity.this,response)) {
						types =response.optString("types"); 
						setKQStrByStatus(types);
						refreshBtnText();
					}
				}
			});
		}else{
			ToastUtil.showMessage(this, R.string.network_isavailable);
		}
	}
	
	/**
	 * Raw status code from the server. It stays empty until getStatus succeeds, and onResume and
	 * the handler skip the redraw while it is empty.
	 */
	String types = "";
	
	/**
	 * Codes 1 to 4 enable the button, and 0, 5 and 6 disable it. Any other value leaves the
	 * enabled state as it was and the label shows only the time. For example, "3" at 14:05 gives
	 * "14:05    下午上班".
	 */
	private void setKQStrByStatus(String types){
		String kqTypeStr = "";
		/**
		 * 考勤打卡类型(1.上午上班 2.上午下班 3.下午上班 4.下午下班 5.考勤完毕 6.不用考勤 0.还未设置考勤时间)
		 */
		if("0".equals(types)){
			btnOK.setEnabled(false);
			kqTypeStr = "还未设置考勤时间";
		}else if("1".equals(types)){
			kqTypeStr = "上午上班";
			btnOK.setEnabled(true);
		}else if("2".equals(types)){
			kqTypeStr = "上午下班";
			btnOK.setEnabled(true);
		}else if("3".equals(types)){
			kqTypeStr = "下午上班";
			btnOK.setEnabled(true);
		}else if("4".equals(types)){
			kqTypeStr = "下午下班";
			btnOK.setEnabled(true);
		}else if("5".equals(types)){
			kqTypeStr = "当天已完成考勤";
			
			btnOK.setEnabled(false);
		}else if("6".equals(types)){
			kqTypeStr = "今天不用上班";
			btnOK.setEnabled(false);
		}
		
		
		// 获取当前时间
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		Date day = new Date();
		String curTimeStr = formatter.format(day);
		
		kqTypeStr = new StringBuffer().append(curTimeStr).append("    ").append(kqTypeStr).toString();
		btnOK.setText(kqTypeStr);
		
		// Whatever status was shown last becomes the category that addSign submits.
		kqcategory = types;
	}
	
	/**
	 * Fails when there is no fix, or when the description is non-empty but all whitespace. An
	 * empty description passes. It stores the text in desc for submitDataToServer.
	 */
	private boolean validate() {
		boolean b = false;

		// 判断经纬度
		if(TextUtils.isEmpty(latStr) || TextUtils.isEmpty(lngStr)){
			ToastUtil.showMessage(this, "还未定到当前位置");
			return b;
		}
		desc = etDesc.getText().toString();
		if(!TextUtils.isEmpty(desc) && StringUtil.isWhiteSpace(desc)){
			ToastUtil.showMessage(this, R.string.input_blankspaceErrorTip);
			return b;
		}
		
		b = true;

		return b;
	}
	
	
	/**
	 * Returns true when the text mentions 图片 or 附件 and no photos are attached. addSign then asks
	 * for confirmation before submitting.
	 */
	private boolean checkHasNeedFile(List<File> files){
		//判断输入的内容是否需要需要上传图片或附件
		String desc = etDesc.getText().toString();
		if((desc.contains("图片")||desc.contains("附件")) && files.size()==0){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * The File list is used only for the keyword check. The photo models themselves are what get
	 * uploaded. Cancelling the dialog does nothing.
	 */
	private void addSign(final String category){
		if (validate()) {
			final List<PhotoModel> photoModels = adapter.getPhotoModels();
			final List<File> files = new ArrayList<File>();
			for (PhotoModel photoModel : photoModels) {
				files.add(new File(photoModel.getPhotoPath()));
			}
			
			if(checkHasNeedFile(files)){
				CommonDialog.showDialog(this, "友情提示",
						getString(R.string.uploadTip),
						new CommonDialog.ICommonDialogListener() {
							public void clickOk() {
								submitDataToServer(category,photoModels);
							}

							public void clickCancel() {

							}
						});
			}else{
				submitDataToServer(category,photoModels);
			}
			
		}
	}
	
	/**
	 * The progress dialog opens before the network check and closes right away when there is no
	 * network. The timestamp is taken when the request is sent.
	 */
	private void submitDataToServer(final String category,List<PhotoModel> photoModels){
		showProgressDialog(R.string.submiting);
		
		if (!isNetworkAvailable()) {
			showNotHasNetWorkTip();
			closeProgressDialog();
		}else {
			AttendanceApi.add(this,getToken(),getUid(),category, desc, latStr, lngStr, addressStr, DateTimeUtil.getYMDHMSSpetetorFormatDateTimeString(Calendar.getInstance()), getGid(),photoModels, new ApiCallBack() {
				
				public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
					closeProgressDialog();
					
					// The usage event is logged for every response, before the status code is
					// checked.
					UmengEventUtil.uploadFunEvent(SignAddActivity.this, "考勤打卡");
					
					if(ErrorCodeUtil.checkStatusCode(statusCode,SignAddActivity.this,response)){
						
						ToastUtil.showSucessToastView(SignAddActivity.this, R.string.submit_suc);
						if ("1".equals(category)) {
						}else if("4".equals(category)){
						}
						
						
						// Only a successful response clears the upload cache and returns RESULT_OK
						// to the caller.
						delUploadCache();
						
						setResult(Activity.RESULT_OK);
						finish();
						exitAnim();
						
					}
				}
			});
		}
		
	}
	
	/**
	 * Needs an address as well as coordinates. It does not call validate, so a whitespace-only
	 * description is not rejected here. It also sends building and data_rels, which the punch path
	 * leaves out.
	 */
	private void addLocation(){
		
		if(TextUtils.isEmpty(latStr) || TextUtils.isEmpty(lngStr) || TextUtils.isEmpty(addressStr)){
			ToastUtil.showMessage(this, "还未定到当前位置");
			return;
		}
		


		showProgressDialog(R.string.submiting);
		
		if (!isNetworkAvailable()) {
			showNotHasNetWorkTip();
			closeProgressDialog();
		}else{
			List<PhotoModel> photoModels = adapter.getPhotoModels();
			
			TrackApi.addTrackLocationV2(this, getToken(), getUid(), getGid(), latStr, lngStr, addressStr, building, etDesc.getText().toString(),  DateTimeUtil.getYMDHMSSpetetorFormatDateTimeString(Calendar.getInstance()),data_rels,photoModels, new ApiCallBack() {
				
				public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
					closeProgressDialog();
					
					UmengEventUtil.uploadFunEvent(SignAddActivity.this, "位置签到");
					
					if(ErrorCodeUtil.checkStatusCode(statusCode,SignAddActivity.this,response)){
						
						ToastUtil.showSucessToastView(SignAddActivity.this, R.string.submit_suc);
						
						setResult(Activity.RESULT_OK);
						finish();
						exitAnim();
						
					}
				}
			});
			
		}
		
		
	}
	
	/**
	 * The refresh thread and its stop flag. onDestroy sets the flag and interrupts the thread.
	 */
	Thread refreshThread;
	boolean isStopRefrsh;


	// 每隔5秒刷新按钮上的时间和考勤状态
	private void refreshBtnText() {
			refreshThread = new RefreshThread();
			refreshThread.start();
	}
		
		class RefreshThread extends Thread {
			@Override
			public void run() {
				super.run();
				try {
					// The loop ends when the flag is set, or when an interrupt during sleep throws
					// and is caught below.
					while (!isStopRefrsh) {
						Message message = handler.obtainMessage();
						message.what = 1221;
						handler.sendMessage(message);
						sleep(5000L);
					}
				} catch (Exception e) {
				}
			}
		}
	
		
		/**
		 * Message 1221 comes from RefreshThread. It redraws the label so the time on the button
		 * stays current.
		 */
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 1221) {
					if(!TextUtils.isEmpty(types))
					setKQStrByStatus(types);
					LogUtil.d("jife","==handleMessage====");
				}
				
			};
		};
}
