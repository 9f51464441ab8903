/*
 * Shows one attendance record: the record id and the owner's uid come from the launching intent,
 * AttendanceApi.getDetail fetches the record, and setDetailData fills the header views, photo grid
 * and a map popup from it. onCreate must find the views and set the listener before getIntentData
 * starts the fetch, because the response callback writes straight into those views. The map view
 * is kept in step with the activity through onResume, onPause and onDestroy. For statuses 4, 5 and
 * 7, a user viewing their own record gets a bottom button that opens SignExApplyAddActivity; a
 * RESULT_OK return from it hides the button again.
 */
package com.bravania.android.activity.sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.AttendanceApi;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.activity.sign.exapply.SignExApplyAddActivity;
import com.bravania.android.adapter.ImagesAdapter;
import com.bravania.android.model.Attendance;
import com.bravania.android.model.Image;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.BottomSubmitView;
import com.bravania.android.view.MyGridView;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class SignDetailActivity extends BaseActivity {
	/**
	 * Intent extra keys read by getIntentData; a launcher must put the record id under KQ_ID and
	 * the record owner's uid under UID.
	 */
	public static final String KQ_ID = "KQ_ID";
	public static final String UID = "UID";
	View headView;
	MyGridView gvPhotos;
	RoundedImageView imgHeader;
	ImageView imgKqStatus;
	TextView tvCatalog;
	TextView tvLastName;
	TextView tvUserName;
	TextView tvSource;
	TextView tvKqType;
	TextView tvAddress;
	TextView tvDesc;
	TextView tvKQDiff;
	TextView tvTime;
	TextView tvLocation2;
	View lyCatalog;
	View lyOption;
	View lyApprOK;
	View viSpe1;
	View viSpe2;
	View lyPhoto;
	View lyLocation1;
	View lyLocation2;
	BottomSubmitView bottomSubmit;

	MapView mapViewLocDetail;

	/**
	 * id is sent both to getDetail and to the exception screen, and uid is compared with the
	 * logged-in uid; exTitle stays empty unless the status is 4, 5 or 7.
	 */
	String id = "";
	String uid = "";
	String exTitle = "";
	BaseApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseApplication) this.getApplication();
		// The views must be looked up before getIntentData runs, because the network callback
		// writes into them.
		setContentLayout(R.layout.sign_detail);
		initViews();
		setListener();
		getIntentData();
	}

	@Override
	protected void onDestroy() {
		// The Baidu MapView has to receive the activity's lifecycle calls, so destroy, pause and
		// resume are passed on to it here.
		mapViewLocDetail.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mapViewLocDetail.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapViewLocDetail.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void initViews() {
		setTitle(R.string.signdetail_title);
		hideImgBtnRight();
		setImgBtnLeftListenr(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		headView = findViewById(R.id.headView);
		lyCatalog = headView.findViewById(R.id.lyCatalog);
		viSpe1 = headView.findViewById(R.id.viSpe1);
		viSpe2 = headView.findViewById(R.id.viSpe2);
		lyPhoto = headView.findViewById(R.id.lyPhoto);
		lyLocation1 = headView.findViewById(R.id.lyLocation1);
		lyLocation2 = headView.findViewById(R.id.lyLocation2);
		lyOption = headView.findViewById(R.id.lyOption);
		lyApprOK = headView.findViewById(R.id.lyApprOK);
		gvPhotos = (MyGridView) headView.findViewById(R.id.gvPhotos);

		imgHeader = (RoundedImageView) headView.findViewById(R.id.imgHeader);
		imgKqStatus = (ImageView) headView.findViewById(R.id.imgKqStatus);

		tvCatalog = (TextView) headView.findViewById(R.id.tvCatalog);

		tvLastName = (TextView) headView.findViewById(R.id.tvLastName);
		tvUserName = (TextView) headView.findViewById(R.id.tvUserName);
		tvSource = (TextView) headView.findViewById(R.id.tvSource);
		tvKqType = (TextView) headView.findViewById(R.id.tvKqType);
		tvAddress = (TextView) headView.findViewById(R.id.tvAddress);
		tvDesc = (TextView) headView.findViewById(R.id.tvDesc);
		tvKQDiff = (TextView) headView.findViewById(R.id.tvKQDiff);
		tvTime = (TextView) headView.findViewById(R.id.tvTime);
		tvLocation2 = (TextView) headView.findViewById(R.id.tvLocation2);
		
		// The option row, the catalog row and both separators are never shown on this screen, so
		// they are hidden once here.
		lyOption.setVisibility(View.GONE);
		lyCatalog.setVisibility(View.GONE);
		viSpe1.setVisibility(View.GONE);
		viSpe2.setVisibility(View.GONE);

		mapViewLocDetail = (MapView) findViewById(R.id.mapViewLocDetail);

		bottomSubmit = (BottomSubmitView) findViewById(R.id.bottomSubmit);
		// The button stays hidden until setDetailData finds a status that allows an exception
		// application.
		bottomSubmit.setVisibility(View.GONE);

		// Looking this up again in the whole content view replaces the headView lookup above, and
		// setDetailData sets its status icon through this later reference.
		imgKqStatus = (ImageView) findViewById(R.id.imgKqStatus);
	}

	private void setListener() {
		bottomSubmit.setTextAndListener(R.string.signexAdd,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SignDetailActivity.this,
								SignExApplyAddActivity.class);
						intent.putExtra("ID", id);
						intent.putExtra("title", exTitle);
						// Request code 47 is the code onActivityResult checks before it hides the
						// button.
						startActivityForResult(intent, 47);
						gotoInAnim();
					}
				});
	}

	private void getIntentData() {
		id = getIntentStringByKey(KQ_ID);
		uid = getIntentStringByKey(UID);
		getDetailData(id);
	}

	private void getDetailData(String id) {
		// Without a network only a toast appears, so the screen keeps the empty state that
		// initViews left.
		if (isNetworkAvailable()) {
			showProgressDialog(R.string.loading);
			AttendanceApi.getDetail(getToken(), getUid(), getGid(), id,
					new ApiCallBack() {
						@Override
						public void onGetResult(String requestUrl,
								int statusCode, JSONObject response) {
							closeProgressDialog();
							// The views are filled only when checkStatusCode accepts the response
							// and JSONHelper parses a non-null Attendance.
							if (ErrorCodeUtil.checkStatusCode(statusCode,
									SignDetailActivity.this, response)) {
								Attendance attendance = JSONHelper.getObject(
										response, Attendance.class);
								if (attendance != null) {
									setDetailData(attendance);
								}
							}
						}
					});
		} else {
			ToastUtil.showMessage(this, R.string.network_isavailable);
		}
	}

	private void setDetailData(Attendance attendance) {
		LogUtil.d("jife", "==attendance:===" + attendance.toString());

		// A record with no user keeps its name and avatar views unchanged.
		if (attendance.getUser() != null) {
			tvUserName.setText(attendance.getUser().getNickname());
			CommonViewUtil.handlerUserCircularImage(attendance.getUser(),
					imgHeader, tvLastName);
		}

		// Status 7 hides the time and also skips the punch-time prefix further down.
		if (attendance.getStatus() == 7) {
			tvTime.setVisibility(View.GONE);
		} else {
			tvTime.setVisibility(View.VISIBLE);
			CommonViewUtil.setTvCreatAtStyleAndValue(attendance.getCreated_at(),
					tvTime);
		}
		tvSource.setText("来自:"+CommonUtil.getSourceStr(attendance.getSource()));

		tvKqType.setText(TypesUtil.getKqCategoryStrByCategory(attendance
				.getCategory()));

		if (TextUtils.isEmpty(attendance.getRemark())) {
			tvDesc.setVisibility(View.GONE);
		} else {
			tvDesc.setVisibility(View.VISIBLE);
			tvDesc.setText(attendance.getRemark());
		}

		int status = attendance.getStatus();

		// exTitle joins the created_at date formatted as MM/dd, the category text and a fixed
		// suffix, and is passed to the application screen as "title".
		if (status == 4 || status == 5 || status == 7) {
			String types = TypesUtil.getKqCategoryStrByCategory(attendance
					.getCategory());
			exTitle = DateTimeUtil.parseAndFormatDataStr(
					attendance.getCreated_at(), new SimpleDateFormat("MM/dd"))
					+ types + "异常申请";
			// Only the record's owner sees the button; for anyone else it stays GONE as initViews
			// set it.
			if(uid.equals(getUid())){
				bottomSubmit.setVisibility(View.VISIBLE);
			}
		} else {
			bottomSubmit.setVisibility(View.GONE);
		}
		
		CommonViewUtil.setImageKqStatusResByStatus(imgKqStatus, status);
		// This call writes the status text into tvKQDiff itself, and the block below reads that
		// text back, so this order must be kept.
		CommonUtil.getKqStatusDescByCategory(status, attendance.getDiff(),
				tvKQDiff);

		// Example: a record created at 09:05 whose status text is "X" ends up as "打卡时间09:05 X".
		if (status != 7) {
			String str = tvKQDiff.getText().toString();
			StringBuffer sb = new StringBuffer();
			sb.append("打卡时间")
					.append(DateTimeUtil.parseAndFormatDataStr(
							attendance.getCreated_at(),
							new SimpleDateFormat("HH:mm"))).append(" ")
					.append(str);
			tvKQDiff.setText(sb.toString());
		}

		// With an empty area, tvAddress shows fallback text and the second location row is hidden,
		// while lyLocation1 keeps its layout visibility.
		if (!TextUtils.isEmpty(attendance.getArea())) {
			lyLocation1.setVisibility(View.VISIBLE);
			lyLocation2.setVisibility(View.VISIBLE);
			tvAddress.setText(attendance.getArea());
			tvLocation2.setText(attendance.getArea());
		} else {
			tvAddress.setText("无位置信息");
			lyLocation2.setVisibility(View.GONE);
		}
		if (attendance.getImages() != null
				&& attendance.getImages().size() > 0) {
			lyPhoto.setVisibility(View.VISIBLE);
			// The adapter gets its own list holding the record's images, not the record's list
			// itself.
			List<Image> images = new ArrayList<Image>();
			images.clear();
			images.addAll(attendance.getImages());
			ImagesAdapter imagesAdapter = new ImagesAdapter(this, images);
			gvPhotos.setAdapter(imagesAdapter);
		} else {
			lyPhoto.setVisibility(View.GONE);
		}

		// 百度地图相关
		mapViewLocDetail.setVisibility(View.VISIBLE);
		// The map is shown even without an area, so the popup then has empty text; both
		// coordinates are converted from their string form by getGeoPointIntByStr.
		LatLng geoPoint = new LatLng(CommonUtil.getGeoPointIntByStr(attendance.getLatitude()),
				CommonUtil.getGeoPointIntByStr(attendance.getLongitude()));

		View popView = View.inflate(this, R.layout.pop_locdetail_layout, null);
		TextView tvPopAddress = (TextView) popView.findViewById(R.id.tvAddress);
		tvPopAddress.setText(attendance.getArea());

		// A y offset of 0 places the popup right at the coordinate.
		InfoWindow mInfoWindow = new InfoWindow(popView, geoPoint, 0);

		if (mapViewLocDetail != null && mInfoWindow != null
				&& mapViewLocDetail.getMap() != null) {
			mapViewLocDetail.getMap().showInfoWindow(mInfoWindow);
			// The map centers on the record's point at a fixed zoom of 19.
			float zoom = 19.0f;
			MapStatusUpdate statusUpdate = MapStatusUpdateFactory
					.newLatLngZoom(geoPoint, zoom);
			mapViewLocDetail.getMap().setMapStatus(statusUpdate);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from request 47 hides the button, so a cancelled application
		// leaves it available.
		if (resultCode == Activity.RESULT_OK && requestCode == 47) {
			bottomSubmit.setVisibility(View.GONE);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
