/*
 * Shows location records on a Baidu map in one of two modes chosen by an intent extra: one avatar
 * marker per member, or a track of red pins joined by a polyline. onCreate initializes the map SDK
 * before the layout is set, then binds the map view, then parses the intent's JSON strings into
 * location models and draws them. Records with a latitude are copied into two parallel lists that
 * share indexes. Each marker's title is its index, and tapping a marker opens a dialog for the
 * model at that index. The handler centers the map when it receives a message carrying a
 * CenterGeoPointModel.
 */
package com.bravania.android.activity.location;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.model.CenterGeoPointModel;
import com.bravania.android.model.HisLocModel;
import com.bravania.android.util.BMapUtil;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

public class MapOverlayActivity extends BaseActivity {

	public static final String HISLOCMODEL_INTENT_KEY = "hislocmodel_intent_key";
	BaseApplication app;

	public static final String JSONSTRLIST = "JSONSTRLIST";
	public static final String VIEW_TYPE = "VIEW_TYPE";

	public static final int VIEW_ALLMERMBER = 11;// 查看所有人位置
	public static final int VIEW_LOCTRACK = 22;// 查看轨迹
	/**
	 * The default 1 matches neither mode, so if the value read from the intent is neither 11 nor
	 * 22, nothing is drawn.
	 */
	int viewType = 1;

	/**
	 * 地图
	 */
	MapView mapView;
	BaiduMap mBaiduMap;
	Resources resources;
	ImageLoader imageLoader;
	DisplayImageOptions displayImageOptions;
	/**
	 * Holds every parsed record, including those without a latitude, so its indexes can differ
	 * from the two lists below.
	 */
	List<HisLocModel> hisLocModels = new ArrayList<HisLocModel>();
	/**
	 * geoPointList and geoHisLocModels are parallel: entry i of each comes from the same record,
	 * and marker titles rely on that.
	 */
	List<LatLng> geoPointList = new ArrayList<LatLng>();
	List<HisLocModel> geoHisLocModels = new ArrayList<HisLocModel>();
	ArrayList<String> strings = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseApplication) getApplication();
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		// The shared loader is used both for marker avatars and for the avatar in the marker
		// dialog.
		imageLoader = ImageLoader.getInstance();
		displayImageOptions = BaseApplication.getDefaultDisplayOptions();
		setContentLayout(R.layout.mapoverlay);
		initViews();
		getIntentData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The MapView must receive the activity's pause, resume and destroy calls so the map
		// follows the activity lifecycle.
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	private void initViews() {
		resources = getResources();
		setTitle(R.string.mapoverlay_title);
		hideImgBtnRight();
		mapView = (MapView) findViewById(R.id.mapView);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setBuildingsEnabled(true);
		setImgBtnLeftListenr(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		// Each marker's title holds its position in the point list, which is read back here as the
		// index into geoHisLocModels.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				showPopDialog(CommonUtil.parseInteger(marker.getTitle()));
				return false;
			}
		});
	}

	private void getIntentData() {
		strings = getIntentStringArrayList(JSONSTRLIST);
		viewType = getIntentIntByKey(VIEW_TYPE);
		// Each string is a separate JSON document, and the lists from all of them are appended in
		// order into one list.
		for (String itemStr : strings) {
			List<HisLocModel> results = JSONHelper.getObjectBase(itemStr,
					HisLocModel.class).getList();
			hisLocModels.addAll(results);
		}
		LogUtil.d("jife", "hisLocModels.size" + hisLocModels.size());
		convertGeoPoints(hisLocModels);
		LogUtil.d("jife", "geoPointList.size" + geoPointList.size());
		// The size check is on all parsed records, so if none has a latitude the draw methods
		// receive an empty point list.
		if (viewType == VIEW_ALLMERMBER) {

			if (hisLocModels.size() > 0) {
				drawMemberHeaderOverlay(geoPointList, geoHisLocModels);
			}
		} else if (viewType == VIEW_LOCTRACK) {
			if (hisLocModels.size() > 0) {
				drawLocTrackOverlay(geoPointList);
				// A polyline needs at least two points; with a single point only its pin is drawn.
				if (geoPointList.size() > 1) {
					drawLines(geoPointList);
				}
			}
		}
	}

	/**
	 * Called with geoHisLocModels, which shadows the field of the same name, so model i always
	 * belongs to point i.
	 */
	private void drawMemberHeaderOverlay(List<LatLng> geoPoints,
			List<HisLocModel> hisLocModels) {
		if (resources != null) {
			for (int i = 0; i < geoPoints.size(); i++) {
				final View view = LayoutInflater.from(this).inflate(
						R.layout.layout_header, null);
				final LatLng point = geoPoints.get(i);
				final int index = i;
				RoundedImageView imgHeader = (RoundedImageView) view
						.findViewById(R.id.imgHeader);
				// When an avatar exists, the marker is added only from the loader callback,
				// whether loading completes, fails or is cancelled. The snapshot then includes the
				// loaded image, and `continue` prevents a second, immediate add. These markers can
				// appear later and out of order, but each title still carries its own index.
				if (hisLocModels.get(i).getUser() != null
						&& hisLocModels.get(i).getUser().getHeadimg() != null) {
					// 设置头像圆角
					CommonViewUtil.setRoundImageView(imgHeader);
					// The avatar URL is the configured base URL followed by the thumbnail path.
					String uri = "" + GlobalConfig.BASE_URL
							+ hisLocModels.get(i).getUser().getHeadimg()
									.getThumbs();
					// 显示头像
					imageLoader.displayImage(uri, imgHeader,
							displayImageOptions, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
									addHeaderMarker(view, point, index);
								}

								@Override
								public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
									addHeaderMarker(view, point, index);
								}

								@Override
								public void onLoadingCancelled(String imageUri, View v) {
									addHeaderMarker(view, point, index);
								}
							});
					continue;
				}
				addHeaderMarker(view, point, index);
			}
			// 设置全图可见
			BMapUtil.fitPoints(geoPoints, handler);
		}
	}

	/**
	 * Renders the inflated view to a bitmap for the icon. The title is the index as a decimal
	 * string, for example "2" for the third point, which the marker click listener parses back
	 * into a list index.
	 */
	private void addHeaderMarker(View view, LatLng point, int i) {
		Bitmap bitmap = BMapUtil.getBitmapFromView(view);
		BitmapDescriptor icon = BitmapDescriptorFactory
				.fromBitmap(bitmap);
		MarkerOptions option = (MarkerOptions) new MarkerOptions()
				.position(point).icon(icon).title(i + "");
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);
	}

	private void drawLocTrackOverlay(List<LatLng> geoPoints) {

		// Every point gets the same red pin resource, and its title is its index, so taps resolve
		// the same way as in member mode.
		for (int i = 0; i < geoPoints.size(); i++) {
			LatLng latLng = geoPoints.get(i);
			// 构建Marker图标
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.ic_pin_red);
			// 在地图上添加Marker，并显示
			MarkerOptions option = (MarkerOptions) new MarkerOptions()

			.position(latLng).icon(bitmap).title(i + "");
			mBaiduMap.addOverlay(option);
		}
		// 设置全图可见
		BMapUtil.fitPoints(geoPoints, handler);
	}

	/** 设置线路 */
	private void drawLines(List<LatLng> geoPointList) {
		// 画线
		OverlayOptions polygonOption = new PolylineOptions().points(
				geoPointList).width(8).color(0xFFFF0000);

		// 在地图上添加折线，用于显示
		mBaiduMap.addOverlay(polygonOption);
		// 设置全图可见
		BMapUtil.fitPoints(geoPointList, handler);
	}

	private void convertGeoPoints(List<HisLocModel> hisLocModels) {
		// Both lists are cleared first, so calling this again rebuilds them instead of appending
		// duplicates.
		geoPointList.clear();
		geoHisLocModels.clear();
		for (HisLocModel hisLocModel : hisLocModels) {
			// Only the latitude is checked for emptiness. A skipped record is left out of both
			// lists together, which keeps their indexes aligned.
			if (!TextUtils.isEmpty(hisLocModel.getLatitude())) {
				LatLng geoPoint = new LatLng(CommonUtil.getGeoPointIntByStr(hisLocModel.getLatitude()),
						CommonUtil.getGeoPointIntByStr(hisLocModel.getLongitude()));
				geoPointList.add(geoPoint);
				geoHisLocModels.add(hisLocModel);
			}
		}
	}

	Handler handler = new Handler() {
		// The handler is created while the activity is constructed on the main thread, so
		// handleMessage runs there and can update the map.
		public void handleMessage(Message msg) {

			// Messages without an object are ignored. Any object that is present is cast to
			// CenterGeoPointModel.
			if (msg.obj != null) {
				CenterGeoPointModel centerGeoPointModel = (CenterGeoPointModel) msg.obj;
				LogUtil.d("jife",  "  handler  center geopoint" + 
						centerGeoPointModel.getCenterGeoPoint().latitude + "lng:"+
						centerGeoPointModel.getCenterGeoPoint().longitude);
				// The zoom is fixed at 6, whatever the spread of the points, and only the center
				// comes from the message.
				float zoom = 6.0f;
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
						.newLatLngZoom(centerGeoPointModel.getCenterGeoPoint(),
								zoom);
				if (mBaiduMap != null && mapStatusUpdate != null) {
					mBaiduMap.setMapStatus(mapStatusUpdate);
				}
			}
		};
	};
	
	/**
	 * The dialog is shown first and its views are filled afterward. They belong to the inflated
	 * view, so the text and image still appear.
	 */
	private void showPopDialog(int position) {
		View view = LayoutInflater.from(this).inflate(R.layout.pep_pop_layout,
				null);
		Dialog customDialog = new Dialog(this, R.style.TransDialogStyle);
		customDialog.setContentView(view);
		customDialog.setCanceledOnTouchOutside(true);
		customDialog.setCancelable(true);
		customDialog.show();
		TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
		TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
		RoundedImageView imgHeader = (RoundedImageView) view.findViewById(R.id.imgHeader);
		// Any exception is swallowed, for example an index from an unparsable or out-of-range
		// title. The dialog then stays open with empty fields.
		try {
			if (geoHisLocModels.get(position) !=null) {
				HisLocModel hisLocModel = geoHisLocModels.get(position); 
				tvAddress.setText(hisLocModel.getArea());
				// The creation time is re-formatted as month-day and hour:minute.
				tvDate.setText(DateTimeUtil.parseAndFormatDataStr(
						hisLocModel.getCreated_at(), new SimpleDateFormat(
								"MM-dd HH:mm")));
				// The default circular avatar is used when there is no user, no head image, or an
				// empty thumbnail path.
				if (hisLocModel.getUser()!=null &&
						hisLocModel.getUser().getHeadimg() !=null   ) {
					String headerImg = hisLocModel.getUser().getHeadimg().getThumbs();
					if (!TextUtils.isEmpty(headerImg)) {
						headerImg = GlobalConfig.BASE_URL +
								headerImg ;
						LogUtil.d("jife", "headerImg:"+headerImg);
						imageLoader.displayImage(headerImg, imgHeader,
								displayImageOptions);
					}else {
						 imgHeader.setImageResource(R.drawable.ic_default_header_circular);
					}
				}else {
					 imgHeader.setImageResource(R.drawable.ic_default_header_circular);
				}
			}
		} catch (Exception e) {
		}
	}
}
