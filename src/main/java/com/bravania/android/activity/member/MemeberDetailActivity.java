/*
 * Shows one member's profile. getIntentData reads the member's id and name from the launching
 * intent, puts the name in the title and, when an id is present, starts an asynchronous detail
 * request. Its callback parses the JSON into a User, keeps it in the user field and fills the
 * header image, name, phone, signature, departments and roles. onClick reads that stored User for
 * the SMS and call rows, so those rows only act once the request has succeeded. The work row
 * compares the intent's id with the logged-in uid to pick a mode. The intent's data URI is only
 * logged and its scheme compared.
 */
package com.bravania.android.activity.member;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.UserApi;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.model.Dep;
import com.bravania.android.model.RoleModel;
import com.bravania.android.model.User;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.IntentUtil;
import com.oblatro.view.roundedimageview.RoundedImageView;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/*
 * 成员详情
 */
public class MemeberDetailActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	/**
	 * Extra keys read by getIntentData; a launcher must put the member's id and name under these
	 * keys.
	 */
	public static final String USER_ID = "USER_ID";// 用户uid
	public static final String USER_NAME = "USER_NAME";// 用户姓名
	/**
	 * Both are overwritten in getIntentData; user_id is later compared with the logged-in uid in
	 * onClick.
	 */
	String user_id = "";
	String user_name = "";

	View titleView;
	// tilte
	ImageButton imgBtnLeft, imgBtnRight;
	TextView tvTitle;// 标题

	// content
	RoundedImageView imgHeader;// 头像
	TextView tvLastName;// 姓名首字母
	TextView tvUserName;// 姓名
	TextView tvSignature;// 个性签名
	TextView tvDepName;// 部门
	TextView tvPosition;// 职务
	TextView tvPhone;// 手机号码

	View rlSMS, rlCall, rlWork;// 发短信，打电话，查看成员的工作动态
	/**
	 * Only the scheme of this URI is used, compared with the scheme of the incoming intent data.
	 */
	private static final Uri PROFILE_URI = Uri
			.parse("com.bravania.android://profiles/");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_detail);
		// Views must be found before getIntentData, because it writes tvTitle at once and its
		// request callback writes the other text views.
		initViews();
		getIntentData();
		extractUidFromUri();

	}

	/**
	 * init Views
	 */
	private void initViews() {
		hideImgBtnRight();
		setImgBtnLeftListenr(this);
		titleView = findViewById(R.id.commonTitle);
		imgBtnLeft = (ImageButton) titleView.findViewById(R.id.imgBtnLeft);
		imgBtnRight = (ImageButton) titleView.findViewById(R.id.imgBtnRight);
		imgBtnRight.setVisibility(View.INVISIBLE);
		imgBtnLeft.setOnClickListener(this);
		tvTitle = (TextView) titleView.findViewById(R.id.tvTitle);
		imgHeader = (RoundedImageView) findViewById(R.id.imgHeader);
		tvLastName = (TextView) findViewById(R.id.tvLastName);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvSignature = (TextView) findViewById(R.id.tvSignature);
		tvDepName = (TextView) findViewById(R.id.tvDepName);
		tvPosition = (TextView) findViewById(R.id.tvPosition);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		rlSMS = findViewById(R.id.rlSMS);
		rlCall = findViewById(R.id.rlCall);
		rlWork = findViewById(R.id.rlWork);
		rlSMS.setOnClickListener(this);
		rlCall.setOnClickListener(this);
		rlWork.setOnClickListener(this);
	}

	/**
	 * get uid from intent
	 */
	private void getIntentData() {

		user_id = getIntentStringByKey(USER_ID);
		user_name = getIntentStringByKey(USER_NAME);
		tvTitle.setText(user_name);
		if (!TextUtils.isEmpty(user_id)) {
			getUserDetail(user_id);
		}
	}

	/**
	 * from schema
	 */
	private void extractUidFromUri() {

		Uri uri = getIntent().getData();
		LogUtil.e("jife", "==uri::==" + uri);
		if (uri != null) {
			final String scheme = uri.getScheme();
			if (PROFILE_URI.getScheme().equals(scheme)) {
			}
		}
	}

	/**
	 * get user detail
	 * 
	 * @param uid
	 */
	private void getUserDetail(String uid) {
		// With no network no request is made, so user stays null and the SMS and call rows only
		// show the empty-number toast.
		if (!isNetworkAvailable()) {
			ToastUtil.showMessage(this, R.string.network_isavailable);
		} else {
			showProgressDialog(R.string.loading);
			UserApi.getUserDetailInfo(getToken(), uid, getGid(), "",
					new ApiCallBack() {
						@Override
						public void onGetResult(String requestUrl,
								int statusCode, JSONObject response) {
							// The dialog is closed before the status check, so it also goes away
							// on error responses.
							closeProgressDialog();
							if (ErrorCodeUtil.checkStatusCode(statusCode,
									MemeberDetailActivity.this, response)) {
								// Sets the field that onClick reads; until this runs, user is
								// null.
								user = JSONHelper.getObject(response, User.class);
								if (user != null) {
									setUserDetailData(user);
								}
							}
						}
					});

		}
	}

	User user;

	/**
	 * set user detail data
	 * 
	 * @param user
	 */
	private void setUserDetailData(User user) {

		String name = user.getNickname();
		tvUserName.setText(name);
		tvPhone.setText(user.getMobile_no());
		// header
		if (user.getHeadimg() != null) {
			if (!TextUtils.isEmpty(user.getHeadimg().getThumbs())) {
				// The thumbnail path is appended to BASE_URL with no separator added, so the two
				// must already fit together.
				String heaerUrl = new StringBuilder(GlobalConfig.BASE_URL).append(
						user.getHeadimg().getThumbs()).toString();
				LogUtil.d("jife", "header uri:" + heaerUrl);
				CommonViewUtil.setRoundImageView(imgHeader);
				ImageLoader.getInstance().displayImage(heaerUrl, imgHeader,
						BaseApplication.getUserCircularHeaderDisplayOptions());
				tvLastName.setVisibility(View.GONE);
			} else {
				CommonViewUtil.setRoundImageViewNoParam(imgHeader);
				// The fallback avatar is the nickname's last character in upper case, e.g. "anna"
				// gives "A"; with an empty name the letter view is still shown, keeping its
				// previous text.
				if (name.length() > 0)
					tvLastName.setText(name.substring(name.length() - 1)
							.toUpperCase());
				tvLastName.setVisibility(View.VISIBLE);
				imgHeader.setImageResource(R.drawable.ic_header_circular_mask);
			}
		} else {
			// The same letter fallback is used when the user has no headimg object at all.
			if (name.length() > 0)
				tvLastName.setText(name.substring(name.length() - 1)
						.toUpperCase());
			tvLastName.setVisibility(View.VISIBLE);
			imgHeader.setImageResource(R.drawable.ic_header_circular_mask);
		}

		// signature
		if (TextUtils.isEmpty(user.getSignature())) {
			tvSignature.setText(R.string.defaultSiguture);
		} else {
			tvSignature.setText(user.getSignature() + "");
		}
		// department name
		if (user.getDepts() != null && user.getDepts().size() > 0) {
			// Joins the department names with commas and no trailing comma, e.g. Sales and HR give
			// "Sales,HR".
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < user.getDepts().size(); i++) {
				Dep dep = user.getDepts().get(i);
				sb.append(dep.getName());
				if (i != user.getDepts().size() - 1) {
					sb.append(",");
				}
			}
			tvDepName.setText(sb.toString());
		} else {
			// A null or empty department list shows a placeholder string instead.
			tvDepName.setText(R.string.nodepset);
		}

		// job name
		if (user.getRoles() != null && user.getRoles().size() > 0) {
			// Role names are joined the same way; with no roles a default role string is shown.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < user.getRoles().size(); i++) {
				RoleModel role = user.getRoles().get(i);
				sb.append(role.getName());
				if (i != user.getRoles().size() - 1) {
					sb.append(",");
				}
			}
			tvPosition.setText(sb.toString());
		} else {
			tvPosition.setText(R.string.role_normal);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnLeft:
			onBackPressed();
			break;
		case R.id.rlSMS:
			// Checks user for null, since the row can be tapped before the detail request has
			// returned.
			if (user != null && !TextUtils.isEmpty(user.getMobile_no())) {
				IntentUtil.sms(this, user.getMobile_no());
			}else{
				ToastUtil.showMessage(this, R.string.phonenumisEmpty);
			}
			break;
		case R.id.rlCall:
			if (user != null && !TextUtils.isEmpty(user.getMobile_no())) {
				IntentUtil.callPhone(this, user.getMobile_no());
			}else{
				ToastUtil.showMessage(this, R.string.phonenumisEmpty);
			}
			break;
		case R.id.rlWork:
			// Uses the id from the intent, not from the fetched User, so this row works even if
			// the request failed.
			if(user_id.equals(getUid())){
				// 1自己
				NavigationUtil.gotoMemberWorkDetailActivity(this, user_id, user_name,1);
			}else{
				//2别人的
				NavigationUtil.gotoMemberWorkDetailActivity(this, user_id, user_name,2);
			}
			
			break;

		default:
			break;
		}
	}
}
