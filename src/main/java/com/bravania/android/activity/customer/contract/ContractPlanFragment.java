/*
 * Shows a paged, pull-to-refresh list of plans for the record identified by pk and offers actions
 * on each row. The fragment itself receives list responses from ContractApi. A pull-down resets to
 * page 1, a pull-up asks for the next page while pages remain, and onGetResult either replaces or
 * extends the shared contractPlanModels list that the inner adapter renders. Tapping a row opens
 * an action dialog that starts the detail, edit or add-proceeds screen with request code 151, or
 * deletes the plan after a confirmation. A RESULT_OK return for that code, or a successful delete,
 * reloads the list from page 1.
 */
package com.bravania.android.activity.customer.contract;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.ContractApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.BaseFragment;
import com.bravania.android.R;
import com.bravania.android.activity.common.CommonDialog;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.customer.ContractPlanModel;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.TypesUtil;
import com.oblatro.cusdialog.listener.ListItemOnItemClickListener;
import com.oblatro.cusdialog.model.ListFunItem;
import com.oblatro.cusdialog.util.CusDialogTools;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * The system recreates fragments with the no-argument constructor; onCreate then takes pk
 * from the saved state.
 */
@SuppressLint("ValidFragment")
public class ContractPlanFragment extends BaseFragment implements ApiCallBack {

    /**
     * Identifies the parent record. It goes into each list request and into the add screens, and
     * it is saved in onSaveInstanceState so it survives recreation.
     */
    String pk = "";

    public ContractPlanFragment() {
    }

    /**
     * Used when the fragment is created in code, so pk is known before the first request.
     */
    public ContractPlanFragment(String pk) {
        this.pk = pk;
    }

    PullToRefreshListView pullToRefreshListView;
    ListView lvDatas;
    View emptyView;
    View lyAddPlan;

    ContractPlanListAdapter adapter;


    /**
     * Backing list for the adapter, indexed directly by row position. Page 1 replaces its contents
     * and later pages append to it.
     */
    List<ContractPlanModel> contractPlanModels = new ArrayList<>();

    /**
     * Holds the next page to request, not the last page shown, because onGetResult increments it
     * after each successful page. For example, once page 1 has loaded it is 2.
     */
    int currentPage = 1;
    /**
     * Page count taken from the response meta. It stays 0 until a response that carries meta
     * arrives.
     */
    int totalPageCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Bundle.getString returns null if the key is absent, so pk can become null here.
            pk = savedInstanceState.getString("pk");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contract_plan_fragment, null);
        // initViews must run before setListener, because setListener uses pullToRefreshListView
        // and lvDatas, which initViews assigns.
        initViews(view);
        setListener();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pk", pk);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Starts the first load through the base-class helper once the views exist. currentPage
        // still holds its initial 1.
        startDoPullRefreshing(pullToRefreshListView);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Public way to reload from the first page. The null check ignores calls made before
     * onCreateView has built the list.
     */
    public void startDoPull() {
        if (pullToRefreshListView != null) {
            // Resetting the page makes onGetResult clear the old rows instead of appending to
            // them.
            currentPage = 1;
            startDoPullRefreshing(pullToRefreshListView);
        }
    }

    private void initViews(View view) {

        lyAddPlan = view.findViewById(R.id.lyAddPlan);
        lyAddPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ContractPlanAddActivity.class);
                intent.putExtra("pk",pk);
                // Request code 151 is shared with the row actions, so a RESULT_OK return from any
                // of these screens reloads the list.
                startActivityForResult(intent,151);
                ((BaseActivity)getActivity()).gotoInAnim();
            }
        });



        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
        // The inner ListView, not the wrapper, receives the adapter and the item click listener.
        lvDatas = pullToRefreshListView.getRefreshableView();
        emptyView = view.findViewById(R.id.commonListEmptyView);
        initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true, true, true, false);

        adapter = new ContractPlanListAdapter();
        lvDatas.setAdapter(adapter);

    }

    private void setListener() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Because currentPage is the next page to fetch, a value above totalPageCount
                // means every page has loaded. With 3 pages, after page 3 currentPage is 4 > 3, so
                // no request is sent and loading more is turned off. While totalPageCount is still
                // 0, even page 1 counts as past the end.
                if (currentPage > totalPageCount) {
                    pullToRefreshListView.setHasMoreData(false);
                } else {
                    getData();
                }

            }
        });
        lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used as an index into contractPlanModels when an action is
                // chosen.
                showLongDialog(position);
            }
        });
    }

    private void showLongDialog(final int position){
        // The first ListFunItem argument is the tag the switch below dispatches on, and the list
        // order sets the display order.
        List<ListFunItem> funItems = new ArrayList<>();
        funItems.add(new ListFunItem(0,0,"详情"));
        funItems.add(new ListFunItem(1,0,"编辑"));
        funItems.add(new ListFunItem(2,0,"添加回款记录"));
        funItems.add(new ListFunItem(3,2,"删除"));

        CusDialogTools.createListStyleCustomDialog(getActivity(),
                funItems, R.style.CustomDialogOld,
                new ListItemOnItemClickListener() {
                    @Override
                    public void listViewOnItemOnclicListener(ListFunItem funItem, Dialog dialog) {
                        // The dialog is dismissed before the chosen action runs.
                        if(dialog !=null){
                            dialog.dismiss();
                        }
                        switch (funItem.getTag()){
                            case 0:
                                Intent intent = new Intent(getActivity(), ContractPlanDetailActivity.class);
                                // The whole model travels as the DATA extra, so ContractPlanModel
                                // must be Serializable or Parcelable for this putExtra call to
                                // compile.
                                intent.putExtra("DATA",contractPlanModels.get(position));
                                startActivityForResult(intent, 151);
                                ((BaseActivity) getActivity()).gotoInAnim();
                                break;
                            case 1:
                                Intent intent2 = new Intent(getActivity(),ContractPlanAddActivity.class);
                                // Editing reuses the add screen; the OPTION_TYPE extra together
                                // with DATA tells it which plan it works on.
                                intent2.putExtra("OPTION_TYPE",22);
                                intent2.putExtra("DATA",contractPlanModels.get(position));
                                startActivityForResult(intent2,151);
                                ((BaseActivity) getActivity()).gotoInAnim();
                                break;
                            case 2:
                                Intent intent3 = new Intent(getActivity(),ContractProceedAddActivity.class);
                                intent3.putExtra("pk",pk);
                                intent3.putExtra("PID",contractPlanModels.get(position).getId());
                                // The period is passed as a String, not an int.
                                intent3.putExtra("PERIOD",String.valueOf(contractPlanModels.get(position).getPeriod()));
                                startActivityForResult(intent3,151);
                                ((BaseActivity)getActivity()).gotoInAnim();
                                break;
                            case 3:
                                CommonDialog.showDialog(getActivity(),getString(R.string.freind_notifytip),"您确定要删除该计划吗",new CommonDialog.ICommonDialogListener() {
                                    @Override
                                    public void clickOk() {
                                        // The plan id is read from the list when OK is pressed.
                                        delContractPlan(contractPlanModels.get(position).getId());
                                    }

                                    @Override
                                    public void clickCancel() {
                                    }
                                },true);
                                break;
                        }
                    }
                });
    }

    private void getData() {
        // Asks for pages of 20 rows, with currentPage sent as text. The reply arrives in this
        // fragment's onGetResult.
        ContractApi.getContractPlanList(getToken(), getGid(), getUid(), pk, String.valueOf(currentPage), "20", this);
    }

    private void delContractPlan(String id){
        ((BaseActivity)getActivity()).showProgressDialog(R.string.deling);
        // The progress dialog shown above is closed in the callback whatever the status. Only a
        // successful status reloads the list; on failure the list stays as it was.
        ContractApi.deleteContractPlan(getToken(), getUid(), id,
                new ApiCallBack() {
                    @Override
                    public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
                        ((BaseActivity)getActivity()).closeProgressDialog();
                        if (ErrorCodeUtil.checkStatusCode(statusCode, getActivity(), response)) {
                            startDoPull();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only returns from the screens started here with code 151 that report RESULT_OK trigger a
        // reload.
        if(resultCode == Activity.RESULT_OK && requestCode == 151){
            startDoPull();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 计划列表请求结果的回调
     */
    @Override
    public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
        // The failure branch only ends the refresh indicator. The list and currentPage stay
        // unchanged, so the next pull requests the same page again.
        if (ErrorCodeUtil.checkStatusCode(statusCode, getActivity(), response)) {
            BaseData<ContractPlanModel> baseData = JSONHelper.getObjectBase(response, ContractPlanModel.class);

            // Without meta, totalPageCount keeps its previous value.
            if(baseData != null && baseData.getMeta() != null){
                totalPageCount = baseData.getMeta().getPage_count();
            }

            // The empty default means a missing list appends nothing, but page 1 still clears the
            // old rows.
            List<ContractPlanModel> results = new ArrayList<>();
            if (baseData != null && baseData.getList() != null) {
                results = baseData.getList();
            }

            if (currentPage == 1) {
                contractPlanModels.clear();
            }
            contractPlanModels.addAll(results);
            adapter.notifyDataSetChanged();

            // The empty view follows the size of the whole accumulated list, not of the page just
            // received.
            if (contractPlanModels.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            notifyPullRefreshComplete(pullToRefreshListView);
            // Loading more is turned off only when the server reports exactly one page. Any other
            // count, including 0, leaves it on, and the pull-up check then stops requests once the
            // pages run out.
            if (totalPageCount == 1) {
                pullToRefreshListView.setHasMoreData(false);
            } else {
                pullToRefreshListView.setHasMoreData(true);
            }
            // Advances only after a successful response has been handled.
            currentPage++;

            // Writes the number of loaded rows into the host tab's counter, so the value grows as
            // pages load rather than showing the server total.
            if(getActivity() instanceof  ContractDetailTabActivity){
                ContractDetailTabActivity contractDetailActivity = (ContractDetailTabActivity)getActivity();
                contractDetailActivity.getTvPlanNum().setText(String.valueOf(contractPlanModels.size()));
            }

        } else {
            notifyPullRefreshComplete(pullToRefreshListView);
        }
    }


    /**
     * Reads contractPlanModels directly. getItem returns null and getItemId returns 0, so callers
     * must index the list themselves, as the click handler does.
     */
    class ContractPlanListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return contractPlanModels.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and looks up its TextViews only for a new view; recycled views get
            // their holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.contract_plan_listitem, null);
                holder = new ViewHolder();
                convertView.setTag(holder);

                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.tvAmount = (TextView)convertView.findViewById(R.id.tvAmount);
                holder.tvProceedAmount = (TextView)convertView.findViewById(R.id.tvProceedAmount);
                holder.tvStatus = (TextView)convertView.findViewById(R.id.tvStatus);
                holder.tvCharger = (TextView)convertView.findViewById(R.id.tvCharger);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ContractPlanModel contractPlanModel = contractPlanModels.get(position);

            // The title joins the return date with the period label that TypesUtil maps from the
            // period key.
            holder.tvName.setText(contractPlanModel.getReturn_date() + " ("+TypesUtil.getPeriodTypeStrByKey(contractPlanModel.getPeriod())+") ");
            // Prefixes the receivable and received amounts with the fullwidth yen sign.
            holder.tvAmount.setText("应收:\uFFE5"+contractPlanModel.getAmount());
            holder.tvProceedAmount.setText("实收:\uFFE5"+contractPlanModel.getProceeds());

            // If either amount cannot be parsed, the exception is swallowed and the status text
            // and color stay as set before.
            try {
                float amount = Float.parseFloat(contractPlanModel.getAmount());
                float proceedAmout = Float.parseFloat(contractPlanModel.getProceeds());

                // Example: amount 1000 and proceeds 600 give the red "not fully paid" label.
                // Proceeds of 1000 or more give the blue "fully paid" label, so equal values count
                // as paid.
                if(proceedAmout< amount){
                    holder.tvStatus.setText("未付清");
                    holder.tvStatus.setTextColor(getActivity().getResources().getColor(R.color.red));
                }else{
                    holder.tvStatus.setText("已付清");
                    holder.tvStatus.setTextColor(getActivity().getResources().getColor(R.color.blueColor));
                }
            }catch (Exception e){}

            // Without a nickname the charger text is cleared, so a recycled row keeps no old name.
            if(contractPlanModel.getUser() == null || TextUtils.isEmpty(contractPlanModel.getUser().getNickname())){
                holder.tvCharger.setText("");
            }else {
                holder.tvCharger.setText(contractPlanModel.getUser().getNickname());
            }

            return convertView;
        }

        /**
         * One holder per row view, created with it and stored in its tag.
         */
        class ViewHolder {
            TextView tvName,tvAmount,tvProceedAmount,tvStatus,tvCharger;
        }

    }
}
