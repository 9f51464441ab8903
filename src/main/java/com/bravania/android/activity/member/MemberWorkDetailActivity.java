/*
 * Shows a paged, pull-to-refresh timeline of one member's work records and opens a detail screen
 * when a row is tapped. onCreate builds the views, attaches the listeners, reads the target user
 * and mode from the intent, then starts a refresh. getWkflow requests one page of 20 records using
 * the shared currentPage and totalPageCount, and appends or replaces rows in workTimelineModels.
 * The inner DataAdpater reads that same list to render each row: a date header, the author, and
 * fields that depend on the record's app_label.
 */
package com.bravania.android.activity.member;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.SystemApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.adapter.ImagesAdapter;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.Image;
import com.bravania.android.model.WorkTimeLineTempModel;
import com.bravania.android.model.WorkTimelineModel;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.MyGridView;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * The activity and its adapter share workTimelineModels, and getWkflow is the only method that
 * writes to it.
 */
public class MemberWorkDetailActivity extends BaseActivity {
	/**
	 * Intent extra keys. FROM carries FROM_MYWORK or FROM_TAWORK, and getWkflow passes that value
	 * to the request unchanged.
	 */
	public static final String FROM = "FROM";
	public static final String TUID = "tuid";
	public static final String TUNAME = "tuname";
	public static final int FROM_MYWORK = 1;
	public static final int FROM_TAWORK = 2;

	/**
	 * This flag is static, so it affects every instance created after it is set, and onCreate only
	 * reads it.
	 */
	public static boolean isChangeTabFragmentActivityStyle = false;
	ListView lvDatas;
	DataAdpater adpater;
	PullToRefreshListView pullToRefreshListView;
	View emptyView;

	/**
	 * Holds FROM_MYWORK until getIntentData replaces it with the intent's value.
	 */
	int from = FROM_MYWORK;
	List<WorkTimelineModel> workTimelineModels = new ArrayList<WorkTimelineModel>();

	/**
	 * The 1-based page that the next getWkflow call will request. It goes up by one after each
	 * successful response and goes back to 1 on pull-down.
	 */
	int currentPage = 1;
	/**
	 * Set from the response's meta page_count. It stays 0 until a response carrying meta arrives.
	 */
	int totalPageCount = 0;
	String tuid = "";
	String tuname = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be applied before super.onCreate, while no views have been inflated
		// yet, or it won't affect this layout.
		if (isChangeTabFragmentActivityStyle) {
			setTheme(R.style.TabFragmentActivityStyle);
		}
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_list_layout);
		// initViews must run before setListener, because setListener dereferences
		// pullToRefreshListView and lvDatas, which initViews assigns.
		initViews();
		setListener();
		// Runs after initViews, so the formatted title with tuname replaces the fixed title set
		// there. tuid must be read before the first request is made.
		getIntentData();
		// Listeners and intent data are already in place when this refresh is started.
		startDoPullRefreshing(pullToRefreshListView);

	}

	private void initViews() {
		setTitle("工作");
		hideImgBtnRight();
		// The title bar's left button goes through onBackPressed, so it also returns RESULT_OK.
		setImgBtnLeftListenr(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		emptyView = findViewById(R.id.commonListEmptyView);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				true, true, true);
		adpater = new DataAdpater(this);
		lvDatas.setAdapter(adpater);
	}

	private void getIntentData() {
		tuid = getIntentStringByKey(TUID);
		tuname = getIntentStringByKey(TUNAME);
		from = getIntentIntByKey(FROM);
		setTitle(CommonUtil.formatStrByResId(this, R.string.workdetailTitleFormat,
				tuname));
	}

	private void setListener() {
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down always reloads from the first page. getWkflow then clears
						// the old rows when the response for page 1 arrives.
						currentPage = 1;
						getWkflow();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Once the last page has loaded, currentPage is one past it, so no further
						// request is sent. For example, with totalPageCount 3, loading page 3
						// leaves currentPage at 4, and 4 > 3 stops paging.
						if (currentPage > totalPageCount) {
							pullToRefreshListView.setHasMoreData(false);
						} else {
							getWkflow();
						}
					}

				});

		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.d("jife", "==\tlvDatas.setOnItemClickListener=====");
				// Rows without an obj do nothing. Otherwise app_label picks the detail screen, and
				// the obj id is passed along with a fixed numeric argument for each label. Labels
				// not listed here are ignored.
				if (workTimelineModels.get(position).getObj() != null) {
					String obj_id = workTimelineModels.get(position).getObj()
							.getId();
					String app_label = workTimelineModels.get(position)
							.getApp_label();
					if ("ereport".equals(app_label)) {
						NavigationUtil.gotoReportDetailActivity(
								MemberWorkDetailActivity.this, obj_id, false,
								false, 152);
					} else if ("reimburse".equals(app_label)) {
						NavigationUtil.gotoCommonDetailActivity(
								MemberWorkDetailActivity.this, obj_id,
								22, false, false);
					} else if ("vacation".equals(app_label)) {
						NavigationUtil.gotoCommonDetailActivity(
								MemberWorkDetailActivity.this, obj_id,
								11, false, false);
					} else if ("autoapply".equals(app_label)) {
						NavigationUtil.gotoCommonDetailActivity(
								MemberWorkDetailActivity.this, obj_id,
								33, false, false);
					} else if ("attendance".equals(app_label)) {
						NavigationUtil.gotoCommonDetailActivity(
								MemberWorkDetailActivity.this, obj_id,
								44, false, false);
					}
				}
			}
		});
	}

	private void getWkflow() {
		// Without a network connection no request is made. Completing the refresh here stops the
		// pull indicator, which would otherwise keep spinning.
		if (!isNetworkAvailable()) {
			showNotHasNetWorkTip();
			notifyPullRefreshComplete(pullToRefreshListView);
		} else {
			// The page number is sent as a string and the page size is fixed at "20", together
			// with the token, target user, group id and the from mode.
			SystemApi.getWkflow(getToken(), tuid, currentPage + "",
					"20", getGid(), from, new ApiCallBack() {
						@Override
						public void onGetResult(String requestUrl,
								int statusCode, JSONObject response) {
							// The refresh is completed before the status check, so the indicator
							// stops even when the response is an error.
							notifyPullRefreshComplete(pullToRefreshListView);
							// On a failed status nothing below runs: the list stays as it was and
							// currentPage is not advanced, so the next pull-up asks for the same
							// page again.
							if (ErrorCodeUtil.checkStatusCode(statusCode,
									MemberWorkDetailActivity.this, response)) {
								BaseData<WorkTimelineModel> base_data = JSONHelper
										.getObjectBase(response,
												WorkTimelineModel.class);
								// A response without meta keeps the previous totalPageCount.
								if (base_data != null
										&& base_data.getMeta() != null) {
									totalPageCount = base_data.getMeta()
											.getPage_count();
								}
								// A missing body or list becomes an empty page. On page 1 this
								// still clears the list and shows the empty view.
								List<WorkTimelineModel> datas = new ArrayList<WorkTimelineModel>();
								if (base_data != null
										&& base_data.getList() != null) {
									datas = base_data.getList();
								}
								// Only the first page replaces the rows, and later pages are
								// appended. For example, page 1 with 20 items and page_count 3
								// gives 20 rows, hasMoreData true and currentPage 2. Page 2 then
								// makes it 40 rows.
								if (currentPage == 1)
									workTimelineModels.clear();
								workTimelineModels.addAll(datas);
								adpater.notifyDataSetChanged();
								// Only a page_count of exactly 1 turns "more data" off here. Any
								// other count, 0 included, leaves it on, and onPullUpToRefresh
								// then stops further loading once currentPage passes the count.
								if (totalPageCount == 1) {
									pullToRefreshListView
											.setHasMoreData(false);
								} else {
									pullToRefreshListView.setHasMoreData(true);
								}
								if (workTimelineModels.size() == 0) {
									emptyView.setVisibility(View.VISIBLE);
								} else {
									emptyView.setVisibility(View.GONE);
								}
								// The increment happens only after a successful, parsed response.
								// This is why currentPage always names the next page to fetch.
								currentPage++;
							}
						}
					});

		}

	}

	@Override
	public void onBackPressed() {
		// The result is set before finish() so that the calling activity receives RESULT_OK.
		// exitAnim runs after finish.
		setResult(RESULT_OK);
		finish();
		exitAnim();
	}

	/**
	 * Renders workTimelineModels directly, so notifyDataSetChanged must be called after every
	 * change to that list.
	 */
	class DataAdpater extends BaseAdapter {
		Context context;

		public DataAdpater(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return workTimelineModels.size();
		}

		@Override
		public WorkTimelineModel getItem(int position) {
			return workTimelineModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0. The item click handler uses position, not id.
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its child views are looked up once, then cached in a
			// ViewHolder stored as the row's tag. Recycled rows reuse that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.work_timeline_listitem, null);
				holder = new ViewHolder();
				holder.lyPhoto = convertView.findViewById(R.id.lyPhoto);
				holder.lyLocation1 = convertView.findViewById(R.id.lyLocation1);
				holder.lyLocation2 = convertView.findViewById(R.id.lyLocation2);
				holder.imgHeader = (RoundedImageView) convertView
						.findViewById(R.id.imgHeader);
				holder.imgType = (ImageView) convertView
						.findViewById(R.id.imgType);
				holder.gvPhotos = (MyGridView) convertView
						.findViewById(R.id.gvPhotos);
				holder.tvCatalog = (TextView) convertView
						.findViewById(R.id.tvCatalog);
				holder.tvLastName = (TextView) convertView
						.findViewById(R.id.tvLastName);
				holder.tvUserName = (TextView) convertView
						.findViewById(R.id.tvUserName);
				holder.tvCreateAt = (TextView) convertView
						.findViewById(R.id.tvCreateAt);
				holder.tvSource = (TextView) convertView
						.findViewById(R.id.tvSource);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.tvContent);
				holder.tvLocation1 = (TextView) convertView
						.findViewById(R.id.tvLocation1);
				holder.tvLocation2 = (TextView) convertView
						.findViewById(R.id.tvLocation2);
				holder.tvWorkType = (TextView) convertView
						.findViewById(R.id.tvWorkType);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			WorkTimelineModel workTimelineModel = workTimelineModels
					.get(position);
			// Line limits are applied on every bind. Long titles stop at 2 lines and content stops
			// at 8, each ending in an ellipsis.
			holder.tvTitle.setMaxLines(2);
			holder.tvTitle.setEllipsize(TextUtils.TruncateAt.END);
			holder.tvContent.setMaxLines(8);
			holder.tvContent.setEllipsize(TextUtils.TruncateAt.END);

			// The date header is shown only on the first row of each calendar day. The text set
			// last, a date with the weekday, is what the header displays.
			if (needTitle(position)) {
				holder.tvCatalog.setText(DateTimeUtil.parseAndFormatDataStr(
						workTimelineModel.getCreated_at(),
						new SimpleDateFormat("yyyy-MM-dd")));
				holder.tvCatalog.setVisibility(View.VISIBLE);
				holder.tvCatalog.setText(DateTimeUtil.parseAndFormatDataStr(
						workTimelineModel.getCreated_at(),
						new SimpleDateFormat("yyyy/MM/dd E")));
			} else {
				holder.tvCatalog.setVisibility(View.GONE);
			}
			// The tuser is preferred over the user. If both are null, the name and avatar keep
			// whatever a recycled row showed before.
			if (workTimelineModel.getTuser() != null) {
				holder.tvUserName.setText(workTimelineModel.getTuser()
						.getNickname());
				CommonViewUtil.handlerUserCircularImage(
						workTimelineModel.getTuser(), holder.imgHeader,
						holder.tvLastName);
			} else if (workTimelineModel.getUser() != null) {
				holder.tvUserName.setText(workTimelineModel.getUser()
						.getNickname());
				CommonViewUtil.handlerUserCircularImage(
						workTimelineModel.getUser(), holder.imgHeader,
						holder.tvLastName);
			}

			CommonViewUtil.setTvCreatAtStyleAndValue(
					workTimelineModel.getCreated_at(), holder.tvCreateAt);
			// The label prefix is prepended to the text that CommonUtil derives from the source
			// value.
			holder.tvSource.setText("来自:"
					+ CommonUtil.getSourceStr(workTimelineModel.getSource()));

			String app_label = workTimelineModel.getApp_label();
			WorkTimeLineTempModel workTimeLineTempModel = workTimelineModel
					.getObj();
			// Each label branch sets the visibility of the title, location, type icon and photo
			// views itself, because rows are reused and would otherwise keep the previous record's
			// state.
			if ("reimburse".equals(app_label)) {
				holder.tvWorkType.setText("来自【报销】");
				if (workTimeLineTempModel != null
						&& !TextUtils.isEmpty(workTimeLineTempModel.getTitle())) {
					holder.tvTitle.setVisibility(View.VISIBLE);
					holder.tvTitle.setText(workTimeLineTempModel.getTitle());
				} else {
					holder.tvTitle.setVisibility(View.GONE);
				}
				// Reimbursement rows never show a location. Photos appear only when obj has at
				// least one image.
				holder.lyLocation1.setVisibility(View.GONE);
				holder.lyLocation2.setVisibility(View.GONE);
				// For a null obj, the content is cleared and the type icon and photos are hidden,
				// so a recycled row shows nothing stale.
				if (workTimeLineTempModel != null) {
					holder.tvContent.setText(workTimeLineTempModel.getRemark());
					holder.imgType.setVisibility(View.VISIBLE);
					TypesUtil.setBXImgTypeByCategory(
							workTimeLineTempModel.getTypes(), holder.imgType);
					if (workTimeLineTempModel.getImages() != null
							&& workTimeLineTempModel.getImages().size() > 0) {
						holder.lyPhoto.setVisibility(View.VISIBLE);

						setImageAdapter(workTimeLineTempModel.getImages(),
								holder.gvPhotos);
					} else {
						holder.lyPhoto.setVisibility(View.GONE);
					}
				} else {
					holder.tvContent.setText("");
					holder.imgType.setVisibility(View.GONE);
					holder.lyPhoto.setVisibility(View.GONE);
				}
			} else if ("vacation".equals(app_label)) {
				holder.tvWorkType.setText("来自【请假】");
				if (workTimeLineTempModel != null
						&& !TextUtils.isEmpty(workTimeLineTempModel.getTitle())) {
					holder.tvTitle.setVisibility(View.VISIBLE);
					holder.tvTitle.setText(workTimeLineTempModel.getTitle());
				} else {
					holder.tvTitle.setVisibility(View.GONE);
				}
				holder.lyLocation1.setVisibility(View.GONE);
				holder.lyLocation2.setVisibility(View.GONE);
				holder.lyPhoto.setVisibility(View.GONE);
				// Vacation rows show the reason instead of the remark. The numeric vac_type is
				// turned into a string to choose the icon.
				if (workTimeLineTempModel != null) {
					holder.tvContent.setText(workTimeLineTempModel.getReason());
					holder.imgType.setVisibility(View.VISIBLE);
					TypesUtil.setQJImgTypeByCategory(
							workTimeLineTempModel.getVac_type() + "",
							holder.imgType);
				}
			} else if ("ereport".equals(app_label)) {
				holder.tvWorkType.setText("来自【上报】");
				// The location rows are hidden first and shown again below only when obj has a
				// non-empty area. The same area text goes into both location views.
				holder.lyLocation1.setVisibility(View.GONE);
				holder.lyLocation2.setVisibility(View.GONE);
				holder.lyPhoto.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(workTimelineModel.getTitle())) {
					holder.tvTitle.setVisibility(View.VISIBLE);
					holder.tvTitle.setText(workTimelineModel.getTitle());
				} else {
					holder.tvTitle.setVisibility(View.GONE);
				}
				if (workTimeLineTempModel != null) {
					holder.tvContent.setText(workTimeLineTempModel.getRemark());
					holder.imgType.setVisibility(View.VISIBLE);
					TypesUtil.setReportImgTypeByCategory(
							workTimeLineTempModel.getTypes(), holder.imgType);
					if (workTimeLineTempModel.getImages() != null
							&& workTimeLineTempModel.getImages().size() > 0) {
						holder.lyPhoto.setVisibility(View.VISIBLE);
						setImageAdapter(workTimeLineTempModel.getImages(),
								holder.gvPhotos);
					} else {
						holder.lyPhoto.setVisibility(View.GONE);
					}

					if (!TextUtils.isEmpty(workTimeLineTempModel.getArea())) {
						holder.lyLocation1.setVisibility(View.VISIBLE);
						holder.lyLocation2.setVisibility(View.VISIBLE);
						holder.tvLocation1
								.setText(workTimeLineTempModel.getArea());
						holder.tvLocation2
								.setText(workTimeLineTempModel.getArea());
					}
				}
			} else if ("autoapply".equals(app_label)) {
				// Custom application rows never show a type icon. Their title comes from the
				// timeline record itself rather than from obj.
				holder.tvWorkType.setText("来自【自定义申请】");
				holder.lyLocation1.setVisibility(View.GONE);
				holder.lyLocation2.setVisibility(View.GONE);
				holder.imgType.setVisibility(View.GONE);
				holder.lyPhoto.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(workTimelineModel.getTitle())) {
					holder.tvTitle.setVisibility(View.VISIBLE);
					holder.tvTitle.setText(workTimelineModel.getTitle());
				} else {
					holder.tvTitle.setVisibility(View.GONE);
				}
				if (workTimeLineTempModel != null) {
					holder.tvContent.setText(workTimeLineTempModel.getRemark());
					if (workTimeLineTempModel.getImages() != null
							&& workTimeLineTempModel.getImages().size() > 0) {
						holder.lyPhoto.setVisibility(View.VISIBLE);
						setImageAdapter(workTimeLineTempModel.getImages(),
								holder.gvPhotos);
					} else {
						holder.lyPhoto.setVisibility(View.GONE);
					}

					if (!TextUtils.isEmpty(workTimeLineTempModel.getArea())) {
						holder.lyLocation1.setVisibility(View.VISIBLE);
						holder.lyLocation2.setVisibility(View.VISIBLE);
						holder.tvLocation1
								.setText(workTimeLineTempModel.getArea());
						holder.tvLocation2
								.setText(workTimeLineTempModel.getArea());
					}
				}
			} else if ("attendance".equals(app_label)) {
				// Attendance rows never show a location or type icon. Only the remark and any
				// images come from obj.
				holder.tvWorkType.setText("来自【考勤异常申请】");
				holder.lyLocation1.setVisibility(View.GONE);
				holder.lyLocation2.setVisibility(View.GONE);
				holder.lyPhoto.setVisibility(View.GONE);
				holder.imgType.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(workTimelineModel.getTitle())) {
					holder.tvTitle.setVisibility(View.VISIBLE);
					holder.tvTitle.setText(workTimelineModel.getTitle());
				} else {
					holder.tvTitle.setVisibility(View.GONE);
				}
				if (workTimeLineTempModel != null) {
					holder.tvContent.setText(workTimeLineTempModel.getRemark());
					if (workTimeLineTempModel.getImages() != null
							&& workTimeLineTempModel.getImages().size() > 0) {
						holder.lyPhoto.setVisibility(View.VISIBLE);
						setImageAdapter(workTimeLineTempModel.getImages(),
								holder.gvPhotos);
					} else {
						holder.lyPhoto.setVisibility(View.GONE);
					}
				}
			}
			return convertView;
		}

		// 是否显示头部标题，根据日期
		boolean needTitle(int position) {
			// The first row always starts a new day. Later rows compare their date, formatted as
			// yyyy/MM/dd, with the previous row's.
			if (position == 0) {
				return true;
			}

			if (position < 0) {
				return false;
			}
			WorkTimelineModel currEntity = getItem(position);
			WorkTimelineModel lastEntity = getItem(position - 1);
			if (currEntity != null && lastEntity != null) {
				String currIcsTitle = DateTimeUtil.parseAndFormatDataStr(
						currEntity.getCreated_at(), new SimpleDateFormat(
								"yyyy/MM/dd"));
				String lastIcsTitle = DateTimeUtil.parseAndFormatDataStr(
						lastEntity.getCreated_at(), new SimpleDateFormat(
								"yyyy/MM/dd"));
				// If either timestamp cannot be formatted, no header is shown, so records with bad
				// dates are grouped under the date shown above them.
				if (lastIcsTitle == null || currIcsTitle == null) {
					return false;
				} else {
					if (!currIcsTitle.equals(lastIcsTitle)) {
						return true;
					} else {
						LogUtil.d("jife", "===内容不一样====");
						return false;
					}
				}
			}
			return false;
		}

		/**
		 * A new ImagesAdapter is built on every bind, so a recycled row never keeps the previous
		 * row's photos.
		 */
		private void setImageAdapter(List<Image> images, GridView gvPhotos) {
			ImagesAdapter imagesAdapter = new ImagesAdapter(context, images);
			gvPhotos.setAdapter(imagesAdapter);
			// The grid is made non-clickable and disabled, so taps on the photos are not handled
			// by the grid itself.
			gvPhotos.setClickable(false);
			gvPhotos.setPressed(false);
			gvPhotos.setEnabled(false);
		}

		/**
		 * Caches the child views of one row, so findViewById runs only when the row is first
		 * inflated.
		 */
		class ViewHolder {
			RoundedImageView imgHeader;
			TextView tvCatalog;
			TextView tvLocation1;
			TextView tvLocation2;
			TextView tvLastName;
			TextView tvUserName;
			TextView tvCreateAt;
			TextView tvSource;
			TextView tvTitle;
			TextView tvContent;
			TextView tvWorkType;
			ImageView imgType;
			MyGridView gvPhotos;
			View lyPhoto;
			View lyLocation1;
			View lyLocation2;
		}
	}

}
