/*
 * Lets the logged-in user view and edit their own profile. setMyUserInfoData fills the rows from
 * locally stored values. Each row opens an editor activity with its own request code, and
 * onActivityResult copies the returned value into the matching text view. Changing the header goes
 * through a camera or gallery dialog and the base class's crop step. The crop handler shows the
 * cropped image at once and uploads it. On success it saves the new header URI, updates the user's
 * content-provider row and sends a data-changed broadcast. sexInt is shared by the display, the
 * selector's default position and the selector's result.
 */
package com.bravania.android.activity.myinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.UserApi;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.CursorUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.SharePreferenceUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.cusdialog.listener.ListItemOnItemClickListener;
import com.oblatro.cusdialog.model.ListFunItem;
import com.oblatro.cusdialog.util.CusDialogTools;
import com.oblatro.util.IntentUtil;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// 我的资料
public class MyInfoActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	LinearLayout lyHeader, lyMobile, lyName, lySex, lyMail, lyDesc,lyChangePwd;
	RoundedImageView imgHeader;
	TextView tvMobile, tvSex, tvMail, tvDesc, tvName;
	/**
	 * In setMyUserInfoData, 1 shows male and any other value female. After the selector returns,
	 * it holds SELECTED_POS, where 0 means female.
	 */
	int sexInt;// 性别
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions defaultOptions = BaseApplication
			.getUserCircularHeaderDisplayOptions();// imageloader
	/**
	 * Static, so it persists across instances and can be set from outside. When true, back runs
	 * exitRolloutAnim instead of the default back handling.
	 */
	public static boolean isNeedRollOutAnim = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.myinfo);
		initViews();
		setListener();
		setMyUserInfoData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		if (isNeedRollOutAnim)
			exitRolloutAnim();
		else
			super.onBackPressed();
	}

	/**
	 * init
	 */
	private void initViews() {
		setTitle(R.string.myinfo_title);
		hideImgBtnRight();
		// back
		setImgBtnLeftListenr(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// find views
		lyHeader = (LinearLayout) findViewById(R.id.lyHeader);
		lyMobile = (LinearLayout) findViewById(R.id.lyMobile);
		lyName = (LinearLayout) findViewById(R.id.lyName);
		lySex = (LinearLayout) findViewById(R.id.lySex);
		lyMail = (LinearLayout) findViewById(R.id.lyMail);
		lyDesc = (LinearLayout) findViewById(R.id.lyDesc);
		lyChangePwd = (LinearLayout) findViewById(R.id.lyChangePwd);

		imgHeader = (RoundedImageView) findViewById(R.id.imgHeader);
		CommonViewUtil.setRoundImageView(imgHeader);
		tvMobile = (TextView) findViewById(R.id.tvMobile);
		tvName = (TextView) findViewById(R.id.tvName);
		tvSex = (TextView) findViewById(R.id.tvSex);
		tvMail = (TextView) findViewById(R.id.tvMail);
		tvDesc = (TextView) findViewById(R.id.tvDesc);
	}

	/**
	 * set listener
	 */
	private void setListener() {
		lyHeader.setOnClickListener(this);
		lyMobile.setOnClickListener(this);
		lyName.setOnClickListener(this);
		lySex.setOnClickListener(this);
		lyMail.setOnClickListener(this);
		lyDesc.setOnClickListener(this);
		lyChangePwd.setOnClickListener(this);
		// crop iamge
		setCropPhoto(true);
		// setCropPhoto(true) turns on cropping, and the base class then hands the cropped file
		// path to this handler.
		setCropPhotoHandler(new ICropPhotoHandler() {
			@Override
			public void cropPhoto(String photoPath) {
				// Demo accounts only get a tip dialog: nothing is displayed or uploaded.
				if (getIsDemo()) {
					showDemoTipDialog();
				} else {
					String imageUri = photoPath;
					if (!imageUri.contains("file://"))
						imageUri = new StringBuffer().append("file://")
								.append(imageUri).toString();
					imgHeader.setTag(imageUri);
					LogUtil.d("jife", "adapter  imageUri:" + imageUri);
					imageLoader.displayImage(imageUri, imgHeader,
							defaultOptions);
					LogUtil.d("jife", "==photoPath==" + photoPath);
					// The upload takes the plain path as a File, while imageUri is kept to be
					// stored once the upload succeeds.
					changeUserHeader(new File(photoPath), imageUri);
				}
			}
		});
	}

	/**
	 * set user data
	 */
	private void setMyUserInfoData() {
		// set phone
		tvMobile.setText(SharePreferenceUtil.getStringDataByKey(this,
				"my_mobileno", ""));

		// set realName
		String realName = SharePreferenceUtil.getStringDataByKey(this,
				"MY_realname", "");
		// When no real name is stored, tvName keeps its layout text and colour.
		if (!TextUtils.isEmpty(realName)) {
			tvName.setTextColor(Color.BLACK);
			tvName.setText(realName);
			saveMyRealName(realName);
		}

		// set email
		String mail = getMyEmail();
		// Mail and signature are shown in black when present; otherwise a placeholder string is
		// shown in the layout's colour.
		if (!TextUtils.isEmpty(mail)) {
			saveMyEmail(mail);
			tvMail.setText(mail);
			tvMail.setTextColor(Color.BLACK);
		} else {
			tvMail.setText(R.string.not_bind);
		}

		// set desc
		String signature = getMySignature();
		if (!TextUtils.isEmpty(signature)) {
			saveMySignature(signature);
			tvDesc.setText(signature);
			tvDesc.setTextColor(Color.BLACK);
		} else {
			tvDesc.setText(R.string.not_setting);
		}

		// set sex
		tvSex.setTextColor(Color.BLACK);
		sexInt = getMyGender();
		if (sexInt == 1) {
			tvSex.setText(R.string.male);
		} else
			tvSex.setText(R.string.female);

		// set header
		LogUtil.d("jife", "===getNickname=" + realName);
		// With no stored header URL, the image view keeps its layout default.
		String imageUrl = BaseApplication.getInstance().getMyHeaderThums();
		if (!TextUtils.isEmpty(imageUrl)) {
			LogUtil.d("jife", "===header  imageUrl====" + imageUrl);
			imageLoader.displayImage(imageUrl, imgHeader, defaultOptions);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK updates a row, so a cancelled editor leaves the screen unchanged. The
		// codes match those sent from onClick; 205, the password screen, has no case.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 修改姓名
			case 201:
				// Only the text view changes here; nothing is stored by this screen.
				String realName = IntentUtil.getIntentStringByKey(data,
						"MODIFY_CONTENT");
				tvName.setTextColor(Color.BLACK);
				tvName.setText(realName);
				break;
			// 性别
			case 202:
				int sex = IntentUtil.getIntentIntByKey(data,
						"SELECTED_POS");
				// Keeping the returned position means the next visit to the selector starts on it.
				sexInt = sex;
				tvSex.setTextColor(Color.BLACK);
				if (sex == 0)
					tvSex.setText(R.string.female);
				else
					tvSex.setText(R.string.male);
				break;
			// 邮件
			case 203:
				String mail = IntentUtil.getIntentStringByKey(data,
						"MODIFY_CONTENT");
				tvMail.setTextColor(Color.BLACK);
				tvMail.setText(mail);
				break;
			// desc
			case 204:
				String signature = IntentUtil.getIntentStringByKey(data,
						"MODIFY_CONTENT");
				tvDesc.setTextColor(Color.BLACK);
				tvDesc.setText(signature);
				break;

			default:
				break;
			}
		}
		// Every result, including codes not matched above, is also passed to the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 个性签名
		case R.id.lyDesc:
			// Each editor gets a field type, the current stored value to prefill, and the request
			// code that onActivityResult switches on.
			gotoMyInfoModifyActivity(4,
					getMySignature(), 204);
			break;
		// 设置头像
		case R.id.lyHeader:
			showSelPhotoDialog();
			break;
		// 设置姓名
		case R.id.lyName:
			gotoMyInfoModifyActivity(1,
					getMyRealname(), 201);
			break;
		// 性别
		case R.id.lySex:
			gotoSelectSextActivity(202, sexInt);
			break;
		// 邮箱
		case R.id.lyMail:
			gotoMyInfoModifyActivity(3, getMyEmail(),
					203);
			break;
		// 修改密码
		case R.id.lyChangePwd:
			gotoMyInfoChagePwdActivity(205);
			break;

		default:
			break;
		}
	}

	/**
	 * show select photo dialog
	 */
	private void showSelPhotoDialog() {
		// The tags on these items are matched in the listener below to choose between taking a
		// photo and picking one.
		List<ListFunItem> funItems = new ArrayList<ListFunItem>();
		// 19944: camera, 19933: local photo
		funItems.add(new ListFunItem(19944, 0,
				getString(R.string.sel_camera)));
		funItems.add(new ListFunItem(19933, 0,
				getString(R.string.sel_locpoto)));
		CusDialogTools.createListStyleCustomDialog(this, funItems,
				R.style.CustomDialogOld, new ListItemOnItemClickListener() {
					@Override
					public void listViewOnItemOnclicListener(
							ListFunItem funItem, Dialog dialog) {
						if (funItem.getTag() == 19944) {
							takePhoto();
						} else if (funItem.getTag() == 19933) {
							startSelPhoto();
						}
						// The dialog is dismissed after the chosen action has been started.
						if (dialog != null)
							dialog.dismiss();
					}
				});
	}

	/**
	 * change user header
	 * 
	 * @param file
	 * @param imageUri
	 */
	private void changeUserHeader(File file, final String imageUri) {
		if (!isNetworkAvailable()) {
			ToastUtil.showMessage(this, R.string.network_isavailable);
		} else {
			showProgressDialog(R.string.changheadering);
			UserApi.chageUserHeader(getToken(), getUid(), getGid(), file,
					new ApiCallBack() {
						@Override
						public void onGetResult(String requestUrl,
								int statusCode, JSONObject response) {
							// The progress dialog is closed before the status check, so it also
							// closes when the upload fails.
							closeProgressDialog();
							if (ErrorCodeUtil.checkStatusCode(statusCode,
									MyInfoActivity.this, response)) {
								ToastUtil.showSucessToastView(
										MyInfoActivity.this, R.string.change_suc);
								LogUtil.d("jife", "====chageUserHeader====="
										+ imageUri);
								// 保存
								saveMyHeaderThums(imageUri);
								ContentValues contentValue = new ContentValues();
								contentValue
										.put("headimg",
												imageUri);
								CursorUtil.changeUserInfoByUid(
										getContentResolver(), contentValue,
										getUid());
								sendUserDataChangedReceiver(false);
							}
						}
					});
		}

	}

	/**
	 * goto my info modify activity
	 */
	private void gotoMyInfoModifyActivity(int type, String newOrOriValue,
			int requstCode) {
		Intent intent = new Intent(this, MyInfoModifyActivity.class);
		// The editor reads the field type from "from" and the prefill value from "ORI_VALUE"; the
		// enter animation runs after the activity has started.
		intent.putExtra("from", type);
		intent.putExtra("ORI_VALUE", newOrOriValue);
		startActivityForResult(intent, requstCode);
		gotoInAnim();
	}

	private void gotoMyInfoChagePwdActivity(int requstCode) {
		Intent intent = new Intent(this, MyInfoChangePwdActivity.class);
		startActivityForResult(intent, requstCode);
		gotoInAnim();
	}

	/**
	 * select select activity
	 * 
	 * @param requsetCode
	 * @param defaultSelct
	 */
	private void gotoSelectSextActivity(int requsetCode, int defaultSelct) {
		// The current sexInt is passed as the default selection, and the choice comes back in
		// onActivityResult under requsetCode.
		NavigationUtil.gotoCommonSelectedListActivity(this,
				11, defaultSelct, requsetCode);
	}
}
