/*
 * Runs once per process: it records itself as the shared instance, installs the crash handler,
 * starts the push and map SDKs and configures the image loader. After that it is a typed front
 * over the per-user shared-preference keys, where strings read as empty and flags read as true
 * until saved. It also runs a one-shot location lookup whose result is broadcast only inside the
 * app's own package.
 */
package com.bravania.android;

import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;
import cn.zalravio.android.GlobalConfig;
import cn.zalravio.android.SharePreferenceConstant;

import com.baidu.mapapi.SDKInitializer;
import com.bravania.android.util.SharePreferenceUtil;
import com.bravania.android.util.image.ImageQuality;
import com.bravania.android.util.log.GlobalExceptionHandler;
import com.bravania.android.util.log.LogUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;
import java.util.Locale;

/**
 * The application: holds the logged-in user's token, uid and gid and the other per-user state in
 * the shared preferences (SharePreferenceUtil), sets up the image loader, push and map SDKs, and
 * gets the device location for the screens.
 */
public class BaseApplication extends Application {

	private static final String TAG = "BaseApplication";

	/**
	 * Set in onCreate and read by getInstance(); it is null before the application object has been
	 * created.
	 */
	private static BaseApplication instance;

	/**
	 * Both option sets are built on their first request and then shared by every caller.
	 */
	private static DisplayImageOptions defaultDisplayOptions;

	private static DisplayImageOptions userCircularHeaderDisplayOptions;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so anything called later in onCreate can already use getInstance().
		instance = this;
		// Installed before the SDKs start, so an uncaught exception thrown during their set-up
		// also reaches this handler.
		Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler(this));
		JPushInterface.init(this);
		SDKInitializer.initialize(this);
		initImageLoader();
	}

	private void initImageLoader() {
		// Thread priority NORM_PRIORITY - 2 is 5 - 2 = 3, which is below normal. LIFO loads the
		// most recently requested image first, so rows scrolled into view load before rows already
		// scrolled past. Only one decoded size per URI is kept in memory, and disk cache files are
		// named by the MD5 of the URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Photos and file thumbnails: cached in memory and on disk, no placeholder.
	 */
	public static DisplayImageOptions getDefaultDisplayOptions() {
		if (defaultDisplayOptions == null) {
			// considerExifParams turns photos to their EXIF orientation before display.
			defaultDisplayOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();
		}
		return defaultDisplayOptions;
	}

	/**
	 * User and contact heads: the round default head while loading, on failure and for an empty
	 * URI.
	 */
	public static DisplayImageOptions getUserCircularHeaderDisplayOptions() {
		if (userCircularHeaderDisplayOptions == null) {
			userCircularHeaderDisplayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_default_header_circular)
					.showImageOnFail(R.drawable.ic_default_header_circular)
					.showImageForEmptyUri(R.drawable.ic_default_header_circular)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();
		}
		return userCircularHeaderDisplayOptions;
	}

	// ---------------- 当前用户 ----------------

	public String getToken() {
		// Returns an empty string when no user has logged in or the key was never saved.
		return getString(SharePreferenceConstant.TOKEN);
	}

	public void setToken(String token) {
		saveString(SharePreferenceConstant.TOKEN, token);
	}

	public String getUid() {
		return getString(SharePreferenceConstant.UID);
	}

	public void setUid(String uid) {
		saveString(SharePreferenceConstant.UID, uid);
	}

	public String getGid() {
		return getString(SharePreferenceConstant.GID);
	}

	public void setGid(String gid) {
		saveString(SharePreferenceConstant.GID, gid);
	}

	/**
	 * The company the user chose at login; sent with the next (auto) login.
	 */
	public String getSelectedGid() {
		return getString(SharePreferenceConstant.USER_SELECTEDGID);
	}

	public void setSelectedGid(String gid) {
		saveString(SharePreferenceConstant.USER_SELECTEDGID, gid);
	}

	/**
	 * uid and gid of the previous login: a different one means the local data belongs to another
	 * user or company.
	 */
	public String getLastUid() {
		return getString(SharePreferenceConstant.LAST_UID);
	}

	public void setLastUid(String uid) {
		saveString(SharePreferenceConstant.LAST_UID, uid);
	}

	public String getLastGid() {
		return getString(SharePreferenceConstant.LAST_GID);
	}

	public void setLastGid(String gid) {
		saveString(SharePreferenceConstant.LAST_GID, gid);
	}

	/**
	 * Role id of the general manager (总经理) in the current company.
	 */
	public String getGMRid() {
		return getString(SharePreferenceConstant.GMRID);
	}

	public void saveGMrid(String rid) {
		saveString(SharePreferenceConstant.GMRID, rid);
	}

	public String getMyHeaderThums() {
		return getString(SharePreferenceConstant.MY_HEADER_THUMS);
	}

	public String getMyCommpanyname() {
		return getString(SharePreferenceConstant.MY_COMMPANYNAME);
	}

	public void saveMyCommpanyname(String name) {
		saveString(SharePreferenceConstant.MY_COMMPANYNAME, name);
	}

	public void setNeedUploadLoc(boolean isNeedUploadLoc) {
		SharePreferenceUtil.saveBooleanDataToSharePreference(this,
				SharePreferenceConstant.ISNEEDUPLOADLOC, isNeedUploadLoc);
	}

	public void saveLastSendAddress(String address) {
		saveString(SharePreferenceConstant.LAST_SEND_ADDRESS_STR, address);
	}

	public void saveLastSendAddressTime(long time) {
		// The long is stored as its decimal text, for example 90061 becomes "90061", so readers
		// must parse it back into a number.
		SharePreferenceUtil.saveStringDataToSharePreference(this,
				SharePreferenceConstant.LAST_SEND_ADDRESS_TIME, String.valueOf(time));
	}

	/**
	 * Upload quality of photos; Middle until the user picks one (CompressImageUtil reads the same
	 * key with the same default).
	 */
	public ImageQuality getImageUploadQuality() {
		// valueOf matches a constant's exact name, so saveImageUploadQuality should only be given
		// such a name, for example "Middle". Any other stored text makes valueOf throw
		// IllegalArgumentException.
		return ImageQuality.valueOf(SharePreferenceUtil.getStringDataByKey(this,
				SharePreferenceConstant.PREFS_KEY_IMAGE_UPLOAD_QUALITY,
				ImageQuality.Middle.toString()));
	}

	public void saveImageUploadQuality(String quality) {
		saveString(SharePreferenceConstant.PREFS_KEY_IMAGE_UPLOAD_QUALITY, quality);
	}

	// ---------------- 首次加载标记 ----------------

	public boolean isFirstLoadUserData() {
		// Flags read as true until they are saved as false, so a fresh install or cleared
		// preferences count as a first load.
		return getFlag(SharePreferenceConstant.ISFIRSTLOADUSERDATA);
	}

	public void saveFirstLoadUserData(boolean isFirst) {
		saveFlag(SharePreferenceConstant.ISFIRSTLOADUSERDATA, isFirst);
	}

	public boolean isFirstLoaddepData() {
		return getFlag(SharePreferenceConstant.ISFIRSTLOADDEPDATA);
	}

	public void saveFirstLoaddepData(boolean isFirst) {
		saveFlag(SharePreferenceConstant.ISFIRSTLOADDEPDATA, isFirst);
	}

	public boolean isFirstLoadRoleData() {
		return getFlag(SharePreferenceConstant.ISFIRSTLOADROLEDATA);
	}

	public void saveFirstLoadRoleData(boolean isFirst) {
		saveFlag(SharePreferenceConstant.ISFIRSTLOADROLEDATA, isFirst);
	}

	public boolean isFirstLoadCustomerData() {
		return getFlag(SharePreferenceConstant.ISFIRSTLOAD_CUSTOMER_DATA);
	}

	public void saveFirstLoadCustomerFlag(boolean isFirst) {
		saveFlag(SharePreferenceConstant.ISFIRSTLOAD_CUSTOMER_DATA, isFirst);
	}

	public boolean isFirstLoadCusContactData() {
		return getFlag(SharePreferenceConstant.ISFIRSTLOAD_CUSCONTACT_DATA);
	}

	public void saveFirstLoadCusContactData(boolean isFirst) {
		saveFlag(SharePreferenceConstant.ISFIRSTLOAD_CUSCONTACT_DATA, isFirst);
	}

	// ---------------- 上次加载时间（增量更新的 updated 参数）----------------

	public String getlastLoadUserDataDate() {
		// Empty until a load has saved a date.
		return getString(SharePreferenceConstant.LAST_LOAD_USERDATADATE);
	}

	public void saveLastLoadUserDataDate(String date) {
		saveString(SharePreferenceConstant.LAST_LOAD_USERDATADATE, date);
	}

	public String getLastLoadTreedate() {
		return getString(SharePreferenceConstant.LAST_LOAD_TREEDATE);
	}

	public void saveLastLoadTreedate(String date) {
		saveString(SharePreferenceConstant.LAST_LOAD_TREEDATE, date);
	}

	public String getLastLoadRoleTreedate() {
		return getString(SharePreferenceConstant.LAST_LOAD_ROLETREEDATE);
	}

	public void saveLastLoadRoleTreedate(String date) {
		saveString(SharePreferenceConstant.LAST_LOAD_ROLETREEDATE, date);
	}

	public void saveLastLoadCusdate(String date) {
		saveString(SharePreferenceConstant.LAST_LOAD_CUSTOMER_DATADATE, date);
	}

	public void saveLastLoadCusCondate(String date) {
		saveString(SharePreferenceConstant.LAST_LOAD_CUS_CONTACT_DATADATE, date);
	}

	private String getString(String key) {
		// Every string getter goes through here with "" as the default, so a missing key reads as
		// empty.
		return SharePreferenceUtil.getStringDataByKey(this, key, "");
	}

	private void saveString(String key, String value) {
		SharePreferenceUtil.saveStringDataToSharePreference(this, key, value);
	}

	private boolean getFlag(String key) {
		// The default is true, which is what marks the first load for every isFirstLoad flag.
		return SharePreferenceUtil.getBooleanDataByKey(this, key, true);
	}

	private void saveFlag(String key, boolean value) {
		SharePreferenceUtil.saveBooleanDataToSharePreference(this, key, value);
	}

	// ---------------- 定位 ----------------

	/**
	 * Asks the platform's LocationManager for one fix (network provider when it is on, else GPS).
	 * The fix, with its address looked up by the Geocoder, goes to the screens as the
	 * GlobalConfig.LOCATION_RECEIVER_ACTION broadcast (lat, lng, address, province, city,
	 * district), which BaseActivity hands to its ILocationReceiver.
	 */
	public void startLocation() {
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// getSystemService can return null; in that case no fix is requested and no broadcast is
		// sent.
		if (locationManager == null) {
			return;
		}
		// The network provider is used when it is enabled. Otherwise GPS is chosen without
		// checking whether it is enabled.
		String provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
				? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
		LogUtil.d(TAG, "===startLocation===" + provider);
		try {
			// Only one update is requested, so the listener gets at most one fix.
			// Looper.getMainLooper() makes onLocationChanged run on the main thread, which is why
			// the address lookup moves to its own thread.
			locationManager.requestSingleUpdate(provider, new LocationListener() {

				@Override
				public void onLocationChanged(Location location) {
					onLocationReceived(location);
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			}, Looper.getMainLooper());
		} catch (SecurityException e) {
			// Thrown when the app lacks location permission; the request is dropped and only a log
			// line is written.
			LogUtil.e(TAG, "no location permission: " + e.getMessage());
		} catch (IllegalArgumentException e) {
			// Thrown for a provider name the device does not know.
			LogUtil.e(TAG, "no location provider: " + e.getMessage());
		}
	}

	/**
	 * The Geocoder may block on the network, so the address is looked up off the main thread.
	 */
	private void onLocationReceived(final Location location) {
		new Thread() {
			@Override
			public void run() {
				double lat = location.getLatitude();
				double lng = location.getLongitude();
				String address = "";
				String province = "";
				String city = "";
				String district = "";
				try {
					// Locale.CHINA asks for place names in Chinese; at most 1 result is requested,
					// and only the first one is used.
					List<Address> addresses = new Geocoder(BaseApplication.this, Locale.CHINA)
							.getFromLocation(lat, lng, 1);
					if (addresses != null && !addresses.isEmpty()) {
						Address item = addresses.get(0);
						province = nonNull(item.getAdminArea());
						city = nonNull(item.getLocality());
						district = nonNull(item.getSubLocality());
						StringBuilder sb = new StringBuilder();
						// Address lines are joined with no separator. getMaxAddressLineIndex() is
						// -1 when there are no lines, so the loop runs zero times and address
						// stays empty.
						for (int i = 0; i <= item.getMaxAddressLineIndex(); i++) {
							sb.append(nonNull(item.getAddressLine(i)));
						}
						address = sb.toString();
					}
				} catch (Exception e) {
					// Any exception from the lookup leaves the text fields empty, but the
					// broadcast below still goes out with the coordinates.
					LogUtil.e(TAG, "geocoder failed: " + e.getMessage());
				}
				LogUtil.d(TAG, "===location===" + lat + "," + lng + " " + address);
				Intent intent = new Intent(GlobalConfig.LOCATION_RECEIVER_ACTION);
				// Limiting the intent to this package keeps the location from reaching receivers
				// in other apps.
				intent.setPackage(getPackageName());
				// lat and lng are sent as double extras. The four text extras are never null, at
				// worst empty.
				intent.putExtra("lat", lat);
				intent.putExtra("lng", lng);
				intent.putExtra("address", address);
				intent.putExtra("province", province);
				intent.putExtra("city", city);
				intent.putExtra("district", district);
				sendBroadcast(intent);
			}
		}.start();
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}
}
