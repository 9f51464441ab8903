/*
 * Sends HTTP requests through one shared AsyncHttpClient and reports every outcome to an
 * ApiCallBack as the request URL, a status code and a JSON object. There are plain GET and POST
 * calls, multipart POSTs for a list of images and documents or a single file, one for a user
 * header file and one for an optional logo. Each method builds RequestParams from a string map,
 * sets the timeout on the shared client, then sends with a JsonHttpResponseHandler. The handler's
 * three callbacks write the shared errorCode and responseJsonObject fields and then pass them to
 * the callback. A file that cannot be found skips the network and reports code 0 with an empty
 * object.
 */
package cn.jpush.android.api.http;

import android.content.Context;

import cn.jpush.android.api.ApiCallBack;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.bravania.android.BaseApplication;
import com.bravania.android.model.PhotoModel;
import com.bravania.android.util.image.CompressImageUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.SysUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

/**
 * Every member is static, so all callers share one client, its header and timeout, and the two
 * result fields below.
 */
public class HttpUtil {

	/**
	 * Created lazily by getInstance; read it only through that method so the header and context
	 * override are in place.
	 */
	static AsyncHttpClient asyncHttpClient;
	static String TAG = "httputil";
	/**
	 * Milliseconds: 45 seconds for get and post, while FILE_TIMEOUT gives multipart uploads 180
	 * seconds.
	 */
	static final int TIMEOUT = 45 * 1000;
	static final int FILE_TIMEOUT = 180 * 1000;
	/**
	 * These two fields are shared by every request. A null success response leaves the previous
	 * object in place, so a callback can receive the object from an earlier request. Concurrent
	 * requests overwrite each other's values.
	 */
	static JSONObject responseJsonObject = new JSONObject();
	/**
	 * Status code of the most recently finished request, starting at 200; the missing-file paths
	 * pass 0 straight to the callback without touching it.
	 */
	static int errorCode = 200;

	// ================GET方法=====================
	public static void get(final String requestUrl,
			Map<String, String> mapParams, final ApiCallBack apiCallBack) {
		// Unlike the POST methods, nothing is added here: neither source nor gid is put, so the
		// query holds exactly the caller's map.
		LogUtil.e(TAG, "===requestUrl==" + requestUrl);
		RequestParams requestParams = new RequestParams(mapParams);
		LogUtil.d(TAG, "==GET==requestParams:" + requestParams.toString());

		// The timeout is a setting of the shared client, so it is set again before each GET; a
		// preceding upload may have left it at FILE_TIMEOUT.
		getInstance().setTimeout(TIMEOUT);
		getInstance().get(requestUrl, requestParams,
				new JsonHttpResponseHandler() {

					// Overload taking the raw response string: the callback still gets a JSON
					// object, a fresh empty one, never the text.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						LogUtil.e(TAG, "====onFailure====" + requestUrl
								+ statusCode);
						errorCode = statusCode;
						responseJsonObject = new JSONObject();
						if (apiCallBack != null) {
							apiCallBack.onGetResult(requestUrl, errorCode,
									responseJsonObject);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						try {
							LogUtil.d(TAG, "====onFailure===="+requestUrl + statusCode);
							errorCode = statusCode;
							// A JSON error body is handed on as is, so the callback sees the
							// server's fields together with the failing status code.
							if (errorResponse != null) {
								responseJsonObject = errorResponse;
							} else {
								responseJsonObject = new JSONObject();
							}
							if (apiCallBack != null) {
								apiCallBack.onGetResult(requestUrl, errorCode,
										responseJsonObject);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						LogUtil.d(TAG, "====onSuccess====");
						errorCode = statusCode;
						if (response != null) {
							responseJsonObject = response;
						}
						if (apiCallBack != null) {
							apiCallBack.onGetResult(requestUrl, errorCode,
									responseJsonObject);
						}
					}
				});
	}

	// ============POST方法================
	public static void post(final String requestUrl,
			Map<String, String> mapParams, final ApiCallBack apiCallBack) {
		// A null map is replaced so source can be added; a non-null map is the caller's own object
		// and still holds the source entry after this call.
		if (mapParams==null) {
			mapParams=new HashMap<String, String>();
		}
		// Put into the map before RequestParams copies it, so source is part of the request.
		mapParams.put("source", "android");
		RequestParams requestParams = new RequestParams(mapParams);
		LogUtil.e(TAG, "=post==requestUrl==" + requestUrl);
		LogUtil.d(TAG, "==post==mapParams:" + mapParams.toString());

		// gid is filled from BaseApplication only when the caller has none, so addComment and
		// delComment send the gid they were given. This entry goes only into requestParams, so the
		// map logged above does not show it.
		if (!mapParams.containsKey("gid")) {
			requestParams.put("gid", BaseApplication.getInstance().getGid());// 加上gid
		}

		// Resets the shared client to the short timeout after any earlier upload that set
		// FILE_TIMEOUT.
		getInstance().setTimeout(TIMEOUT);
		getInstance().post(requestUrl, requestParams,
				new JsonHttpResponseHandler() {
					// Same handling as in get: the raw string is dropped and the callback gets a
					// new empty object with the status code.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						LogUtil.e(TAG, "====onFailure====" + requestUrl
								+ statusCode);
						errorCode = statusCode;
						responseJsonObject = new JSONObject();
						if (apiCallBack != null) {
							apiCallBack.onGetResult(requestUrl, errorCode,
									responseJsonObject);
						}
					};

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						LogUtil.d(TAG, "====onFailure===statusCode="
								+ requestUrl + statusCode);
						if (throwable!=null) {
							LogUtil.e(TAG, "====onFailure====" + throwable.toString());
						}
						
						errorCode = statusCode;
						if (errorResponse != null) {
							responseJsonObject = errorResponse;
							LogUtil.d(TAG, "====onFailure====errorResponse:"
									+ errorResponse.toString());
						} else {
							responseJsonObject = new JSONObject();
						}
						if (apiCallBack != null) {
							apiCallBack.onGetResult(requestUrl, errorCode,
									responseJsonObject);
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						LogUtil.d(TAG, "====onSuccess====" + "statusCode:"
								+ statusCode + "=response=" + response);
						errorCode = statusCode;
						if (response != null) {
							responseJsonObject = response;
						}
						if (apiCallBack != null) {
							apiCallBack.onGetResult(requestUrl, errorCode,
									responseJsonObject);
						}
					}
				});
	}
	
	// ==============带文件的POST方法===============================================

	public static void postFile(final Context context,
			final String requestUrl, Map<String, String> mapParams,
			List<PhotoModel> photoModels, final ApiCallBack apiCallBack) {
		// Passes isAdd as false, so images are compressed and sent under indexed keys img0, img1
		// and so on.
		postFile(context, requestUrl, mapParams, photoModels, false, apiCallBack);
	}

	public static void postFile(final Context context,
			final String requestUrl, Map<String, String> mapParams, File file,
			final ApiCallBack apiCallBack) {
		// A single file becomes a one-item list sent with isAdd true, so it goes uncompressed
		// under img. A null file falls back to post, which uses the 45 second timeout and adds gid
		// only when the map lacks it.
		if (file!=null) {
			List<PhotoModel> photoModels=new ArrayList<PhotoModel>();
			PhotoModel photoModel=new PhotoModel(1, file.getAbsolutePath(), false);
			photoModels.add(photoModel);
			postFile(context, requestUrl, mapParams, photoModels, true, apiCallBack);
		}else {
			post(requestUrl, mapParams, apiCallBack);
		}
	}

	/**
	 * 
	 * @param context
	 * @param requestUrl
	 * @param mapParams
	 * @param photoModels
	 * @param isAdd
	 *            为true时图片不压缩，都以img参数上传
	 * @param apiCallBack
	 */
	public static void postFile(final Context context,
			final String requestUrl, Map<String, String> mapParams,
			List<PhotoModel> photoModels, final boolean isAdd,
			final ApiCallBack apiCallBack) {
		LogUtil.e(TAG, "===requestUrl==" + requestUrl);
		List<File> imgFiles = new ArrayList<File>();
		List<File> docFiles = new ArrayList<File>();
		// photoModels must not be null. Entries with fileType 1 are treated as images and
		// everything else as documents, except those already on the server (isFromNet).
		for (PhotoModel photoModel : photoModels) {
			if (photoModel.getFileType() == 1) {
				imgFiles.add(new File(photoModel.getPhotoPath()));
			} else if (!photoModel.isFromNet()) {
				docFiles.add(new File(photoModel.getPhotoPath()));
			}
		}
		LogUtil.e(TAG, "===imgFiles.size==" + imgFiles.size());

		if (mapParams == null) {
			//如果参数为空
			mapParams = new HashMap<String, String>();
		}
		// Added to the caller's map, which therefore keeps the entry after the call.
		mapParams.put("source", "android");
		
		
		RequestParams requestParams = new RequestParams(mapParams);
		try {
			// gid is always put here from BaseApplication, whether or not the map already has one,
			// unlike post.
			requestParams.put("gid", BaseApplication.getInstance().getGid());// 加上gid

			// i is declared outside the loops and reused; the second loop starts it again at 0.
			int i = 0;
			for (i = 0; i < imgFiles.size(); i++) {
				// With isAdd every image uses the same key img and is sent as the original file.
				if (isAdd) {
					requestParams.put("img", (imgFiles.get(i)));
				} else {
					// Each image is compressed first and the result goes under a key built from
					// its index, for example the third image under img2.
					File commpressFile = CompressImageUtil.compressImage(
							imgFiles.get(i), context);
					requestParams.put("img" + i, commpressFile);
				}

			}

			// Document keys continue after the image count: two images and one document give img0,
			// img1 and img2. With isAdd and one image the keys are img and img1.
			for (i = 0; i < docFiles.size(); i++) {
				requestParams.put("img" + (imgFiles.size() + i),
						(docFiles.get(i)));
			}
		} catch (FileNotFoundException e) {
			// A missing file stops the request, and the callback gets a failure with an empty
			// object.
			LogUtil.e(TAG, "file not find");
			if (apiCallBack != null) {
				apiCallBack.onGetResult(requestUrl, 0, new JSONObject());
			}
			return;
		}
		LogUtil.d(TAG, "==post==requestParams:" + requestParams.toString());

		// The long timeout stays on the shared client until the next get or post sets TIMEOUT
		// again.
		getInstance().setTimeout(FILE_TIMEOUT);
		getInstance().post(requestUrl, requestParams,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						LogUtil.e(TAG, "====onFailure====" + requestUrl+ statusCode);
						errorCode = statusCode;
						responseJsonObject = new JSONObject();
						if (apiCallBack != null) {
							apiCallBack.onGetResult(requestUrl, errorCode,
									responseJsonObject);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// In this handler the callback runs before the throwable is logged, so the
						// log lines follow the callback's own work.
						errorCode = statusCode;
						if (errorResponse != null) {
							responseJsonObject = errorResponse;
							LogUtil.d(TAG, "====onFailure===="+requestUrl + errorResponse.toString());
						} else {
							responseJsonObject = new JSONObject();
						}
						if (apiCallBack != null) {
							apiCallBack.onGetResult(requestUrl, errorCode,
									responseJsonObject);
						}
						if (throwable!=null) {
							LogUtil.e(TAG, "====onFailure====" + throwable.toString());
						}
						
						LogUtil.d(TAG, "====onFailure====" + statusCode);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						LogUtil.d(TAG, "====onSuccess====" + statusCode);
						errorCode = statusCode;
						if (response != null) {
							responseJsonObject = response;
							LogUtil.d(TAG, "====onSuccess===response=" + response.toString());
						}
						if (apiCallBack != null) {
							apiCallBack.onGetResult(requestUrl, errorCode,
									responseJsonObject);
						}
					}
				});
	}

	/**
	 * mapParams must not be null here. The file is sent under original, and a missing file makes
	 * the callback get a failure without sending the request.
	 */
	public static void changeUserHeader(final String requestUrl,
			Map<String, String> mapParams, final File requestFile,
			final ApiCallBack apiCallBack) {
		LogUtil.e(TAG, "===requestUrl==" + requestUrl);

		mapParams.put("source", "android");
		// The map is copied after source is added; gid and the file are then put straight into
		// requestParams.
		RequestParams requestParams = new RequestParams(mapParams);
		try {
			requestParams.put("gid", BaseApplication.getInstance().getGid());// 加上gid
			requestParams.put("original", requestFile);
		} catch (FileNotFoundException e) {
			LogUtil.e(TAG, "file not find");
			if (apiCallBack != null) {
				apiCallBack.onGetResult(requestUrl, 0, new JSONObject());
			}
			return;
		}

		LogUtil.d(TAG, "====requestParams:" + requestParams.toString());

		// Uploads use the long timeout on the shared client, which later plain calls reset.
		getInstance().setTimeout(FILE_TIMEOUT);
		getInstance().post(requestUrl, requestParams,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						LogUtil.e(TAG, "====onFailure====" + requestUrl
								+ statusCode);
						errorCode = statusCode;
						responseJsonObject = new JSONObject();
						if (apiCallBack != null) {
							apiCallBack.onGetResult(requestUrl, errorCode,
									responseJsonObject);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						errorCode = statusCode;
						if (errorResponse != null) {
							responseJsonObject = errorResponse;
							LogUtil.d(TAG, "====onFailure===="+requestUrl + errorResponse.toString());
						} else {
							responseJsonObject = new JSONObject();
						}
						if (apiCallBack != null) {
							apiCallBack.onGetResult(requestUrl, errorCode,
									responseJsonObject);
						}
						if (throwable!=null) {
							LogUtil.e(TAG, "====onFailure====" + throwable.toString());
						}
						
						LogUtil.d(TAG, "====onFailure====" + statusCode);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						LogUtil.d(TAG, "====onSuccess====" + statusCode);
						errorCode = statusCode;
						if (response != null) {
							responseJsonObject = response;
							LogUtil.d(TAG, "====onSuccess===response=" + response.toString());
						}
						if (apiCallBack != null) {
							apiCallBack.onGetResult(requestUrl, errorCode,
									responseJsonObject);
						}
					}
				});
	}
	
	/**
	 * 
	 * @param requestUrl
	 * @param mapParams
	 * @param requestFile  可以为null
	 * @param apiCallBack
	 */
	public static void changeComInfoAndLogo(final String requestUrl,
			Map<String, String> mapParams, final File requestFile,
			final ApiCallBack apiCallBack) {
		LogUtil.e(TAG, "===requestUrl==" + requestUrl);

		// mapParams must not be null here, because source is put into it directly.
		mapParams.put("source", "android");
		RequestParams requestParams = new RequestParams(mapParams);
		try {
			requestParams.put("gid", BaseApplication.getInstance().getGid());// 加上gid
			// A null file is allowed: the request then carries only the form fields, with no
			// logo_img part.
			if (requestFile!=null) {
				requestParams.put("logo_img", requestFile);
			}
			
		} catch (FileNotFoundException e) {
			LogUtil.e(TAG, "file not find");
			if (apiCallBack != null) {
				// A logo file that cannot be found reports code 0 with an empty object and sends
				// nothing.
				apiCallBack.onGetResult(requestUrl, 0, new JSONObject());
			}
			return;
		}

		LogUtil.d(TAG, "====requestParams:" + requestParams.toString());

		getInstance().setTimeout(FILE_TIMEOUT);
		getInstance().post(requestUrl, requestParams,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						LogUtil.e(TAG, "====onFailure====" + requestUrl
								+ statusCode);
						errorCode = statusCode;
						responseJsonObject = new JSONObject();
						if (apiCallBack != null) {
							apiCallBack.onGetResult(requestUrl, errorCode,
									responseJsonObject);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						errorCode = statusCode;
						if (errorResponse != null) {
							responseJsonObject = errorResponse;
							LogUtil.d(TAG, "====onFailure===="+requestUrl + errorResponse.toString());
						} else {
							responseJsonObject = new JSONObject();
						}
						if (apiCallBack != null) {
							apiCallBack.onGetResult(requestUrl, errorCode,
									responseJsonObject);
						}
						if (throwable!=null) {
							LogUtil.e(TAG, "====onFailure====" + throwable.toString());
						}
						
						LogUtil.d(TAG, "====onFailure====" + statusCode);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						LogUtil.d(TAG, "====onSuccess====" + statusCode);
						errorCode = statusCode;
						if (response != null) {
							responseJsonObject = response;
							LogUtil.d(TAG, "====onSuccess===response=" + response.toString());
						}
						if (apiCallBack != null) {
							apiCallBack.onGetResult(requestUrl, errorCode,
									responseJsonObject);
						}
					}
				});
	}
	
	//===================================================================
	private synchronized static AsyncHttpClient getInstance() {
		// Synchronized, so two threads calling at once cannot each build a client; after the first
		// call the same instance is always returned.
		if (asyncHttpClient == null) {
			asyncHttpClient = new AsyncHttpClient() {
				// Each request gets a context of its own over the client's shared one: the shared one would
				// hand a request the connection of another that has just finished.
				@Override
				protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext,
						HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
					return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
				}
			};
			// The phone_brand header joins the phone model and the Android release with a space,
			// for example model X and release 9 give "X 9". It is set once at creation and sent
			// with every request from this client; String.valueOf turns a null model into the text
			// null.
			asyncHttpClient.addHeader("phone_brand", new StringBuilder(
					String.valueOf(SysUtil.getPhoneModel())).append(" ")
					.append(SysUtil.getAndroidRelease()).toString());
		}
		return asyncHttpClient;
	}

}
