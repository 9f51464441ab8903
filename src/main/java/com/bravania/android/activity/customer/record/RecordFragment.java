/*
 * Shows a paged, pull-to-refresh list of visit records for one customer, chance, contact or
 * contract, chosen by type and dataId. The type is mapped to a modelName and a related string, and
 * both go into every CustomerVisitApi list request. Each reply arrives in onGetResult, which
 * replaces or extends the shared visits list that RecordListAdapter draws. The refresh listener
 * and the result callback share curPage and totalPageCount: a pull-down resets curPage to 1, and
 * each successful reply advances it. For chance lists, a step bar lets the user pick a new sales
 * stage; the change is logged as a visit and the new step is sent to the server.
 */
package com.bravania.android.activity.customer.record;

import cn.zalravio.android.ActionCMDConstant;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.CustomerChanceApi;
import cn.jpush.android.api.customer.CustomerVisitApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.BaseFragment;
import com.bravania.android.R;
import com.bravania.android.activity.customer.chance.ChanceDetailTabActivity;
import com.bravania.android.activity.customer.common.CommonCusSelectListActivity;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.customer.Customer_Visit;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.IntentUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * The two-argument constructor sets type and dataId directly. If the system recreates this
 * fragment through the no-argument constructor, those values come from the arguments Bundle or the
 * saved state.
 */
@SuppressLint("ValidFragment")
public class RecordFragment extends BaseFragment implements ApiCallBack{

	/**
	 * These are the argument Bundle keys read by getBuldleData; when TYPE is absent it falls back
	 * to 1, which is RECORD_CUSTOMER.
	 */
	public static final String TYPE ="TYPE";
	public static final String DATAID ="DATAID";
	
	/**
	 * setModelNameAndRelatedByType maps each of these four values; any other value leaves
	 * modelName at "customer" and related at "" from their initializers.
	 */
	public static final int RECORD_CUSTOMER = 1;//客户 下的
	public static final int RECORD_CHANCE= 2;
	public static final int RECORD_CONTACT= 3;
	public static final int RECORD_CONTRACT= 4;
	
	String modelName = "customer";//请求客户拜访记录时用于区分拜访类型,chance?customer?contract?contact?
	String related = "";
	/**
	 * Holds a step key, not display text; TypesUtil turns the key into a label, a background
	 * colour and a picker position.
	 */
	String chanceStep="";//拜访销售机会时 销售机会阶段，见api TypesUtil.java
			
	
	ListView lvDatas;
	RecordListAdapter adapter;
	PullToRefreshListView pullToRefreshListView;
	
	/**
	 * RecordListAdapter is given this same list instance in initViews, so it is only cleared and
	 * appended in place; assigning a new list would leave the adapter showing the old one.
	 */
	List<Customer_Visit> visits = new ArrayList<Customer_Visit>();
	/**
	 * curPage is the next page to request and starts at 1; totalPageCount is taken from the
	 * reply's meta page_count.
	 */
	int curPage=1;
	int totalPageCount=1;
	View emptyView;
	int defaultStepSelPos = 0;
	
	int type;
	String dataId;

	public RecordFragment(){}
	@SuppressLint("ValidFragment")
	public RecordFragment(int type,String dataId){
		this.type=type;
		this.dataId =dataId;
		setModelNameAndRelatedByType();
	}
	
	//////////仅供新建拜访 拜访销售机会列表时 设置当前拜访销售机会的阶段//////////
	View headerView;
	LinearLayout lyStep,lyStepColor;
	TextView tvStep;
	/**
	 * If this is called before the views exist, it only stores the key and initViews applies it
	 * later; once tvStep exists, the label and colour update at once.
	 */
	public void setChanceStep(String chanceStep) {
		LogUtil.d("jife", "===setChanceStep==="+chanceStep);
		this.chanceStep = chanceStep ;
		if(tvStep != null){
			tvStep.setText(TypesUtil.getStepStrByKey2(chanceStep));
			if(lyStepColor!=null && getActivity() != null)
				lyStepColor.setBackgroundColor(TypesUtil.getStepBgColorByKey(getActivity(), chanceStep));
		}
	}
	//////////////////////////////////////////////////////
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restored values take over from the no-argument constructor, using the same "type"
			// and "dataId" keys that onSaveInstanceState writes.
			type = savedInstanceState.getInt("type");
			dataId = savedInstanceState.getString("dataId");
			setModelNameAndRelatedByType();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// onCreateView runs after onCreate, so arguments, when present, override the values set by
		// the constructor or the saved state.
		if(getArguments()!=null)
			getBuldleData();
			
			headerView = inflater.inflate(R.layout.customer_record_sumheader, null);
			headerView.setVisibility(View.GONE);
			
			View view = inflater.inflate(R.layout.customer_recordfragment, null);
			initViews(view);
			setListener();
			return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the first load once the views from onCreateView exist; startPull does nothing
		// while the list view is still null.
		startPull();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("type", type);
		outState.putString("dataId", dataId);
	}
	
	public void startPull(){
		if(pullToRefreshListView!=null){
			// With curPage reset to 1, the reply clears the list instead of appending to it.
			curPage=1;
			startDoPullRefreshing(pullToRefreshListView);
		}
	}
	
	private void getBuldleData(){
		type = getBundleIntDataByKey(TYPE, 1);
		dataId = getBundleStringDataByKey(DATAID);
		setModelNameAndRelatedByType();
	}
	
	private void setModelNameAndRelatedByType(){
		// For example, RECORD_CHANCE requests modelName "saleschance" with related
		// "contact;contract".
		if(type == RECORD_CUSTOMER){
			modelName = "customer";
			related = "contact;saleschance;contract";
		}else if(type == RECORD_CONTACT){
			modelName = "contact";
			related = "csaleschance";
		}else if(type == RECORD_CHANCE){
			modelName = "saleschance";
			related = "contact;contract";
		}else if(type == RECORD_CONTRACT){
			modelName = "contract";
			related = "contract";
		}
	}
	
	private void initViews(View view){
		emptyView = view.findViewById(R.id.fragmentEmptyView);
		lyStep = (LinearLayout) view.findViewById(R.id.lyStep);
		lyStepColor = (LinearLayout) view.findViewById(R.id.lyStepColor);
		tvStep= (TextView) view.findViewById(R.id.tvStep);
		
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true, true, false, false);
		adapter = new RecordListAdapter(getActivity(), visits);
		lvDatas.setAdapter(adapter);
	
		// Only chance lists show the step bar; a blank chanceStep leaves its label and colour at
		// the layout defaults until setChanceStep or a picker result fills them.
		if(type == RECORD_CHANCE){
			lyStep.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(chanceStep)){
				tvStep.setText(TypesUtil.getStepStrByKey2(chanceStep));
				lyStepColor.setBackgroundColor(TypesUtil.getStepBgColorByKey(getActivity(), chanceStep));
			}
			
		}else{
			lyStep.setVisibility(View.GONE);
		}
	}
	
	private void setListener() {
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down restarts at page 1, so onGetResult clears the old rows before adding
				// new ones.
				curPage=1;
				getVisitList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// After each success curPage already points past the last loaded page. For
				// example, with totalPageCount 3, curPage is 4 once pages 1 to 3 are loaded, and a
				// pull-up stops without sending a request.
				if(curPage > totalPageCount){
					pullToRefreshListView.setHasMoreData(false);
				}else {
					getVisitList();
				}
			}
		});
		
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), RecordDetailActivity.class);
				// putExtra only compiles here because Customer_Visit is serializable or
				// parcelable.
				intent.putExtra("VISIT_DATA", visits.get(position));
				startActivity(intent);
				((BaseActivity)getActivity()).gotoInAnim();
			}
		});
		
		lvDatas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Customer_Visit visit = visits.get(position);
				if(visit!=null && getActivity() instanceof BaseActivity){
					BaseActivity activity = (BaseActivity) getActivity();
					activity.showCopyTextDialog("复制拜访内容", visit.getContent());
				}
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
		});
		
		////////////////////////仅供新建拜访 拜访销售机会列表时 设置当前拜访销售机会的阶段////////////////////////
		lyStep.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CommonCusSelectListActivity.class);
				intent.putExtra("SELTYPE", 6);
				// Passes the current step's position so the picker can preselect it; request code
				// 91 must match the check in onActivityResult.
				intent.putExtra("DEFALUT_SELPOS", TypesUtil.getStepIntByKey(chanceStep));
				startActivityForResult(intent, 91);
				((BaseActivity)getActivity()).gotoInAnim();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			// Only a RESULT_OK reply from the step picker is handled; a cancelled pick leaves the
			// step unchanged.
			if(requestCode == 91){
				LogUtil.d("jife", "=======recordfragment===onActivityResult======");
				if(data.hasExtra("SEL_TYPEVALUE")){
					final String typeValue= data.getStringExtra("SEL_TYPEVALUE");
					
					tvStep.setText(typeValue);
					
					// The old label is read before chanceStep is overwritten below, so the logged
					// text names the previous step and then the new one.
					String orgiStepValue = TypesUtil.getStepStrByKey2(chanceStep);
					
					final String content = "销售阶段由\""+orgiStepValue+"\"变为\""+typeValue+"\"";
					CustomerVisitApi.addVisit(getActivity() , getToken(),getUid(), getGid(), dataId, modelName, "record", "", content, null, new ApiCallBack() {
						@Override
						public void onGetResult(String requestUrl, int statusCode,
								JSONObject response) {
							if(ErrorCodeUtil.checkStatusCode(statusCode, getActivity(), response)){
								// Once the visit is saved, the list reloads from page 1 so the new
								// record appears.
								startPull();
							}
						}
					});
				}
				
				// SEL_TYPEKEY is the step key, while SEL_TYPEVALUE above is display text; the key
				// is what feeds the colour lookup and the server update.
				chanceStep = IntentUtil.getIntentStringByKey(data, "SEL_TYPEKEY");
				// Keeps the host chance screen's step in sync with the one just picked.
				if (getActivity() instanceof ChanceDetailTabActivity)
					((ChanceDetailTabActivity) getActivity()).setChanceStep(chanceStep);
				lyStepColor.setBackgroundColor(TypesUtil.getStepBgColorByKey(getActivity(),chanceStep));
				defaultStepSelPos = IntentUtil.getIntentIntByKey(data, "SEL_POSITON");
				
				//仅供销售机会详情列表  如果修改了活动阶段，则向机会详情关联项的拜访table添加此条变化记录，并保存下来
				CustomerChanceApi.updateStep(getToken(), getUid(), getGid(), dataId, chanceStep,new ApiCallBack() {
					@Override
					public void onGetResult(String requestUrl, int statusCode,
							JSONObject response) {
						Activity activity = getActivity();
						if(activity instanceof BaseActivity && ErrorCodeUtil.checkStatusCode(statusCode, activity, response))
							((BaseActivity)activity).sendCmdBroadCast(ActionCMDConstant.CMD_REFRESH_CHANCE_DATA, null);
					}
				});
			}
		}
	}
	//////////////////////////////////////////////////////////////////////////////////////////////
	
	private void getVisitList(){
		// Each page holds a fixed 20 records; curPage is sent as a string.
		String limit = "20";
		CustomerVisitApi.getVisitListByTypes(getToken(), getUid(), getGid(), dataId, modelName, related, curPage+"" , limit, this);
	}
	
	
	@Override
	public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
		// The refresh indicator stops on every reply, including failures; after a failure curPage
		// and the list stay as they were, so the same page is requested next time.
		notifyPullRefreshComplete(pullToRefreshListView);
		
		if (ErrorCodeUtil.checkStatusCode(statusCode, getActivity(), response)) {
			
			BaseData<Customer_Visit> baseData = JSONHelper.getObjectBase(response, Customer_Visit.class);
			// If the reply has no meta, totalPageCount keeps its previous value.
			if(baseData!=null && baseData.getMeta()!=null)
				totalPageCount = baseData.getMeta().getPage_count();
			List<Customer_Visit> results = new ArrayList<Customer_Visit>();
			if(baseData!=null && baseData.getList()!=null)
				results = baseData.getList();
			
			// A reply for page 1 replaces the list; replies for later pages are appended.
			if (curPage == 1) {
				visits.clear();
			}
			visits.addAll(results);
			
			if (visits.size() == 0) {
				showEmptyView(emptyView);
			} else {
				hideEmptyView(emptyView);
			}
			adapter.notifyDataSetChanged();
			
			// More data is flagged whenever there is more than one page, and the curPage check in
			// onPullUpToRefresh ends paging. For example, with 2 pages curPage becomes 2, then 3,
			// and the next pull-up stops.
			if(totalPageCount==1) {
				pullToRefreshListView.setHasMoreData(false);
			}else {
				pullToRefreshListView.setHasMoreData(true);
			}
			
			curPage ++ ;
		}
	}
	
	
	
}
