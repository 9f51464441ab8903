/*
 * Shows one of thirteen ranking lists, chosen by the RANK_TAG intent extra, as a paged
 * pull-to-refresh list of users with up to three value columns. The tag sets the column headings,
 * the RankApi call that fetches the rows, and the row fields shown. The date range (today, this
 * week, this month or a picked start and end) and order_by are kept in fields and sent with each
 * request. A tap on a date tab or a column header, or a confirmed custom range, resets paging
 * through startDoPull. onGetResult is the ApiCallBack for each request: it replaces the rows on
 * page 1, appends them on later pages and advances currentPage, and RankListAdapter draws the
 * shared rankModels list.
 */
package com.bravania.android.activity.rank;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.RankApi;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.RankModel;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.common_lib.CommonPickerDialog;
import com.oblatro.common_lib.IDateTimeDialogClickListener;
import com.oblatro.util.DateTimeUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.oblatro.view.pullrefresh.PullToRefreshListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * Serves as click listener for the date tabs and column headers and as ApiCallBack for every
 * ranking request, so all responses arrive in onGetResult whichever RankApi method sent them.
 */
public class RankListDataActivity extends BaseActivity implements
		OnClickListener, ApiCallBack {
	/**
	 * Values of the RANK_TAG extra. Each one picks the header labels in changeColNameByTag, the
	 * request in getRankListDataByTag and the row fields in getView. Any other value keeps the
	 * layout's headings, sends no request and fills no row columns.
	 */
	public static final int RANK_ATDC_TAG = 1;
	public static final int RANK_REPORT_TAG = 2;
	public static final int RANK_TASK_TAG = 3;
	public static final int RANK_PLAN_TAG = 4;
	public static final int RANK_CUSADD_TAG = 5;
	public static final int RANK_CUSVISIT_TAG = 6;
	public static final int RANK_CHANCEADD_TAG = 7;
	public static final int RANK_CHANCEVISIT_TAG = 8;
	public static final int RANK_CONTACTADD_TAG = 9;
	public static final int RANK_CONTACTVISIT_TAG = 10;
	public static final int RANK_CONTRACTADD_TAG = 11;
	public static final int RANK_CONTRACTVISIT_TAG = 12;
	public static final int RANK_CONTRACTAMOUNT_TAG = 13;

	/**
	 * Intent extra keys: RANK_TAG carries one of the tags above, RANK_TITLE the text placed before
	 * the ranking suffix in the title, and IS_RROM_NOTIFY with DATE_TAG selects a preset range
	 * when the screen is opened from a notification.
	 */
	public static final String RANK_TAG = "RANK_TAG";
	public static final String RANK_TITLE = "RANK_TITLE";
	public final static String IS_RROM_NOTIFY = "IS_RROM_NOTIFY";
	public final static String DATE_TAG = "dateTag";
	
	boolean isFromNotify = false;//是否从提醒中心过来的
	int tag;
	String title;
	View lyColName, lyCol2, lyCol3, lyCol4, splitCol0, splitCol1, splitCol2,
			splitCol3;
	TextView tvCol0, tvCol1, tvCol2, tvCol3, tvCol4, tvToday, tvWeek, tvMonth,
			tvSelTime;
	ImageView imgSortCol2, imgSortCol3, imgSortCol4;
	View emptyView;
	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;
	/**
	 * Rows read by the adapter. They are cleared when a page-1 response arrives and appended to on
	 * later pages.
	 */
	List<RankModel> rankModels = new ArrayList<RankModel>();
	RankListAdapter adapter;
	/**
	 * Next page to request, counted from 1. onGetResult advances it after each accepted response
	 * unless the server reports exactly one page. totalPageCount comes from the response meta and
	 * stays 0 until one arrives.
	 */
	int currentPage = 1;
	int totalPageCount = 0;

	String start_date = "";// 开始时间，格式YYYY-MM-DD
	String end_date = "";// 结束时间，格式YYYY-MM-DD
	int order_by = -1;// 排序方式：业绩查询物理字段值 1升序，-1降序
	
	
    /**
     * Filled by the two picker steps: startCalendar by the first, endCalendar by the second.
     * dateTitle holds the MM/dd label built across both steps.
     */
    Calendar startCalendar,endCalendar;
    String dateTitle = "";
    int dateTag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.rank_listdata);
		
		 LogUtil.e("jife","==RankListDataActivity==onCreate:");
		// Order matters: views and intent extras must be read before listeners are attached, and
		// the first load runs last, once tag and the date range are set.
		initViws();
		setListener();
		startDoPull();
	}

	private void initViws() {
		hideImgBtnRight();
		setImgBtnLeftListenr(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		lyColName = findViewById(R.id.lyColName);
		lyCol2 = findViewById(R.id.lyCol2);
		lyCol3 = findViewById(R.id.lyCol3);
		lyCol4 = findViewById(R.id.lyCol4);
		tvCol0 = (TextView) findViewById(R.id.tvCol0);
		tvCol1 = (TextView) findViewById(R.id.tvCol1);
		tvCol2 = (TextView) findViewById(R.id.tvCol2);
		tvCol3 = (TextView) findViewById(R.id.tvCol3);
		tvCol4 = (TextView) findViewById(R.id.tvCol4);
		splitCol0 = findViewById(R.id.splitCol0);
		splitCol1 = findViewById(R.id.splitCol1);
		splitCol2 = findViewById(R.id.splitCol2);
		splitCol3 = findViewById(R.id.splitCol3);
		imgSortCol2 = (ImageView) findViewById(R.id.imgSortCol2);
		imgSortCol3 = (ImageView) findViewById(R.id.imgSortCol3);
		imgSortCol4 = (ImageView) findViewById(R.id.imgSortCol4);
		tvToday = (TextView) findViewById(R.id.tvToday);
		tvWeek = (TextView) findViewById(R.id.tvWeek);
		tvMonth = (TextView) findViewById(R.id.tvMonth);
		tvSelTime = (TextView) findViewById(R.id.tvSelTime);
		emptyView = findViewById(R.id.commonListEmptyView);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		// Passes the inner ListView that getRefreshableView returns together with the wrapper; the
		// boolean flags go to the base class unchanged.
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true,
				true, false, false);
		lvDatas.setDividerHeight(1);
		adapter = new RankListAdapter();
		lvDatas.setAdapter(adapter);

		// Read after the adapter is attached but before any request; tag stays fixed for the life
		// of the activity.
		tag = getIntentIntByKey(RANK_TAG);
		title = getIntentStringByKey(RANK_TITLE);
		isFromNotify = getIntentBooleanByKey(IS_RROM_NOTIFY);
		 LogUtil.e("jife","isFromNotify:"+isFromNotify);
		// Default title. It is replaced below only when the notification preset selects the week
		// or month tab.
		setThisTitle("今天");
		// From a notification, DATE_TAG 1 gives today to today, 2 the current week and 3 the first
		// to last day of the current month, all as yyyy-MM-dd. Any other value falls back to
		// today's range, but no tab is highlighted because swithBottomViewSelected ignores it.
		if (isFromNotify) {
			dateTag = getIntentIntByKey(DATE_TAG);
			 SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			 switch (dateTag) {
			case 1:
				start_date = dateFormat.format(new Date());
				end_date = dateFormat.format(new Date());
				break;
			case 2:
				start_date = DateTimeUtil.getCurrentWeekMonday(Calendar.getInstance(), dateFormat);
				end_date = DateTimeUtil.getPreviousSunday(Calendar.getInstance(), dateFormat);
				break;
			case 3:
				start_date = DateTimeUtil.getCurrentMonthBeginDate(Calendar.getInstance(), dateFormat);
				end_date = DateTimeUtil.getCurrentMonthEndDate(Calendar.getInstance(), dateFormat);
				break;
			default:
				start_date = dateFormat.format(new Date());
				end_date = dateFormat.format(new Date());
				break;
			}
			 swithBottomViewSelected(dateTag);
		}
		else {
			// Opened normally, the today tab is highlighted, but start_date and end_date keep
			// their empty initial values, so the first request sends empty range strings.
			swithBottomViewSelected(1);	
		}
	
		changeColNameByTag(tag);
	}

	/**
	 * Title is the RANK_TITLE text, then the ranking suffix, then the range label in brackets.
	 * String.valueOf turns a null title into the text null instead of throwing.
	 */
	private void setThisTitle(String bottomTypeStr) {
		setTitle(new StringBuilder(String.valueOf(title)).append("排行榜").append("【").append(bottomTypeStr).append("】").toString());
	}
	
	/**
	 * Header columns 2 to 4 line up with row columns tvColData1 to tvColData3 in getView. Tags
	 * with two values hide column 4, and tags with one value hide columns 3 and 4 through
	 * setColName3And4Gone.
	 */
	private void changeColNameByTag(int tag) {
		switch (tag) {
		case RANK_ATDC_TAG:
			tvCol2.setText("迟到");
			tvCol3.setText("早退");
			tvCol4.setText("未打卡");
			break;
		case RANK_REPORT_TAG:
			tvCol2.setText("上报数");
			tvCol3.setText("平均分");
			splitCol3.setVisibility(View.GONE);
			tvCol4.setVisibility(View.GONE);
			lyCol4.setVisibility(View.GONE);
			break;
		case RANK_TASK_TAG:
			tvCol2.setText("已完成");
			tvCol3.setText("进行中");
			tvCol4.setText("完成率");
			break;
		case RANK_PLAN_TAG:
			tvCol2.setText("已完成");
			tvCol3.setText("进行中");
			tvCol4.setText("执行率");
			break;
		case RANK_CUSADD_TAG:
			tvCol2.setText("客户新增数");
			setColName3And4Gone();
			break;
		case RANK_CUSVISIT_TAG:
			tvCol2.setText("客户跟进数");
			setColName3And4Gone();
			break;
		case RANK_CHANCEADD_TAG:
			tvCol2.setText("机会新增数");
			tvCol3.setText("机会金额");
			splitCol3.setVisibility(View.GONE);
			tvCol4.setVisibility(View.GONE);
			lyCol4.setVisibility(View.GONE);
			break;
		case RANK_CHANCEVISIT_TAG:
			tvCol2.setText("机会跟进数");
			setColName3And4Gone();
			break;
		case RANK_CONTACTADD_TAG:
			tvCol2.setText("联系人新增数");
			setColName3And4Gone();
			break;
		case RANK_CONTACTVISIT_TAG:
			tvCol2.setText("联系人跟进数");
			setColName3And4Gone();
			break;
		case RANK_CONTRACTADD_TAG:
			tvCol2.setText("合同新增数");
			tvCol3.setText("合同金额");
			splitCol3.setVisibility(View.GONE);
			tvCol4.setVisibility(View.GONE);
			lyCol4.setVisibility(View.GONE);
			break;
		case RANK_CONTRACTVISIT_TAG:
			tvCol2.setText("合同跟进数");
			setColName3And4Gone();
			break;
		case RANK_CONTRACTAMOUNT_TAG:
			tvCol2.setText("已回款");
			setColName3And4Gone();
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the splitters before columns 3 and 4 along with their labels and click areas, leaving
	 * the column 2 header as the only sortable one.
	 */
	private void setColName3And4Gone() {
		splitCol2.setVisibility(View.GONE);
		splitCol3.setVisibility(View.GONE);
		tvCol3.setVisibility(View.GONE);
		tvCol4.setVisibility(View.GONE);
		lyCol3.setVisibility(View.GONE);
		lyCol4.setVisibility(View.GONE);
	}

	/**
	 * The three header areas and the four date tabs all route to onClick in this activity.
	 */
	private void setListener() {
		lyCol2.setOnClickListener(this);
		lyCol3.setOnClickListener(this);
		lyCol4.setOnClickListener(this);
		tvToday.setOnClickListener(this);
		tvWeek.setOnClickListener(this);
		tvMonth.setOnClickListener(this);
		tvSelTime.setOnClickListener(this);

		pullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts at page 1 so onGetResult clears the old rows before
						// adding new ones.
						currentPage = 1;
						getRankListDataByTag(tag);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With page_count 3: page 1 loads and currentPage becomes 2, then 3, then
						// 4 after page 3. The next pull-up finds 4 > 3 and only marks that no more
						// data exists, with no request.
						if (currentPage > totalPageCount) {
							pullToRefreshListView.setHasMoreData(false);
						} else {
							getRankListDataByTag(tag);
						}
					}
				});
	}

	/**
	 * Resetting currentPage before the refresh starts makes the next response replace the list
	 * instead of extending it. Every change of range or sort goes through here.
	 */
	private void startDoPull() {
		currentPage = 1;
		startDoPullRefreshing(pullToRefreshListView);
	}

	private void showSortListMenu() {
	}

	@Override
	public void onClick(View v) {
		// Each date tab highlights itself, sets start_date and end_date as yyyy-MM-dd and reloads
		// from page 1.
		switch (v.getId()) {
		case R.id.tvToday:
			swithBottomViewSelected(1);
			 SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			start_date = dateFormat.format(new Date());
			end_date = dateFormat.format(new Date());
			startDoPull();
			break;
		case R.id.tvWeek:
			swithBottomViewSelected(2);
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            start_date = DateTimeUtil.getCurrentWeekMonday(Calendar.getInstance(), dateFormat);
            end_date = DateTimeUtil.getPreviousSunday(Calendar.getInstance(), dateFormat);

			startDoPull();
			break;
		case R.id.tvMonth:
			swithBottomViewSelected(3);
			dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			 start_date = DateTimeUtil.getCurrentMonthBeginDate(Calendar.getInstance(), dateFormat);
			 end_date =DateTimeUtil.getCurrentMonthEndDate(Calendar.getInstance(), dateFormat);
			startDoPull();
			break;
		// Only highlights the tab and opens the start picker. Dates, title and list change once a
		// valid end has been confirmed.
		case R.id.tvSelTime:
			swithBottomViewSelected(4);
			showStartEndDatePickDialog(1);
			break;
		case R.id.lyCol2:
			// The tapped header turns green, the other two return to the normal column color, and
			// only its sort arrow is shown.
			tvCol2.setTextColor(getResources().getColor(R.color.greenColor));
			tvCol3.setTextColor(getResources().getColor(R.color.colTextColor));
			tvCol4.setTextColor(getResources().getColor(R.color.colTextColor));
			imgSortCol2.setVisibility(View.VISIBLE);
			imgSortCol3.setVisibility(View.GONE);
			imgSortCol4.setVisibility(View.GONE);
			
			// order_by holds both column and direction: ±1 for column 2, ±2 for column 3, ±3 for
			// column 4, positive meaning ascending. The sign checked is the one left by whichever
			// column was sorted last. From the initial -1, a tap on column 2 gives 1; a tap on
			// column 3 then gives -2, and a second tap there gives 2.
			if (order_by > 0) {
				 order_by=-1;
				imgSortCol2.setImageResource(R.drawable.sort_arrow_down);
			} else {
				 order_by=1;
				imgSortCol2.setImageResource(R.drawable.sort_arrow_up);
			}
			startDoPull();
			break;
		case R.id.lyCol3:
			tvCol2.setTextColor(getResources().getColor(R.color.colTextColor));
			tvCol3.setTextColor(getResources().getColor(R.color.greenColor));
			tvCol4.setTextColor(getResources().getColor(R.color.colTextColor));
			imgSortCol2.setVisibility(View.GONE);
			imgSortCol3.setVisibility(View.VISIBLE);
			imgSortCol4.setVisibility(View.GONE);
			
			if (order_by > 0) {
				 order_by=-2;
				imgSortCol3.setImageResource(R.drawable.sort_arrow_down);
			} else {
				order_by=2;
				imgSortCol3.setImageResource(R.drawable.sort_arrow_up);
			}
			startDoPull();
			break;
		case R.id.lyCol4:
			tvCol2.setTextColor(getResources().getColor(R.color.colTextColor));
			tvCol3.setTextColor(getResources().getColor(R.color.colTextColor));
			tvCol4.setTextColor(getResources().getColor(R.color.greenColor));
			imgSortCol2.setVisibility(View.GONE);
			imgSortCol3.setVisibility(View.GONE);
			imgSortCol4.setVisibility(View.VISIBLE);
			
			if (order_by > 0) {
				order_by=-3;
				imgSortCol4.setImageResource(R.drawable.sort_arrow_down);
			} else {
				order_by=3;
				imgSortCol4.setImageResource(R.drawable.sort_arrow_up);
			}
			startDoPull();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Called with 1 from the custom tab. Confirming the start reopens this dialog with 2 for the
	 * end, so one range needs two dialogs. Cancel does nothing at either step, so the previous
	 * range and list remain.
	 */
	private void showStartEndDatePickDialog(final int type) {
		String title="";
		if (type==1) {
			title = "开始时间";
		}
		else {
			title = "结束时间";
		}
		CommonPickerDialog.showDateTimePickerDialog(this, title, 2,
				Calendar.getInstance(), new IDateTimeDialogClickListener() {
					@Override
					public void okClickListener(Calendar selCalendar) {
						 SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
						if (type==1) {
							startCalendar = selCalendar;
							SimpleDateFormat customizeDateFormat = new SimpleDateFormat("MM/dd");
							// dateTitle starts as the start day in MM/dd; the end step appends a
							// dash and the end day in the same format.
							dateTitle = customizeDateFormat.format(selCalendar.getTime());
							showStartEndDatePickDialog(2);
						}
						else {
							endCalendar = selCalendar;
							// If the end is before the start, start_date, end_date and the list
							// stay as they were until a valid end is picked.
							if (startCalendar.after(endCalendar)) {
								ToastUtil.showMessage(RankListDataActivity.this, "结束时间不能早于开始时间");
							}
							else {
								SimpleDateFormat customizeDateFormat = new SimpleDateFormat("MM/dd");
								dateTitle =new StringBuffer(dateTitle).append("-").append(customizeDateFormat.format(selCalendar.getTime())).toString();
								setThisTitle(dateTitle);
								// Dates are sent as yyyy-MM-dd, taken from the two calendars only
								// after the order check has passed.
								start_date = dateFormat.format(startCalendar.getTime());
								end_date = dateFormat.format(selCalendar.getTime());
								startDoPull();
							}
						}
					}
					@Override
					public void cancelClickListener() {
						
					}
				});
	}

	/**
	 * Colors the selected tab green and the other three black. Types 1 to 3 also set the title
	 * label; type 4 leaves the title until a custom range is confirmed; other values change
	 * nothing.
	 */
	private void swithBottomViewSelected(int type) {
		switch (type) {
		case 1:
			setThisTitle("今天");
			tvToday.setTextColor(getResources().getColor(R.color.greenColor));
			tvWeek.setTextColor(Color.BLACK);
			tvMonth.setTextColor(Color.BLACK);
			tvSelTime.setTextColor(Color.BLACK);
			break;
		case 2:
			setThisTitle("本周");
			tvToday.setTextColor(Color.BLACK);
			tvWeek.setTextColor(getResources().getColor(R.color.greenColor));
			tvMonth.setTextColor(Color.BLACK);
			tvSelTime.setTextColor(Color.BLACK);
			break;
		case 3:
			setThisTitle("本月");
			tvToday.setTextColor(Color.BLACK);
			tvWeek.setTextColor(Color.BLACK);
			tvMonth.setTextColor(getResources().getColor(R.color.greenColor));
			tvSelTime.setTextColor(Color.BLACK);
			break;
		case 4:
			tvToday.setTextColor(Color.BLACK);
			tvWeek.setTextColor(Color.BLACK);
			tvMonth.setTextColor(Color.BLACK);
			tvSelTime.setTextColor(getResources().getColor(R.color.greenColor));
			break;
		default:
			break;
		}
	}

	/**
	 * Each branch sends the token, uid, gid, the current range, order_by and currentPage, all as
	 * strings, with a fixed page size of 20. The response comes back to onGetResult on this
	 * activity. A tag outside 1 to 13 sends nothing.
	 */
	private void getRankListDataByTag(int tag) {
		switch (tag) {
		case RANK_ATDC_TAG:
			RankApi.getAtdcRank(getToken(), getUid(), getGid(), start_date,
					end_date, String.valueOf(order_by),
					String.valueOf(currentPage), "20",
					this);
			break;
		case RANK_REPORT_TAG:
			RankApi.getReportRank(getToken(), getUid(), getGid(), start_date,
					end_date, String.valueOf(order_by),
					String.valueOf(currentPage), "20",
					this);
			break;
		case RANK_TASK_TAG:
			RankApi.getTaskRank(getToken(), getUid(), getGid(), start_date, end_date,
					String.valueOf(order_by), String.valueOf(currentPage), "20",
					this);
			break;
		case RANK_PLAN_TAG:
			RankApi.getPlanRank(getToken(), getUid(), getGid(), start_date,
					end_date, String.valueOf(order_by),
					String.valueOf(currentPage), "20",
					this);
			break;
		case RANK_CUSADD_TAG:
			RankApi.getCusAddRank(getToken(), getUid(), getGid(), start_date,
					end_date, String.valueOf(order_by),
					String.valueOf(currentPage), "20",
					this);
			break;
		case RANK_CUSVISIT_TAG:
			RankApi.getCusVisitRank(getToken(), getUid(), getGid(), start_date,
					end_date, String.valueOf(order_by),
					String.valueOf(currentPage), "20",
					this);
			break;
		case RANK_CHANCEADD_TAG:
			RankApi.getChanceAddRank(getToken(), getUid(), getGid(),
					start_date, end_date, String.valueOf(order_by),
					String.valueOf(currentPage), "20",
					this);
			break;
		case RANK_CHANCEVISIT_TAG:
			RankApi.getChanceVisitRank(getToken(), getUid(), getGid(),
					start_date, end_date, String.valueOf(order_by),
					String.valueOf(currentPage), "20",
					this);
			break;
		case RANK_CONTACTADD_TAG:
			RankApi.getContactAddRank(getToken(), getUid(), getGid(),
					start_date, end_date, String.valueOf(order_by),
					String.valueOf(currentPage), "20",
					this);
			break;
		case RANK_CONTACTVISIT_TAG:
			RankApi.getContactVisitRank(getToken(), getUid(), getGid(),
					start_date, end_date, String.valueOf(order_by),
					String.valueOf(currentPage), "20",
					this);
			break;
		case RANK_CONTRACTADD_TAG:
			RankApi.getContractAddRank(getToken(), getUid(), getGid(),
					start_date, end_date, String.valueOf(order_by),
					String.valueOf(currentPage), "20",
					this);
			break;
		case RANK_CONTRACTVISIT_TAG:
			RankApi.getContractVisitRank(getToken(), getUid(), getGid(),
					start_date, end_date, String.valueOf(order_by),
					String.valueOf(currentPage), "20",
					this);
			break;
		case RANK_CONTRACTAMOUNT_TAG:
			RankApi.getContractAmountRank(getToken(), getUid(), getGid(),
					start_date, end_date, String.valueOf(order_by),
					String.valueOf(currentPage), "20",
					this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
		// Stops the refresh indicator before the status check, so it also ends on rejected
		// responses.
		notifyPullRefreshComplete(pullToRefreshListView);
		// The list, paging and empty view change only when ErrorCodeUtil accepts the status;
		// otherwise they stay as they were.
		if (ErrorCodeUtil.checkStatusCode(statusCode, this, response)) {
			BaseData<RankModel> baseData = JSONHelper.getObjectBase(response,
					RankModel.class);
			// Defaults to an empty list so a response with no list adds nothing. Without meta,
			// totalPageCount keeps its previous value.
			List<RankModel> results = new ArrayList<RankModel>();
			if (baseData != null && baseData.getList() != null) {
				results = baseData.getList();
			}
			if (baseData != null && baseData.getMeta() != null) {
				totalPageCount = baseData.getMeta().getPage_count();
			}
			// A page-1 response replaces the rows; later pages are appended after the existing
			// ones.
			if (currentPage == 1) {
				rankModels.clear();
			}
			rankModels.addAll(results);
			adapter.notifyDataSetChanged();

			// The empty view appears only when page 1 returns no rows, not when a later page is
			// empty.
			if (currentPage == 1 && rankModels.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}

			// A single page stops load-more. For any other count the page advances, and the bound
			// check in onPullUpToRefresh ends paging.
			if (totalPageCount == 1) {
				pullToRefreshListView.setHasMoreData(false);
			} else {
				currentPage++;
				pullToRefreshListView.setHasMoreData(true);
			}
		}
	}

	/**
	 * Reads rankModels and the activity's tag directly. notifyDataSetChanged in onGetResult makes
	 * it redraw after each accepted response.
	 */
	class RankListAdapter extends BaseAdapter {
		public RankListAdapter() {
		}

		/**
		 * One options object shared by all rows. The circular default header appears while
		 * loading, on failure and for an empty URI, and loaded images are cached in memory and on
		 * disk.
		 */
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_header_circular)
				.showImageOnFail(R.drawable.ic_default_header_circular)
				.showImageForEmptyUri(R.drawable.ic_default_header_circular)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).displayer(new SimpleBitmapDisplayer())
				.build();

		@Override
		public int getCount() {
			return rankModels.size();
		}

		@Override
		public Object getItem(int position) {
			return rankModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the id because rows carry no id of their own in this adapter.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its holder filled once. CommonViewUtil is applied to the
			// header image only at that point; recycled rows reuse the stored holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(RankListDataActivity.this)
						.inflate(R.layout.rank_listdata_listitem, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.imgHeader = (RoundedImageView) convertView
						.findViewById(R.id.imgHeader);
				CommonViewUtil.setRoundImageView(holder.imgHeader);
				holder.tvRank = (TextView) convertView.findViewById(R.id.tvRank);
				holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
				holder.tvColData1 = (TextView) convertView.findViewById(R.id.tvColData1);
				holder.tvColData2 = (TextView) convertView.findViewById(R.id.tvColData2);
				holder.tvColData3 = (TextView) convertView.findViewById(R.id.tvColData3);
				holder.splitColData1 = convertView.findViewById(R.id.splitColData1);
				holder.splitColData2 = convertView.findViewById(R.id.splitColData2);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			RankModel rankModel = rankModels.get(position);
			// The rank number is the list position plus one, so it follows the order the server
			// returned across appended pages: the first row of page 2 (position 20) shows 21.
			holder.tvRank.setText(String.valueOf((position+1)));
			
			if (rankModel.getUser() != null) {
				holder.tvUserName.setText(rankModel.getUser().getNickname());
				if (rankModel.getUser().getHeadimg()!=null && !TextUtils.isEmpty(rankModel.getUser().getHeadimg().getThumbs())) {
					String imageUrl = rankModel.getUser().getHeadimg().getThumbs();
					// A thumb path that does not contain BASE_URL is treated as relative and
					// BASE_URL is put in front of it. One that already contains it is used as is.
					if (!imageUrl.contains(GlobalConfig.BASE_URL)) {
						imageUrl = new StringBuffer()
						.append(GlobalConfig.BASE_URL).append(imageUrl).toString();
					}
		            LogUtil.d("jife","==imageUrl:=="+imageUrl);
					holder.imgHeader.setTag(imageUrl);
					ImageLoader.getInstance().displayImage(imageUrl,
							holder.imgHeader, defaultOptions);
				}
				else {
					holder.imgHeader.setImageResource(R.drawable.ic_default_header_circular);
				}
			} else {
				holder.tvUserName.setText("");
				// Cancels any load still pending on this recycled view so an earlier row's picture
				// does not arrive after the default header is set.
				ImageLoader.getInstance().cancelDisplayTask(holder.imgHeader);
				holder.imgHeader.setImageResource(R.drawable.ic_default_header_circular);
			}
			// Row columns follow the same tag mapping as the headers. The average score and
			// completion percent go through String.valueOf; the other getters are passed to
			// setText as returned.
			switch (tag) {
			case RANK_ATDC_TAG:
				holder.tvColData1.setText(rankModel.getLate_count());
				holder.tvColData2.setText(rankModel.getEarly_count());
				holder.tvColData3.setText(rankModel.getForget_count());
				break;
			case RANK_REPORT_TAG:
				holder.tvColData1.setText(rankModel.getErpt_count());
				holder.tvColData2.setText(String.valueOf(rankModel.getScore_avg()));
				holder.splitColData2.setVisibility(View.GONE);
				holder.tvColData3.setVisibility(View.GONE);
				break;
			case RANK_TASK_TAG:
				holder.tvColData1.setText(rankModel.getDone_count());
				holder.tvColData2.setText(rankModel.getDoing_count());
				holder.tvColData3.setText(String.valueOf(rankModel.getDone_percent()));
				break;
			case RANK_PLAN_TAG:
				holder.tvColData1.setText(rankModel.getDone_count());
				holder.tvColData2.setText(rankModel.getDoing_count());
				holder.tvColData3.setText(String.valueOf(rankModel.getDone_percent()));
				break;
			case RANK_CUSADD_TAG:
				holder.tvColData1.setText(rankModel.getNew_count());
				setColData1And2Gone(holder);
				break;
			case RANK_CUSVISIT_TAG:
				holder.tvColData1.setText(rankModel.getVisit_count());
				setColData1And2Gone(holder);
				break;
			case RANK_CHANCEADD_TAG:
				holder.tvColData1.setText(rankModel.getNew_count());
				holder.tvColData2.setText(rankModel.getNew_amount());
				holder.splitColData2.setVisibility(View.GONE);
				holder.tvColData3.setVisibility(View.GONE);
				break;
			case RANK_CHANCEVISIT_TAG:
				holder.tvColData1.setText(rankModel.getVisit_count());
				setColData1And2Gone(holder);
				break;
			case RANK_CONTACTADD_TAG:
				holder.tvColData1.setText(rankModel.getNew_count());
				setColData1And2Gone(holder);
				break;
			case RANK_CONTACTVISIT_TAG:
				holder.tvColData1.setText(rankModel.getVisit_count());
				setColData1And2Gone(holder);
				break;
			case RANK_CONTRACTADD_TAG:
				holder.tvColData1.setText(rankModel.getNew_count());
				holder.tvColData2.setText(rankModel.getNew_amount());
				holder.splitColData2.setVisibility(View.GONE);
				holder.tvColData3.setVisibility(View.GONE);
				break;
			case RANK_CONTRACTVISIT_TAG:
				holder.tvColData1.setText(rankModel.getVisit_count());
				setColData1And2Gone(holder);
				break;
			case RANK_CONTRACTAMOUNT_TAG:
				holder.tvColData1.setText(rankModel.getProceeds_amount());
				setColData1And2Gone(holder);
				break;
			default:
				break;
			}
			return convertView;
		}

		/**
		 * Hides row columns 2 and 3 and both splitters for one-value tags. getView never shows
		 * them again, which suits recycled rows because tag does not change while the activity
		 * lives.
		 */
		private void setColData1And2Gone(ViewHolder holder) {
			holder.splitColData1.setVisibility(View.GONE);
			holder.splitColData2.setVisibility(View.GONE);
			holder.tvColData2.setVisibility(View.GONE);
			holder.tvColData3.setVisibility(View.GONE);
		}

		/**
		 * Child views of one row, kept as the row view's tag so findViewById runs only when a row
		 * is inflated.
		 */
		class ViewHolder {
			RoundedImageView imgHeader;
			TextView tvRank, tvUserName, tvColData1, tvColData2, tvColData3;
			View splitColData1, splitColData2;
		}
	}
}
