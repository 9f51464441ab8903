/*
 * Base activity that the app's screens extend: it supplies a shared title bar and content
 * container, edge-swipe closing, a reusable progress dialog, and helpers for launch-intent extras
 * and profile values kept in shared preferences. On creation it inflates the base layout, binds
 * the title-bar views and registers two broadcast receivers that pass location updates and
 * numbered commands to handlers that subclasses set. Gallery picking, camera capture, cropping and
 * document picking are launched with request codes 32, 33, 34 and 35, and their results return
 * through onActivityResult, which corrects rotation and passes paths to the registered
 * IPhotoHanlder, ICropPhotoHandler or IDocSelHanlder. Subclasses must call super.onCreate before
 * using the title or content methods, because those views and the swipe layout are bound only
 * there. It also checks for app updates, asks for store ratings and reports resume and pause to
 * the analytics and push libraries.
 */
package com.bravania.android;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;
import cn.zalravio.android.PhotoConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.SystemApi;

import com.umeng.analytics.MobclickAgent;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.activity.common.select.CommonSelectTabActivity;
import com.bravania.android.activity.common.select.doc.DocModel;
import com.bravania.android.activity.common.select.doc.DocPreviewActivity;
import com.bravania.android.activity.common.select.doc.DocTabMainActivity;
import com.bravania.android.activity.photoview.PhotoViewActivity;
import com.bravania.android.model.file.DocumentModel;
import com.bravania.android.service.UpdateService;
import com.bravania.android.util.ClipboardManagerUtil;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.FileUtil;
import com.bravania.android.util.SharePreferenceUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.image.ImageQuality;
import com.bravania.android.util.image.ImageUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.cusdialog.listener.ListItemOnItemClickListener;
import com.oblatro.cusdialog.model.ListFunItem;
import com.oblatro.cusdialog.util.CusDialogTools;
import com.oblatro.util.GpsUtil;
import com.oblatro.util.IntentUtil;
import com.oblatro.util.NetType;
import com.oblatro.util.NetUtil;
import com.oblatro.util.SysUtil;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;

/**
 * Extends the swipe-back library's activity so that getSwipeBackLayout is available to turn the
 * edge-swipe closing gesture on or off.
 */
public class BaseActivity extends SwipeBackActivity {
	/**
	 * One dialog, created on the first showProgressDialog call and reused after that;
	 * closeProgressDialog only dismisses it and keeps the instance.
	 */
	ProgressDialog progressDialog;
	/**
	 * Launch intent stored in onCreate. Every getIntent…ByKey helper reads this field, so it is
	 * still null if those helpers are called before super.onCreate has run.
	 */
	Intent intent;

	TextView tvRightMenu;
	Button btnIKnow;
	TextView tvTitle;
	View commonTitle;
	ImageView imgPullDown;
	View contentView;
	LinearLayout lyContent,lyTitle;
	SwipeBackLayout swipeBackLayout;
	ILocationReceiver iLocationReceiver;//定位接收器
	ActionCMDReceiver actionCMDReceiver;//ActionCMD接收器
	IActionCmdHandler actionCmdHandler;
	INotifyNumDataChanged iNotifyNumDataChanged;
	LocationReceiver locationReceiver;
	boolean isNeedRestartHubService=true;
	IPhotoHanlder iPhotoHanlder;
	/**
	 * When true, a picked or captured photo goes to the system crop screen instead of to
	 * iPhotoHanlder, and only the cropped file reaches cropPhotoHandler.
	 */
	boolean isCropPhoto;
	ICropPhotoHandler cropPhotoHandler;
	IDocSelHanlder iDocSelHanlder;
	boolean isActive;
	boolean isCanTouchBack=true;
	/**
	 * File that takePhoto hands to the camera as EXTRA_OUTPUT. The request-33 result reads the
	 * photo from here because the camera writes into this file and does not return the image
	 * itself.
	 */
	File fileCamera;
	/**
	 * Current time in milliseconds plus ".jpg". takePhoto sets a new value, and the crop result
	 * (request 34) sets another new value.
	 */
	String photoUploadTempName="";
	View rlFirBackTip;
	ProgressBar pbTitle;
	/**
	 * Subclasses can clear this with setNeedShowBackTip(false) before onResume so the back-gesture
	 * tip is not checked.
	 */
	boolean isNeedShowBackTip=true;
	private ImageButton imgBtnLeft,imgBtnRight;
	private ImageButton imgBtnCal;
	Context context;
	/**
	 * Loaded from preferences in showStarAppDialog. dividerCount is kept in a field so the refuse
	 * button's listener can raise it and save it.
	 */
	int laucherCount ;
	int dividerCount;
	/**
	 * Receives the documents returned by DocTabMainActivity under request 35, one DocModel per
	 * returned path.
	 */
	public static interface IDocSelHanlder{
		public void selDoc(List<DocModel> docModelList);
	}
	public void setNeedRestartHubService(boolean isNeedRestartHubService) {
		this.isNeedRestartHubService = isNeedRestartHubService;
	}
	/**
	 * Receives the absolute path of the cropped bitmap after the request-34 branch has written it
	 * to the upload directory.
	 */
	public interface ICropPhotoHandler{
		public void cropPhoto(String photoFileAbsolutePath);
	}
	/**
	 * selPhoto is called for gallery results (32) and takePhoto for camera results (33). Both
	 * receive the path after rotation handling, which can be a rotated copy instead of the
	 * original file.
	 */
	public static interface IPhotoHanlder{
		public void selPhoto(String picturePath);
		public void takePhoto(String takePhotoFileAbsolutePath);
	}
	public void setiDocSelHanlder(IDocSelHanlder iDocSelHanlder) {
		this.iDocSelHanlder = iDocSelHanlder;
	}
	/**
	 * Converts the EXIF orientation tag into degrees for updateAttachedImage: ROTATE_90 gives 90,
	 * ROTATE_180 gives 180 and ROTATE_270 gives 270. A missing tag (read as NORMAL), any other
	 * orientation value, or an exception while reading the file gives 0, so the image is left
	 * unrotated.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (Exception e) {

		}
		return degree;
	}
	/**
	 * Shows the open-GPS dialog only when GpsUtil reports GPS off; when GPS is on, nothing
	 * happens.
	 */
	protected void checkGPSIsOpened() {
		if (!GpsUtil.isOpenGps(this)) {
			showIsOpenGpsDailg();
		}
	}
	/**
	 * The null and isShowing checks let this be called when no dialog was ever created or it is
	 * already closed. Any exception from dismiss is swallowed.
	 */
	public void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Slide transition for closing. onBackPressed applies it after finishing.
	 */
	public void exitAnim(){
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		LogUtil.d("jife", "====");
	}
	/**
	 * Calls super.onBackPressed directly and skips this class's override, so exitAnim's slide does
	 * not play. Only roll_down plays, with no enter animation (0).
	 */
	public void exitRolloutAnim(){
		super.onBackPressed();
		overridePendingTransition(0,R.anim.roll_down);
	}
	/**
	 * Session identity values (gid, token, uid) come from the application singleton, not from this
	 * activity's preferences.
	 */
	protected String getGid() {
		return BaseApplication.getInstance().getGid();
	}
	protected String getImei() {
		String imei = SysUtil.getUniqueId(this);
		return imei;
	}
	/**
	 * These getters all read the stored launch intent through IntentUtil under the given key.
	 */
	public boolean[] getIntentBooleanArrays(String key) {
		return IntentUtil.getIntentBooleanArrays(intent, key);
	}
	public boolean getIntentBooleanByKey(String key) {
		return IntentUtil.getIntentBooleanByKey(intent, key);
	}
	public double getIntentDoubleByKey(String key) {
		return IntentUtil.getIntentDoubleByKey(intent, key);
	}
	public int getIntentIntByKey(String key) {
		return IntentUtil.getIntentIntByKey(intent, key);
	}
	public ArrayList<Integer> getIntentIntegerArrayList(String key) {
		return IntentUtil.getIntentIntegerArrayList(intent, key);
	}
	public Serializable getIntentObjectByKey(String key) {
		return IntentUtil.getIntentObjectByKey(intent, key);
	}
	public ArrayList<String> getIntentStringArrayList(String key) {
		return IntentUtil.getIntentStringArrayList(intent, key);
	}
	public String getIntentStringByKey(String key) {
		return IntentUtil.getIntentStringByKey(intent, key);
	}
	/**
	 * The profile getters default to an empty string, and gender defaults to 1 when nothing has
	 * been saved. Their keys must match the save methods further down; renaming a key on only one
	 * side makes the getter return the default.
	 */
	public String getMyEmail() {
		return SharePreferenceUtil.getStringDataByKey(this, "MY_email", "");
	}
	public int getMyGender() {
		return SharePreferenceUtil.getIntDataByKey(this,
				"MY_gender", 1);
	}
	public String getMyHeaderThums() {
		return SharePreferenceUtil.getStringDataByKey(this, "my_header_thums", "");
	}
	public String getMyMobileno() {
		return SharePreferenceUtil.getStringDataByKey(this, "my_mobileno", "");
	}
	public String getMyRealname() {
		return SharePreferenceUtil.getStringDataByKey(this, "MY_realname", "");
	}
	public String getMySignature() {
		return SharePreferenceUtil.getStringDataByKey(this, "MY_signature", "");
	}
	protected String getToken() {
		String token= BaseApplication.getInstance().getToken();
		LogUtil.d("jife", "token:"+token);
		return token;
	}
	protected String getUid() {
		return BaseApplication.getInstance().getUid();
	}
	public void gotoInAnim(){
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
	/**
	 * The preview URL is GlobalConfig.BASE_URL joined directly with the document's html_url. The
	 * result comes back under request code 144, which this class's onActivityResult ignores, so a
	 * subclass must handle it.
	 */
	public void gotoDocPreViewActivity(DocumentModel documentModel,boolean isCanDel) {
		Intent intent = new Intent(this, DocPreviewActivity.class);
		intent.putExtra("IS_CANDEL", isCanDel);
		intent.putExtra("DID", documentModel.getId());
		intent.putExtra("TARGETURL", GlobalConfig.BASE_URL + documentModel.getHtml_url());
		startActivityForResult(intent, 144);
		gotoInAnim();
	}
	/**
	 * Passes the URL list and the starting index. It uses startActivity because no result is
	 * expected.
	 */
	public void gotoPhotoViewActivity(ArrayList<String> imageUrls,int defaultPos) {
		Intent intent = new Intent(this, PhotoViewActivity.class);
		intent.putStringArrayListExtra("IMAGELIST_KEY", imageUrls);
		intent.putExtra("DEFAULT_POSITION", defaultPos);
		startActivity(intent);
		overridePendingTransition(R.anim.scale_bigin, R.anim.roll);
	}
	public void gotoRollInAnim(){
		overridePendingTransition(R.anim.roll_up, R.anim.roll);
	}
	/**
	 * The people-selection result returns under request code 41, which only subclasses can handle.
	 */
	protected void gotoSelectPeoCommonTabActivity(boolean isSignSel,int selType) {
		Intent intent = new Intent(this, CommonSelectTabActivity.class);
		intent.putExtra("isSignSel", isSignSel);
		intent.putExtra("type", selType);
		startActivityForResult(intent, 41);
		gotoInAnim();
	}
	/**
	 * The button hiders use INVISIBLE so the title bar keeps its layout space, while hideTitleView
	 * and hideTvMenu use GONE and remove the space.
	 */
	public void hideImgBtnLeft(){
		if (imgBtnLeft != null) {
			imgBtnLeft.setVisibility(View.INVISIBLE);
		}
	}
	public void hideImgBtnRight(){
		if (imgBtnRight != null) {
			imgBtnRight.setVisibility(View.INVISIBLE);
		}
	}
	public void hideTitleProgressBar() {
		if (pbTitle != null) {
			pbTitle.setVisibility(View.INVISIBLE);
		}
	}
	public void hideTitleView() {
		if (commonTitle != null) {
			commonTitle.setVisibility(View.GONE);
		}
	}
	public void hideTvMenu() {
		if (tvRightMenu != null) {
			tvRightMenu.setVisibility(View.GONE);
		}
	}
	/**
	 * Compares the names of the enum values. Returns true only for High or Un_Disposal and false
	 * for every other quality.
	 */
	protected boolean imageQuiltyIsHighOrUn_Disposal() {
		boolean isHighOrUn_Disposal;
			String imageUploadQuality = BaseApplication.getInstance().getImageUploadQuality().toString();
			if (imageUploadQuality.equals(ImageQuality.Un_Disposal.toString())
					|| imageUploadQuality.equals(ImageQuality.High.toString())) {
				isHighOrUn_Disposal = true;
			} else {
				isHighOrUn_Disposal = false;
			}
		return isHighOrUn_Disposal;
	}
	/**
	 * isAutoLoadMore controls both pull-load and scroll-load. listView may be null, in which case
	 * only the refresh wrapper is configured. A cache color hint of 0 keeps the list background
	 * transparent while scrolling.
	 */
	public void initPullToRefreshListViewParam(PullToRefreshListView pullToRefreshListView,
			ListView listView,boolean pullRefreshEnabled,boolean isAutoLoadMore,boolean isNotHasDivider,boolean isSelectedTrans) {
		pullToRefreshListView.setPullRefreshEnabled(pullRefreshEnabled);
		pullToRefreshListView.setPullLoadEnabled(isAutoLoadMore);
		pullToRefreshListView.setScrollLoadEnabled(isAutoLoadMore);
		if(listView!=null){
			if (isSelectedTrans) {
				listView.setSelector(getResources().getDrawable(R.drawable.transparent));
			}
			listView.setCacheColorHint(0);
			if (isNotHasDivider) {
				
				listView.setDividerHeight(0);
				listView.setDivider(null);
			}
			listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		}
	}
	/**
	 * Unlike initPullToRefreshListViewParam, pull-up loading is always off here and only
	 * scroll-loading follows isAutoLoadMore. listView must not be null.
	 */
	public void initPullToRefreshListViewParamHeight20(PullToRefreshListView pullToRefreshListView,
			ListView listView,boolean pullRefreshEnabled,boolean isAutoLoadMore) {
		pullToRefreshListView.setPullRefreshEnabled(pullRefreshEnabled);
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(isAutoLoadMore);
		listView.setSelector(getResources().getDrawable(R.drawable.transparent));
		listView.setCacheColorHint(0);
		// ListView.setDivider resets the divider height to the drawable's height (0 for null), so
		// the height of 20 must be set after this call.
		listView.setDivider(null);
		listView.setDividerHeight(20);
		listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	}
	/**
	 * Needs R.layout.base to contain commonTitle, firBackTip and btnIKnow, because these views are
	 * used without null checks. Tapping the tip or its button hides the tip through the same
	 * CommonViewUtil call.
	 */
	private void initViews() {
		context=this;
		rlFirBackTip = findViewById(R.id.firBackTip);
		btnIKnow = (Button) findViewById(R.id.btnIKnow);
		lyTitle=(LinearLayout) findViewById(R.id.lyTitle);
		lyContent=(LinearLayout) findViewById(R.id.lyContent);
		imgPullDown=(ImageView) findViewById(R.id.imgPullDown);
		commonTitle = findViewById(R.id.commonTitle);
		imgBtnLeft = (ImageButton) commonTitle.findViewById(R.id.imgBtnLeft);
		imgBtnRight = (ImageButton) commonTitle.findViewById(R.id.imgBtnRight);
		imgBtnCal=(ImageButton) commonTitle.findViewById(R.id.imgBtnCal);
		tvTitle = (TextView) commonTitle.findViewById(R.id.tvTitle);
		tvRightMenu = (TextView) commonTitle.findViewById(R.id.tvRightMenu);
		pbTitle = (ProgressBar) commonTitle.findViewById(R.id.pbTitle);
		rlFirBackTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CommonViewUtil.hideTipView(BaseActivity.this, rlFirBackTip, 2);
			}
		});
		btnIKnow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonViewUtil.hideTipView(BaseActivity.this, rlFirBackTip, 2);
			}
		});
	}
	/**
	 * Makes the tip visible when the preference is true or has never been saved. When it is false,
	 * visibility is left as the layout set it; nothing here hides the tip.
	 */
	protected void isNeedShowBackTip() {
		boolean isneedshowbacktip = SharePreferenceUtil
				.getBooleanDataByKey(this, "isneedshowbacktip",
						true);
		if (isneedshowbacktip) {
			rlFirBackTip.setVisibility(View.VISIBLE);
		}
	}
	protected boolean isNetworkAvailable() {
		return NetUtil.isNetworkAvailable(this);
	}
	protected boolean isWifiNetWork() {
		return NetUtil.getCurrentNetType(this)==NetType.WIFI;
	}
	/**
	 * Completes both the pull-down and the pull-up state, so the spinner stops whichever direction
	 * started the refresh.
	 */
	protected void notifyPullRefreshComplete(
			PullToRefreshListView pullToRefreshListView) {
		pullToRefreshListView.onPullDownRefreshComplete();
		pullToRefreshListView.onPullUpRefreshComplete();
	}
	/**
	 * 选择照片回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code matches a launcher in this class: 35 selDoc, 32 startSelPhoto, 33
		// takePhoto, 34 startCropPhoto. Other codes, cancelled results, and a null data intent for
		// 35, 32 and 34 only reach super.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 35
				&& resultCode == RESULT_OK && data != null) {
			// The lists start empty, so missing extras give the handler an empty list. Paths and
			// types are paired by index, e.g. namePaths[1] with types[1].
			ArrayList<String> namePaths = new ArrayList<String>();
			ArrayList<Integer> types = new ArrayList<Integer>();
			if (data.hasExtra("SEL_DOCMODEL_NAMEPATHS")) {
				namePaths = data
						.getStringArrayListExtra("SEL_DOCMODEL_NAMEPATHS");
			}
			if (data.hasExtra("SEL_DOCMODEL_NAMES")) {
				types = data
						.getIntegerArrayListExtra("SEL_DOCMODEL_NAMES");
			}
			List<DocModel> docModels = new ArrayList<DocModel>();
			for (int i = 0; i < namePaths.size(); i++) {
				DocModel docModel = new DocModel(namePaths.get(i), types.get(i));
				docModels.add(docModel);
			}
			if (iDocSelHanlder != null) {
				iDocSelHanlder.selDoc(docModels);
			}
		} 
		else if (requestCode == 32
				&& resultCode == RESULT_OK && null != data) {
			// Gallery result: the content URI is queried to get the file path on disk and the
			// orientation stored for the image.
			Uri uri = data.getData();
			String photPath = "";
			Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
			int rotate = 0;
			if (cursor != null) {
				try {
					int columnIndex;
					if (cursor.getColumnIndex(MediaStore.Images.Media.DATA) == -1) {
						columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
					} else {
						columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					}
					int rotateIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
					if (cursor.moveToFirst()) {
						photPath = cursor.getString(columnIndex);
						// When the orientation column is absent, rotate stays 0.
						if (rotateIndex > 0) {
							rotate = cursor.getInt(rotateIndex);
						}
					}
					// The cursor is closed before the image check so that the early return does
					// not leave it open.
					cursor.deactivate();
					cursor.close();
					// A file that is not an image stops here with a toast, and no handler is
					// called.
					if (!CommonUtil.checkFileIsImage(photPath)) {
						ToastUtil.showFailedToastView(this,
								"请选择图片文件");
						return;
					}
					LogUtil.d("jife", "rotate:"+rotate);
					// The path is replaced by updateAttachedImage's result: a rotated copy, or the
					// original file if rotation failed.
					photPath = updateAttachedImage(photPath, rotate).getAbsolutePath();
				} catch (Exception e) {
					ToastUtil.showFailedToastView(this, "选择图片失败");
					cursor.close();
					return;
				}
			} else {
				// Without a cursor the path comes from the URI itself. rotate stays 0 in this
				// case, so no stored orientation is applied.
				photPath = CommonUtil.getFilePath(uri);//取文件的路径方法. 文件管理器的选中的文件路径
				if (!CommonUtil.checkFileIsImage(photPath)) {
					ToastUtil.showFailedToastView(this,
							"请选择图片文件");
					return;
				}
				photPath = updateAttachedImage(photPath, rotate).getAbsolutePath();
			}
			LogUtil.d("jife", "sel ====photoPath:"+photPath);
			// In crop mode the selection goes back out through request 34, and iPhotoHanlder is
			// not called.
			if (isCropPhoto) {
				startCropPhoto(Uri.fromFile(new File(photPath)));
			}else {
				if (iPhotoHanlder != null) {
					iPhotoHanlder.selPhoto(photPath);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		else if (resultCode == RESULT_OK
				&& requestCode == 33) {
			String photPath = "";
			// Uses the file set by takePhoto, because the camera wrote the photo there. When the
			// file is absent, only an error is logged.
			if (fileCamera != null && fileCamera.exists()) {
				photPath = fileCamera.getPath();
			} else {
				LogUtil.e("jife", "拍照图片 失败");
				return;
			}
			// Camera files carry their rotation in EXIF, not in a media-store column, so the
			// degrees are read from the file.
			int rotate = readPictureDegree(photPath);
			LogUtil.d("jife", "rotate:"+rotate);
			photPath = updateAttachedImage(photPath, rotate).getAbsolutePath();
			LogUtil.d("jife", "==photPath===:"+photPath);
			if (isCropPhoto) {
				startCropPhoto(Uri.fromFile(new File(photPath)));
			}else{
				if (iPhotoHanlder != null) {
					iPhotoHanlder.takePhoto(photPath);
				}
			}
		} else if (34 == requestCode && resultCode == RESULT_OK&&null!=data) {
				// The crop screen returns a bitmap under "data" because startCropPhoto sets
				// return-data. The bitmap is written as PNG to a new upload file with a new
				// millisecond name.
				Bitmap bmap = data.getParcelableExtra("data");
				photoUploadTempName = System.currentTimeMillis() + ".jpg";
				File photo = PhotoConfig.getUploadFile(photoUploadTempName);
				LogUtil.d("jife", "photoUploadTempName:"+photoUploadTempName);
				FileOutputStream foutput = null;
				try {
					foutput = new FileOutputStream(photo);
					bmap.compress(Bitmap.CompressFormat.PNG, 100, foutput);
					// 把数据写入文件
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				} finally {
					try {
						if (foutput != null) {
							foutput.close();
						}
					} catch (IOException e) {
					}
				}
				if (cropPhotoHandler!=null) {
					// The path is built again from the same name, so it points at the file just
					// written.
					String cropPhotoPath = PhotoConfig.getUploadFile(photoUploadTempName).getAbsolutePath();
					LogUtil.d("jife", "=cropPhotoPath==="+cropPhotoPath);
					cropPhotoHandler.cropPhoto(cropPhotoPath);
				}
		}
	}
	@Override
	public void onBackPressed() {
		// Finishes first, then sets the transition, which then applies to this closing activity.
		super.onBackPressed();
		exitAnim();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent=getIntent();
		swipeBackLayout=getSwipeBackLayout();
		setContentView(R.layout.base);
		AppManager.getAppManager().addActivity(this);
		initViews();
		regReceiver();
		setCanTouchBack(true);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		if (isNeedShowBackTip ) {
			isNeedShowBackTip();
		}
		LogUtil.d("jife", "=BaseActivity=onResume==");
		boolean getServiceState=isMyServiceRunning();
		LogUtil.d("jife", "====getServiceState ======"+getServiceState);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.d("jife", "=BaseActivity=onStop==");
		if (!isAppOnForeground()) {
			isActive=false;
		}
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		LogUtil.d("jife", "=BaseActivity=onRestoreInstanceState==");
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogUtil.d("jife", "=BaseActivity=onSaveInstanceState==");
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onDestroy() {
		LogUtil.d("jife", "===baseActivity onDestroy====");
		super.onDestroy();
		if(locationReceiver!=null){
			unregisterReceiver(locationReceiver);
		}
		if(actionCMDReceiver!=null){
			unregisterReceiver(actionCMDReceiver);
		}
	}
	/**
	 * Each instance registers its own receivers, so one broadcast on these actions reaches every
	 * BaseActivity between onCreate and onDestroy, including the one that sent it.
	 */
	private void regReceiver() {
		locationReceiver=new LocationReceiver();
		IntentFilter locationFilter=new IntentFilter("com.bravania.android.locationreceive");
		registerReceiver(locationReceiver, locationFilter);
		actionCMDReceiver=new ActionCMDReceiver();
		IntentFilter actionCmdFilter=new IntentFilter("com.bravania.android.action.cmd");
		registerReceiver(actionCMDReceiver,actionCmdFilter);
	}
	/**
	 * Stops location delivery before onDestroy. Setting the field to null keeps onDestroy from
	 * unregistering the receiver a second time.
	 */
	protected void unReginsterReceiver() {
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}
	/**
	 * The save methods write the same keys the getMy… methods read.
	 */
	public void saveMyEmail(String value) {
		SharePreferenceUtil.saveStringDataToSharePreference(this, "MY_email", value);
	}
	public void saveMyGender(int value) {
		SharePreferenceUtil.saveIntDataToSharePreference(this,"MY_gender", value);
	}
	public void saveMyHeaderThums(String value) {
		SharePreferenceUtil.saveStringDataToSharePreference(this, "my_header_thums", value);
	}
	public void saveMyMobileno(String value) {
		SharePreferenceUtil.saveStringDataToSharePreference(this, "my_mobileno", value);
	}
	public void saveMyRealName(String value) {
		SharePreferenceUtil.saveStringDataToSharePreference(this, "MY_realname", value);
	}
	public void saveMySignature(String value) {
		SharePreferenceUtil.saveStringDataToSharePreference(this, "MY_signature", value);
	}
	/**
	 * Broadcasts the data-changed action with a flag for the receivers. No receiver in this class
	 * listens for this action.
	 */
	protected void sendUserDataChangedReceiver(boolean isNeedLoadDataFromNetServer) {
		Intent intent=new Intent();
		intent.putExtra("isNeedLoadDataFromNetServer", isNeedLoadDataFromNetServer);
		intent.setAction("com.bravania.android.userdatachanged");
		sendBroadcast(intent);
	}

	/**
	 * Needs swipeBackLayout, which onCreate assigns, and turns the edge-swipe gesture on or off.
	 * onCreate turns it on by default.
	 */
	public void setCanTouchBack(boolean isCanTouchBack) {
		this.isCanTouchBack = isCanTouchBack;
		swipeBackLayout.setEnableGesture(isCanTouchBack);
		LogUtil.d("jife", "======="+isCanTouchBack);
	}
	public void setContentBackgound(int color) {
		lyContent.setBackgroundColor(color);
	}
	/**
	 * The layout is inflated with a null parent, so its root layout params are dropped and
	 * replaced by fill_parent on both axes. Its background is removed so that lyContent's colour
	 * from setContentBackgound shows through. Each call adds another view; earlier ones are not
	 * replaced.
	 */
	public void setContentLayout(int resId) {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(resId, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		contentView.setLayoutParams(layoutParams);
		contentView.setBackgroundDrawable(null);
		if(lyContent!=null){
			lyContent.addView(contentView);
		}
	}
	/**
	 * Adds the view with the layout params it already has, after any content added earlier.
	 */
	public void setContentLayout(View view) {
		if(lyContent!=null){
			lyContent.addView(view);
		}
	}
	public void setCropPhoto(boolean isCropPhoto) {
		this.isCropPhoto = isCropPhoto;
	}
	public void setCropPhotoHandler(ICropPhotoHandler cropPhotoHandler) {
		this.cropPhotoHandler = cropPhotoHandler;
	}
	public void setiLocationReceiver(ILocationReceiver iLocationReceiver) {
		this.iLocationReceiver = iLocationReceiver;
	}
	/**
	 * The left and right button setters have no null checks, except setImgBtnRightResAndListenr,
	 * so they work only after onCreate has bound the title views.
	 */
	public void setImgBtnLeftListenr(View.OnClickListener listener) {
		imgBtnLeft.setOnClickListener(listener);
	}
	public void setImgBtnLeftRes(int resId){
		imgBtnLeft.setImageResource(resId);
	}
	public void setImgBtnLeftResAndListenr(int resId,View.OnClickListener listener) {
		imgBtnLeft.setVisibility(View.VISIBLE);
		imgBtnLeft.setImageResource(resId);
		imgBtnLeft.setOnClickListener(listener);
	}
	public void setImgBtnRightistenr(View.OnClickListener listener) {
		imgBtnRight.setVisibility(View.VISIBLE);
		imgBtnRight.setOnClickListener(listener);
	}
	public void setImgBtnRightRes(int resId){
		imgBtnRight.setVisibility(View.VISIBLE);
		imgBtnRight.setImageResource(resId);
	}
	public void setImgBtnRightResAndListenr(int resId,View.OnClickListener listener) {
		if(imgBtnRight!=null){
			imgBtnRight.setVisibility(View.VISIBLE);
			imgBtnRight.setImageResource(resId);
			imgBtnRight.setOnClickListener(listener);
		}
	}
	public ImageButton getImgBtnCal() {
		return imgBtnCal;
	}
	public void setiNotifyNumDataChanged(
			INotifyNumDataChanged iNotifyNumDataChanged) {
		this.iNotifyNumDataChanged = iNotifyNumDataChanged;
	}
	public void setiPhotoHanlder(IPhotoHanlder iPhotoHanlder) {
		this.iPhotoHanlder = iPhotoHanlder;
	}
	/**
	 * Formats the time as month-day hour:minute in the device's default time zone, with no year.
	 */
	protected void setLastUpdateTime(PullToRefreshListView pullToRefreshListView,long time) {
		String text = new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
		pullToRefreshListView.setLastUpdatedLabel(text);
	}

	/**
	 * Shows the pull-down arrow and makes the whole title row respond to the listener.
	 */
	protected void setTitleOnClickListern(View.OnClickListener listener) {
		if (imgPullDown!=null) {
			imgPullDown.setVisibility(View.VISIBLE);
		}
		if (lyTitle!=null) {
			lyTitle.setOnClickListener(listener);
		}
	}
	public void setNeedShowBackTip(boolean isNeedShowBackTip) {
		this.isNeedShowBackTip = isNeedShowBackTip;
	}
	/**
	 * The text menu and the right image button are mutually exclusive: showing the text sets the
	 * button to GONE. The showRightTvMenu variants do the same.
	 */
	public void setRightTvMenu(int resId) {
		if (tvRightMenu != null) {
			tvRightMenu.setText(resId);
			tvRightMenu.setVisibility(View.VISIBLE);
			imgBtnRight.setVisibility(View.GONE);
		}
	}
	public void setRightTvMenu(String menuStr) {
		if (tvRightMenu != null) {
			tvRightMenu.setText(menuStr);
			tvRightMenu.setVisibility(View.VISIBLE);
			imgBtnRight.setVisibility(View.GONE);
		}
	}
	@Override
	public void setTitle(int resId) {
		setTitle(getString(resId));
	}
	public void setTitle(String title) {
		this.tvTitle.setText(title);
	}
	public void setTitleTextColro(int color) {
		tvTitle.setTextColor(color);
	}
	public void setTitleViewBackground(int resId) {
		commonTitle.setBackgroundResource(resId);
	}
	protected void showImageQuiltyTipDialog(
			CommonDialog.ICommonDialogListener commonDialogListener) {
		CommonDialog.showDialog(this, getString(R.string.freind_notifytip),
				getString(R.string.nowifi_uploadtip), commonDialogListener);
	}
	/**
	 * 显示打开GPS提示
	 */
	private void showIsOpenGpsDailg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.freind_notifytip))
				.setMessage(getString(R.string.gpsclosed_tip))
				.setPositiveButton(getString(R.string.dialog_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								GpsUtil.gotoSetGpsActivity(BaseActivity.this);
							}
						})
				.setNegativeButton(getString(R.string.dialog_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 取消
							}
						}).create().show();
	}
	protected void showNotHasNetWorkTip() {
		ToastUtil.showMessage(this, R.string.network_isavailable);
	}
	public void showProgressDialog(int resId) {
		showProgressDialog(getString(resId));
	}
	/**
	 * Outside taps do not close the dialog, but the back key can still cancel it by default. Later
	 * calls change the message and show the same instance again.
	 */
	public void showProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}
	public void showRightTvMenu(int resId) {
		if (tvRightMenu != null) {
			tvRightMenu.setText(resId);
			tvRightMenu.setVisibility(View.VISIBLE);
			imgBtnRight.setVisibility(View.GONE);
		}
	}
	public void showRightTvMenu(String menuStr) {
		if (tvRightMenu != null) {
			tvRightMenu.setText(menuStr);
			tvRightMenu.setVisibility(View.VISIBLE);
			imgBtnRight.setVisibility(View.GONE);
		}
	}
	public void showRightTvMenuAndListener(int resId,View.OnClickListener listener){
		if(tvRightMenu!=null){
			tvRightMenu.setText(resId);
			tvRightMenu.setOnClickListener(listener);
			tvRightMenu.setVisibility(View.VISIBLE);
			imgBtnRight.setVisibility(View.GONE);
		}
	}
	public void showRightTvMenuAndListener(String menuStr,View.OnClickListener listener){
		if(tvRightMenu!=null){
			tvRightMenu.setText(menuStr);
			tvRightMenu.setOnClickListener(listener);
			tvRightMenu.setVisibility(View.VISIBLE);
			imgBtnRight.setVisibility(View.GONE);
		}
	}
	/**
	 * The spinner takes the right button's place. hideTitleProgressBar does not make the button
	 * visible again.
	 */
	public void showTitleProgressBar() {
		if (imgBtnRight != null) {
			imgBtnRight.setVisibility(View.GONE);
		}
		if (pbTitle != null) {
			pbTitle.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Asks for a square 1:1 crop scaled to 250 by 250. return-data makes the crop screen return
	 * the bitmap in the result extras, which the request-34 branch saves to a file.
	 */
	public void startCropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 34);
	}
	/**
	 * The last-updated label is set to the current time before the refresh starts, so it shows
	 * when this refresh began.
	 */
	protected void startDoPullRefreshing(
			PullToRefreshListView pullToRefreshListView) {
		setLastUpdateTime(pullToRefreshListView,System.currentTimeMillis());
		pullToRefreshListView.doPullRefreshing(true,
				100L);
	}
	/**
	 * From API 19 the intent picks from the media-store images; earlier versions use GET_CONTENT.
	 * setDataAndType applies to both. The result returns as request 32.
	 */
	public void startSelPhoto() {
		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		if (Build.VERSION.SDK_INT >= 19) {  
			// for kitkat  
			openAlbumIntent = new Intent(Intent.ACTION_PICK,  
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
		} else {  
			// pre-kitkat  
			openAlbumIntent.setAction(Intent.ACTION_GET_CONTENT);  
		}  
		openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(openAlbumIntent,32);
	}
	/**
	 * Each call makes a new file name and stores the target in fileCamera before launching, so the
	 * request-33 result can find the photo.
	 */
	public void takePhoto() {
		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		photoUploadTempName = System.currentTimeMillis() + ".jpg";
		LogUtil.d("jife", "photoUploadTempName:"+photoUploadTempName);
		fileCamera = PhotoConfig.getUploadFile(photoUploadTempName);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(fileCamera));
		startActivityForResult(cameraIntent, 33);
	}
	/**
	 * The DocTabMainActivity result returns as request 35 and is turned into DocModels for
	 * iDocSelHanlder.
	 */
	public void selDoc() {
		Intent intent = new Intent(this, DocTabMainActivity.class);
		startActivityForResult(intent, 35);
		gotoInAnim();
	}
	protected void delUploadCache() {
		FileUtil.delAllFile(PhotoConfig.PHOTO_UPLOAD_TEMP_DIA);
	}
	/**
	 * The copy is named the current millisecond time plus "rotated_." plus the source extension,
	 * and placed in the upload directory. If ImageUtil reports failure, the original file is
	 * returned, so callers get either a new copy or the untouched source.
	 */
	private File updateAttachedImage(String path, int rotation) {
		File imageFile = new File(path);
		File dest = PhotoConfig.getUploadFile(System.currentTimeMillis()
				+ "rotated_." + FileUtil.getFileExtensionFromUrl(path));
		int rotateDegrees = rotation;
		boolean rotatedSucuss = ImageUtil.rotateImageFile(imageFile, dest,
				rotateDegrees);
		if (!rotatedSucuss) {
			dest = imageFile;
		}
		return dest;
	}
	/**
	 * Confirming logs out through AppManager, taking a demo user toward registration; cancelling
	 * does nothing.
	 */
	protected void showDemoTipDialog() {
		CommonDialog.showDialog(this, "友情提示","您当前使用的是体验账户，不能完成此操作。如您需要进一步操作，需要注册，是否现在注册？", new CommonDialog.ICommonDialogListener() {
			@Override
			public void clickOk() {
				AppManager.getAppManager().logout(BaseActivity.this);
			}
			@Override
			public void clickCancel() {
			}
		},true);
	}
	/**
	 * Demo mode is off unless the ISDEMO preference has been saved as true.
	 */
	protected boolean getIsDemo() {
		return SharePreferenceUtil.getBooleanDataByKey(this, "ISDEMO", false);
	}
	/**
	        * 程序是否在前台运行
	        * 
	        * @return
	        */
	public boolean isAppOnForeground() {
	        // Returns a list of application processes that are running on the
	        // device

	        ActivityManager activityManager = (ActivityManager) getApplicationContext()
	                        .getSystemService(Context.ACTIVITY_SERVICE);
	        String packageName = getApplicationContext().getPackageName();

	        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
	                        .getRunningAppProcesses();
	        if (appProcesses == null)
	                return false;

	        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
	                // The name of the process that this object is associated with.
	                if (appProcess.processName.equals(packageName)
	                                && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	                        return true;
	                }
	        }

	        return false;
	}
	private boolean isMyServiceRunning() {
	    return false;
	}
	//--------------------------ActionCmd-----------------
	public void sendCmdBroadCast(int cmd, Map<String, String> dataMap) {
		Intent intent = new Intent();
		intent.setAction("com.bravania.android.action.cmd");
		intent.putExtra("action_cmd_key", cmd);
		if (dataMap != null) {
			Set<String> keySet = dataMap.keySet();
			for (String key : keySet) {
				intent.putExtra(key, dataMap.get(key));
			}
		}
		sendBroadcast(intent);
	}
	public void setActionCmdHandler(IActionCmdHandler actionCmdHandler) {
		this.actionCmdHandler = actionCmdHandler;
	}
	//星星应用评价
	protected void showStarAppDialog() {
		//检查当前使用次数
		laucherCount = SharePreferenceUtil.getIntDataByKey(this, "APP_LAUCHER_COUNT", 0);
		dividerCount = SharePreferenceUtil.getIntDataByKey(this, "DIVIDERCOUNT", 5);
		//是否提示frag
		boolean isGotoStarApped=SharePreferenceUtil.getBooleanDataByKey(this, "ISGOTO_STARAPP", false);
		if (laucherCount%dividerCount==0 && !isGotoStarApped) {
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle("应用评价");
			builder.setMessage("亲,您的肯定将是我们最大的动力!去市场给我们一个好评吧,谢谢。");
			builder.setPositiveButton("去评价一下", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					gotoStarApp();
				}
			});
			builder.setNegativeButton("残忍拒绝", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The divider is saved so the larger interval still applies after the app
					// restarts.
					dividerCount+=55;
					SharePreferenceUtil.saveIntDataToSharePreference(BaseActivity.this, "DIVIDERCOUNT", dividerCount);
				}
			});
			builder.create().show();
		}
	}
	/**
	 * The flag is saved before launching, so the rating prompt stays off even if no app can open
	 * the market link and the exception is swallowed.
	 */
	protected void gotoStarApp() {
		SharePreferenceUtil.saveBooleanDataToSharePreference(BaseActivity.this, "ISGOTO_STARAPP", true);
		try {
			Uri uri = Uri.parse("market://details?id=" + SysUtil.getPackageName(this));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
		}
	}
	/**
	 * Shows a one-item list dialog. Tapping the item copies copyStr, not itemStr, to the clipboard
	 * and shows a toast.
	 */
	public void showCopyTextDialog(String itemStr,final String copyStr) {
		 List<ListFunItem> funItems=new ArrayList<ListFunItem>();
		 funItems.add(new ListFunItem(0, itemStr));
		 CusDialogTools.createListStyleCustomDialog(this,funItems ,  R.style.CustomDialogOld, new ListItemOnItemClickListener() {
			@Override
			public void listViewOnItemOnclicListener(ListFunItem funItem,
					Dialog dialog) {
				if (dialog!=null) {
					dialog.dismiss();
				}
				ClipboardManagerUtil.copyStrToClipboard(BaseActivity.this, copyStr);
				ToastUtil.showMessage(BaseActivity.this, "已复制到剪贴板");
			}
		 });
	}

	/**
	 * Sends the installed version name with an "android_" prefix. An update dialog appears only
	 * when the server's version_code is greater than the installed one; optInt returns 0 for a
	 * missing field, so a missing code never triggers it. isNeedTipBack controls the "already
	 * latest" toast.
	 */
	public void getLastVersion(final boolean isNeedTipBack) {
		SystemApi.getLastApkVersion(getToken(), "android_"+SysUtil.getVerName(this),"android", new ApiCallBack() {
			@Override
			public void onGetResult(String requestUrl, int statusCode,JSONObject response) {
				int verCode=response.optInt("version_code");
				if (verCode>SysUtil.getVerCode(BaseActivity.this)) {
					int isMustUpdate=response.optInt("must_update");
					showVerUpdateDialog(response.optString("desc"),response.optString("app"),isMustUpdate);
				}else{
					if (isNeedTipBack) {
						ToastUtil.showMessage(BaseActivity.this, "已是最新版本");
					}
				}
			}
		});
	}
	/**
	 * When must_update is 1, the dialog has no cancel button. Confirming starts UpdateService with
	 * the download URL.
	 */
	private void showVerUpdateDialog(String updateMsg ,final String downApkUrl,int  isMustUpdate) {
		boolean isNegativeButton=true;
		if (isMustUpdate==1) {
			isNegativeButton=false;
		}
		CommonDialog.showDialog(this, "版本更新提示", updateMsg, new CommonDialog.ICommonDialogListener() {
			@Override
			public void clickOk() {
				Intent serIntent=new Intent(BaseActivity.this,UpdateService.class);
				serIntent.putExtra("DOWNLOAD_APKURL", downApkUrl);
				serIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startService(serIntent);
			}
			@Override
			public void clickCancel() {

			}
		}, isNegativeButton);
	}

	/**
	 * Reads the coordinates and address parts from the broadcast and passes them to
	 * iLocationReceiver. Nothing happens when no receiver is set.
	 */
	class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.bravania.android.locationreceive")) {
				LogUtil.d("jife", "==LocationReceiver=onReceive====");
				double lat = IntentUtil.getIntentDoubleByKey(intent, "lat");
				double lng = IntentUtil.getIntentDoubleByKey(intent, "lng");
				String strAddress = IntentUtil.getIntentStringByKey(intent, "address");
				String province = IntentUtil.getIntentStringByKey(intent, "province");
				String city = IntentUtil.getIntentStringByKey(intent, "city");
				String district = IntentUtil.getIntentStringByKey(intent, "district");
				if (iLocationReceiver != null) {
					iLocationReceiver.locationReceiver(lat, lng, strAddress, province,  city, district);
				}
			}
		}
	}
	/**
	 * Passes the command number and the whole intent on, so the handler can read the string extras
	 * that sendCmdBroadCast copied from its map.
	 */
	class ActionCMDReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.bravania.android.action.cmd")) {
				int actionCmd=IntentUtil.getIntentIntByKey(intent, "action_cmd_key");
				if (actionCmdHandler!=null) {
					actionCmdHandler.onReceiveCmd(actionCmd, intent);
				}
			}
		}
	}

}
