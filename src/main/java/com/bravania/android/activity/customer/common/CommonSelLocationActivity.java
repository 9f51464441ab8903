/*
 * Lets the user pick a place for a record from the device's current fix and the places near it on
 * a Baidu map. Starting app-wide location leads to the receiver, which pins and zooms to the fix.
 * It then rebuilds poiInfos with a "当前位置" row first and asks the reverse geocoder for nearby
 * places, which are appended after that row. Tapping a row moves the pin there. The right title
 * button sends the chosen coordinates, address and building name, plus the Intent's four values,
 * to the record-add screen. An OK result from request code 81 closes this screen with OK as well.
 */
package com.bravania.android.activity.customer.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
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
import com.bravania.android.adapter.PoiAdapter;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonSelLocationActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * These four extras are only read here and passed unchanged to the record-add screen.
	 */
	public static final String MODEL_NAME = "MODEL_NAME";
	public static final String DATA_ID = "DATA_ID";
	public static final String RECORD_TYPE = "RECORD_TYPE";
	public static final String RECORD_VALUE = "RECORD_VALUE";

	String modelName = "";
	String dataId = "";
	String recordType = "";
	String recordValue = "";

	MapView mapView;
	BaiduMap baiduMap;
	GeoCoder geoCoder;
	ListView lvDatas;
	PoiAdapter adpater;
	/**
	 * Latest fix stored as strings. They stay empty until the first location callback.
	 */
	String latStr = "";
	String lngStr = "";
	String addressStr = "";
	String building = "";

	List<PoiInfo> poiInfos = new ArrayList<PoiInfo>();

	/**
	 * Zero means the current-position row, which the submit code treats specially.
	 */
	int selPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.customer_common_locsel);
		initViews();
		setListener();
		// Views, the adapter and the geocoder must exist before the receiver is set, because the
		// callback uses baiduMap, adpater and geoCoder. Location starts last so no fix arrives
		// before they exist.
		getIntentData();
		setILocationRecevier();
		BaseApplication.getInstance().startLocation();
	}

	@Override
	protected void onDestroy() {
		// The Baidu MapView needs its lifecycle calls forwarded. The geocoder is released here as
		// well.
		mapView.onDestroy();
		if (geoCoder != null) {
			geoCoder.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	private void initViews() {
		setTitle("选取位置");
		setImgBtnLeftListenr(this);
		setImgBtnRightistenr(this);
		mapView = (MapView) findViewById(R.id.mapViewLocDetail);
		baiduMap = mapView.getMap();
		lvDatas = (ListView) findViewById(R.id.lvDatas);
		// The adapter is given the same poiInfos list, so later clear and addAll calls show up
		// after notifyDataSetChanged.
		adpater = new PoiAdapter(this, poiInfos);
		lvDatas.setAdapter(adpater);

		geoCoder = GeoCoder.newInstance();
		// listener is a field initializer, so it is already set when onCreate runs.
		geoCoder.setOnGetGeoCodeResultListener(listener);

	}

	private void setListener() {
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selPosition = position;
				adpater.initSelectedMap();
				adpater.putPosSelected(position, true);

				LatLng point = poiInfos.get(selPosition).location;
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.ic_pin_red);
				OverlayOptions option = new MarkerOptions().position(point)
						.icon(bitmap);
				// Clearing first removes the earlier pin, so only the tapped place is marked. It
				// is zoomed to level 19, the same as the fix view.
				baiduMap.clear();
				baiduMap.addOverlay(option);
				float zoom = 19;
				MapStatusUpdate statusUpdate = MapStatusUpdateFactory
						.newLatLngZoom(point, zoom);
				baiduMap.setMapStatus(statusUpdate);
			}
		});
	}

	private void getIntentData() {
		modelName = getIntentStringByKey(MODEL_NAME);
		dataId = getIntentStringByKey(DATA_ID);
		recordType = getIntentStringByKey(RECORD_TYPE);
		recordValue = getIntentStringByKey(RECORD_VALUE);
	}

	private void setILocationRecevier() {
		ILocationReceiver iLocationReceiver = new ILocationReceiver() {

			@Override
			public void locationReceiver(double lat, double lng,
					String strAddress, String province, String city,
					String district) {

				// Kept as strings for the submit extras, then parsed back for the map point.
				latStr = String.valueOf(lat);
				lngStr = String.valueOf(lng);
				addressStr = strAddress;

				// 显示当前位置
				LatLng point = new LatLng(CommonUtil.parseDouble(latStr),
						CommonUtil.parseDouble(lngStr));
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.ic_pin_red);
				OverlayOptions option = new MarkerOptions().position(point)
						.icon(bitmap);
				baiduMap.addOverlay(option);
				float zoom = 19;
				MapStatusUpdate statusUpdate = MapStatusUpdateFactory
						.newLatLngZoom(point, zoom);
				baiduMap.setMapStatus(statusUpdate);

				// 显示地址列表
				poiInfos.clear();
				PoiInfo curPoiInfo = new PoiInfo();
				curPoiInfo.name = "当前位置";
				curPoiInfo.address = addressStr;
				curPoiInfo.location = point;
				poiInfos.add(curPoiInfo);

				adpater.initSelectedMap();
				adpater.putPosSelected(0, true);

				adpater.notifyDataSetChanged();

				ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
				reverseGeoCodeOption.location(point);
				// Asynchronous: nearby places come back in onGetReverseGeoCodeResult and are
				// appended after row 0.
				geoCoder.reverseGeoCode(reverseGeoCodeOption);
			}
		};

		setiLocationReceiver(iLocationReceiver);
	}

	OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
		// 地址编码
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result != null) {
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				}
			}

			LogUtil.d("jife", "aaaaa=====onGetGeoCodeResult=========");

		}

		// 坐标反编码
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// Failed or empty replies leave the list as just the current-position row.
			if (result != null
					&& result.error == SearchResult.ERRORNO.NO_ERROR
					&& result.getPoiList() != null) {
				LogUtil.d("jife", "=====onGetReverseGeoCodeResult=====");

				if (result != null && result.getPoiList() != null) {
					poiInfos.addAll(result.getPoiList());
					adpater.notifyDataSetChanged();
				}

				// Row 0 is re-marked after the append so the check mark stays on the current
				// position.
				adpater.initSelectedMap();
				adpater.putPosSelected(0, true);

				adpater.notifyDataSetChanged();

				for (PoiInfo item : result.getPoiList()) {
					LogUtil.d("jife", "===onGetReverseGeoCodeResult==result"
							+ item.name + "=====" + item.address);
				}

			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this request code with RESULT_OK closes the picker; a cancelled record screen
		// leaves it open.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 81) {
			setResult(Activity.RESULT_OK);
			finish();
			exitAnim();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.imgBtnRight:
			// Row 0 sends an empty building name along with the latest fix's coordinates and
			// address. Any other row sends that place's values instead. Before any fix
			// arrives, the coordinate and address strings are still empty.
			String sendLat = latStr;
			String sendLng = lngStr;
			String sendAddress = addressStr;
			if (selPosition == 0) {
				building = "";
			} else {
				PoiInfo poiInfo = poiInfos.get(selPosition);
				if (poiInfo != null) {
					building = poiInfo.name;
					sendLat = String.valueOf(poiInfo.location.latitude);
					sendLng = String.valueOf(poiInfo.location.longitude);
					sendAddress = poiInfo.address;
				}
			}

			// The picker stays open underneath; onActivityResult closes it when the record screen
			// reports OK.
			NavigationUtil.gotoCustomerRecordAddActivty(this, dataId, sendLat,
					sendLng, building, sendAddress, modelName, recordType,
					recordValue, "");

			break;

		default:
			break;
		}

	}

}
