/*
 * Shows the company's name, address, phone and logo, and lets the user edit and save them.
 * onCreate builds the views in detail mode and then fetches the company record. A successful fetch
 * fills the text fields and loads the logo thumbnail; a failed one shows a retry header. The
 * `mode` field switches between detail and edit, and setLyMode turns that into field enablement
 * and OK-button visibility. The right menu, the back key and a successful save all move between
 * the two modes, while a cropped photo waits in logoFile and is uploaded with the text on save.
 */
package com.bravania.android.activity.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.SystemApi;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.HeaderLoadView;
import com.oblatro.cusdialog.listener.ListItemOnItemClickListener;
import com.oblatro.cusdialog.model.ListFunItem;
import com.oblatro.cusdialog.util.CusDialogTools;
import com.oblatro.util.StringUtil;
import com.oblatro.util.SysUtil;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * <li>类描述: 公司信息
 */
public class CompanyInfoSettingActivity extends BaseActivity {

	// 控件的属性
	Button btnOK;
	EditText etComName;
	EditText etComAddress;
	EditText etComPhone;
	RoundedImageView imgComLogo;
	LinearLayout lyHeader;
	LinearLayout lyData;

	// 其他属性
	String comName = "";
	/**
	 * Written by validate(): comName holds the name text, and comPhone holds the phone text with
	 * blanks removed by StringUtil.replaceBlank.
	 */
	String comPhone = "";
	String comAddress = "";

	/**
	 * Detail mode disables the three fields and hides btnOK, and edit mode enables both; the
	 * screen starts in detail mode.
	 */
	final static int MODE_DETAIL = 1;
	final static int MODE_EDIT = 2;
	int mode = MODE_DETAIL;

	HeaderLoadView headerLoadView;

	/**
	 * Set only by the crop handler, so it stays null until a photo is cropped, and
	 * changeCompanyInfo receives whatever it holds at that moment.
	 */
	File logoFile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before setListener, setLyMode and the fetch, because all of them use
		// the view fields it assigns.
		setContentLayout(R.layout.setting_companyinfo);
		initViews();
		setListener();
		setLyMode();
		getCompanyInfoDetail();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		lyHeader = (LinearLayout) findViewById(R.id.lyHeader);
		// The logo header only opens the photo picker once edit mode enables it, so taps in detail
		// mode do nothing.
		lyHeader.setEnabled(false);
		imgComLogo = (RoundedImageView) findViewById(R.id.imgComLogo);
		CommonViewUtil.setRoundImageView(imgComLogo);
		etComName = (EditText) findViewById(R.id.etComName);
		etComAddress = (EditText) findViewById(R.id.etComAddress);
		etComPhone = (EditText) findViewById(R.id.etComPhone);
		btnOK = (Button) findViewById(R.id.btnOK);

		setTitle(R.string.companyset_title);

		headerLoadView = (HeaderLoadView) findViewById(R.id.headerLoadView);
		// The retry header stays disabled until a fetch fails, and the data area stays hidden
		// until the first successful fetch.
		headerLoadView.setEnabled(false);
		lyData = (LinearLayout) findViewById(R.id.lyData);
		lyData.setVisibility(View.GONE);

		lyHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelPhotoDialog();
			}
		});

		// Turns on cropping in BaseActivity; the handler below receives the path of the cropped
		// image.
		setCropPhoto(true);
		setCropPhotoHandler(new ICropPhotoHandler() {

			@Override
			public void cropPhoto(String photoPath) {
				// For a demo account the tip is shown, and neither the displayed logo nor logoFile
				// changes.
				if (getIsDemo()) {
					showDemoTipDialog();
				} else {
					String imageUri = photoPath;
					if (!imageUri.contains("file://")) {
						imageUri = new StringBuffer().append("file://").append(imageUri).toString();
					}

					imgComLogo.setTag(imageUri);

					LogUtil.d("jife", "adapter  imageUri:" + imageUri);
					ImageLoader.getInstance().displayImage(imageUri, imgComLogo,
							BaseApplication.getDefaultDisplayOptions());

					LogUtil.d("jife", "==photoPath==" + photoPath);
					// The raw path, not the URI, becomes the file that is uploaded on save.
					logoFile = new File(photoPath);
				}

			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back in edit mode returns to detail without saving: typed text stays in the fields but
		// is not sent, and the logo header is locked again.
		if (mode == MODE_EDIT) {
			mode = MODE_DETAIL;
			setLyMode();
			showRightTvMenu(R.string.action_edit);
			setTitle(R.string.companyset_title);
			lyHeader.setEnabled(false);
		} else {
			finish();
			exitAnim();
		}
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		setImgBtnLeftListenr(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// In detail mode this switches to edit and relabels the menu "done". In edit mode it
		// validates, saves on success, and then returns to detail mode either way; a failed
		// validation only shows its toast.
		showRightTvMenuAndListener(R.string.action_edit, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mode == MODE_DETAIL) {
					mode = MODE_EDIT;
					lyHeader.setEnabled(true);
					showRightTvMenu(R.string.action_done);
					setTitle(R.string.companyset_title2);
				} else {
					lyHeader.setEnabled(false);
					if (validate()) {
						changeCompanyInfo(etComName.getText().toString(), etComAddress.getText().toString(),
								etComPhone.getText().toString());
					}
					setTitle(R.string.companyset_title);
					showRightTvMenu(R.string.action_edit);
					mode = MODE_DETAIL;
				}

				// Runs after either branch so the field enablement and btnOK visibility match the
				// new mode.
				setLyMode();
			}
		});

		// Visible only in edit mode. Unlike the menu, it leaves the mode unchanged when validation
		// fails.
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validate()) {
					changeCompanyInfo(etComName.getText().toString(), etComAddress.getText().toString(),
							etComPhone.getText().toString());
				}
			}
		});

		headerLoadView.setLoadClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The load animation starts before the request, and getCompanyInfoDetail ends it
				// through loadFailed or by hiding the header.
				headerLoadView.startLoad();
				getCompanyInfoDetail();
			}
		});
	}

	/**
	 * 设置显示状态
	 */
	private void setLyMode() {
		if (mode == MODE_DETAIL) {
			setEditCanEdit(false);
			btnOK.setVisibility(View.GONE);
		} else {
			setEditCanEdit(true);
			btnOK.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置输入框可以编辑
	 * 
	 * @param canEdit
	 */
	private void setEditCanEdit(boolean canEdit) {

		etComName.setEnabled(canEdit);
		etComPhone.setEnabled(canEdit);
		etComAddress.setEnabled(canEdit);
	}

	/**
	 * 显示选取照片对话框
	 */
	private void showSelPhotoDialog() {
		List<ListFunItem> funItems = new ArrayList<ListFunItem>();
		funItems.add(new ListFunItem(19944, 0, getString(R.string.sel_camera)));
		funItems.add(new ListFunItem(19933, 0, getString(R.string.sel_locpoto)));

		CusDialogTools.createListStyleCustomDialog(this, funItems, R.style.CustomDialogOld,
				new ListItemOnItemClickListener() {
					@Override
					public void listViewOnItemOnclicListener(ListFunItem funItem, Dialog dialogInterface) {
						// 19944: 拍照, 19933: 本地相册
						if (funItem.getTag() == 19944) {
							takePhoto();
						} else if (funItem.getTag() == 19933) {
							startSelPhoto();
						}

						if (dialogInterface != null) {
							dialogInterface.dismiss();
						}
					}
				});
	}

	/* 请求api */

	/**
	 * 获取公司详情
	 */
	private void getCompanyInfoDetail() {
		// When offline, the retry header is enabled right away so the user can try again once
		// connected.
		if (!isNetworkAvailable()) {
			showNotHasNetWorkTip();
			headerLoadView.setEnabled(true);
			headerLoadView.loadFailed();
		} else {
			SystemApi.getCommpanyInfo(getToken(), getGid(), new ApiCallBack() {

				@Override
				public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
					// ErrorCodeUtil.checkStatusCode decides success from the status code and
					// response; only then is the data area shown and the header hidden.
					if (ErrorCodeUtil.checkStatusCode(statusCode, CompanyInfoSettingActivity.this, response)) {
						lyData.setVisibility(View.VISIBLE);
						String name = response.optString("name");
						String telephone = response.optString("telephone");
						String address = response.optString("address");
						setCompanyInfo(name, address, telephone);
						// The logo is optional. Its thumb_img is a path relative to
						// GlobalConfig.BASE_URL, so the two are joined to form the URL.
						JSONObject logo_img = response.optJSONObject("logo_img");
						if (logo_img != null) {
							// 加载头像
							ImageLoader.getInstance().displayImage(
									GlobalConfig.BASE_URL + logo_img.optString("thumb_img"), imgComLogo,
									BaseApplication.getDefaultDisplayOptions());
						}
						headerLoadView.setVisibility(View.GONE);
					} else {
						headerLoadView.setVisibility(View.VISIBLE);
						headerLoadView.loadFailed();
						headerLoadView.setEnabled(true);
					}
				}
			});
		}
	}

	/**
	 * 公司信息
	 * <ul>
	 * <li>name</li>
	 * <li>address</li>
	 * <li>telephone</li>
	 * </ul>
	 * .
	 * 
	 * @param name
	 *            名称
	 * @param address
	 *            地址
	 * @param phone
	 *            电话
	 */
	private void setCompanyInfo(String name, String address, String phone) {

		// The address also counts the literal text "null" as unset, which is what Android's
		// optString returns for a JSON null.
		if (TextUtils.isEmpty(address) || "null".equals(address)) {
			// 未设置
			etComAddress.setText(R.string.not_setting);
		} else {
			etComAddress.setText(address);
		}

		if (TextUtils.isEmpty(phone)) {
			// 未设置
			etComPhone.setText(R.string.not_setting);
		} else {
			etComPhone.setText(phone);
		}

		if (TextUtils.isEmpty(name)) {
			// 未设置
			etComName.setText(R.string.not_setting);
		} else {
			etComName.setText(name);
		}
	}

	/**
	 * 验证
	 * 
	 * @return boolean
	 */
	private boolean validate() {
		// Checks run in order. A name of only spaces shows the blank-space tip, an empty name
		// shows the name-required tip, and a phone of only spaces shows the blank-space tip. For
		// example, name "Acme" with phone "138 0000" passes and leaves comPhone as "1380000". The
		// address is not checked.
		boolean valid = false;

		comName = etComName.getText().toString();
		if (StringUtil.isWhiteSpace(comName)) {
			ToastUtil.showMessage(this, R.string.input_blankspaceErrorTip);
		} else if (TextUtils.isEmpty(comName)) {
			ToastUtil.showMessage(this, R.string.input_compnameTip);
		} else {
			comPhone = etComPhone.getText().toString();

			if (StringUtil.isWhiteSpace(comPhone)) {
				ToastUtil.showMessage(this, R.string.input_blankspaceErrorTip);
			} else {
				comPhone = StringUtil.replaceBlank(comPhone);
				valid = true;
			}

		}

		return valid;
	}

	/**
	 * 修改公司信息
	 * 
	 * @param name
	 * @param address
	 * @param telephone
	 */
	private void changeCompanyInfo(String name, String address, String telephone) {
		// A demo account gets the tip and nothing is sent; offline, a toast is shown instead.
		if (getIsDemo()) {
			showDemoTipDialog();
		} else {
			if (!isNetworkAvailable()) {
				ToastUtil.showMessage(CompanyInfoSettingActivity.this, R.string.network_isavailable);
			} else {
				showProgressDialog(R.string.loading);

				SystemApi.changeCommpanyInfo(getToken(), getUid(), getGid(), name, address, telephone, logoFile,
						new ApiCallBack() {

							@Override
							public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
								// The progress dialog closes for both outcomes. On failure the
								// screen stays in its current mode with the entered text intact.
								closeProgressDialog();
								if (ErrorCodeUtil.checkStatusCode(statusCode, CompanyInfoSettingActivity.this,
										response)) {
									ToastUtil.showSucessToastView(CompanyInfoSettingActivity.this,
											R.string.change_suc);
									SysUtil.hideInput(CompanyInfoSettingActivity.this);

									// Saves the new name app-wide; CompanySetMenuActivity reads it
									// for its heading.
									BaseApplication.getInstance().saveMyCommpanyname(name);
									setCompanyInfo(name, address, telephone);
									mode = MODE_DETAIL;
									showRightTvMenu(R.string.action_edit);
									setLyMode();
									// RESULT_OK tells the caller the company info changed before
									// this screen closes.
									setResult(RESULT_OK);
									finish();
									exitAnim();
								}
							}
						});
			}
		}

	}
}
