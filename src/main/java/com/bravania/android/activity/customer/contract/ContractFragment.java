/*
 * Shows a paged list of contracts for one customer or one chance, chosen by type and dataId. The
 * fragment is its own ApiCallBack. A pull down resets currentPage to 1 and fetches. A pull up
 * fetches currentPage unless it is past totalPageCount. onGetResult merges each page into
 * contractModels, updates the empty view, the host activity's count label and the load-more state,
 * then advances currentPage. type and dataId are written to saved state and restored in onCreate,
 * because recreation uses the no-argument constructor.
 */
package com.bravania.android.activity.customer.contract;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.ContractApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.BaseFragment;
import com.bravania.android.R;
import com.bravania.android.activity.customer.CustomerDetailTabActivity;
import com.bravania.android.activity.customer.chance.ChanceDetailTabActivity;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.customer.ContractModel;
import com.bravania.android.util.ErrorCodeUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ContractFragment extends BaseFragment implements ApiCallBack {

    ContractListAdapter contractListAdapter;
    ListView lvDatas;
    View emptyView;
    PullToRefreshListView pullToRefreshListView;

    /**
     * CONTRACT_CUSTOMER selects the customer query in getData; any other type value uses the
     * chance query.
     */
    public static final int CONTRACT_CUSTOMER = 1;
    public static final int CONTRACT_CHANCE = 2;

    int type;
    /**
     * The customer or chance id used as the query key.
     */
    String dataId = "";
    List<ContractModel> contractModels = new ArrayList<ContractModel>();
    /**
     * Next page to request. It is 1-based and moves forward only after a successful response.
     */
    int currentPage = 1;
    /**
     * Page count from the last response's meta. It stays 0 until a response carries meta.
     */
    int totalPageCount = 0;

    /**
     * The arguments passed here live only in fields, which is why onSaveInstanceState stores them
     * and onCreate reads them back.
     */
    public ContractFragment(int type, String dataId) {
        this.type = type;
        this.dataId = dataId;

    }

    public ContractFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated by the system comes through the empty constructor, so type and
        // dataId are restored from saved state.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type");
            dataId = savedInstanceState.getString("dataId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_list_layout, null);
        initViews(view);
        setListener();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
        outState.putString("dataId", dataId);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first load as soon as the host activity exists.
        startDoPullRefreshing(pullToRefreshListView);
    }

    /**
     * Lets the host force a reload from page 1. It does nothing before the view is built.
     */
    public void startDoPull() {
        if (pullToRefreshListView != null) {
            currentPage = 1;
            startDoPullRefreshing(pullToRefreshListView);
        }
    }

    private void initViews(View view) {
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
        lvDatas = pullToRefreshListView.getRefreshableView();
        emptyView = view.findViewById(R.id.commonListEmptyView);
        initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true, true, true, false);
        contractListAdapter = new ContractListAdapter(getActivity(), contractModels);
        // In this list the creator is shown and the customer column is hidden.
        contractListAdapter.setNeedShowCreateUser(true);
        contractListAdapter.setNotNeedShowCus(true);
        lvDatas.setAdapter(contractListAdapter);
    }

    private void setListener() {

        lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(getActivity(), ContractDetailTabActivity.class);
                // The position indexes contractModels directly, because getItem in the adapter
                // returns null.
                ContractModel contractModel = contractModels.get(position);
                intent.putExtra("data", contractModel);
                // ISCANDEL is added only when the contract's owner uid equals the logged-in user's
                // uid.
                if (contractModel.getUser() != null && contractModel.getUser().getUid().equals(BaseApplication.getInstance().getUid()))
                    intent.putExtra("ISCANDEL", true);
                startActivity(intent);
                ((BaseActivity) getActivity()).gotoInAnim();

            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                //重置页数
                currentPage = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // currentPage already points past the last loaded page. With totalPageCount 3,
                // after page 3 loads currentPage is 4, and 4 > 3 turns load-more off instead of
                // requesting.
                if (currentPage > totalPageCount) {
                    pullToRefreshListView.setHasMoreData(false);
                } else {
                    getData();
                }

            }
        });

    }

    private void getData() {


        if (type == CONTRACT_CUSTOMER) {
            // Pages are 20 items. The five empty strings leave the API's other filters unset.
            ContractApi.getContractListByCid(getToken(), getGid(), getUid(), dataId, "", "", "", "", "", String.valueOf(currentPage), "20", this);
        } else {
            ContractApi.getContractListByChanceId(getToken(), getGid(), getUid(), dataId, "", "", "", "", "", String.valueOf(currentPage), "20", this);
        }

    }

    @Override
    public void onGetResult(String requestUrl, int statusCode, JSONObject response) {

        if (ErrorCodeUtil.checkStatusCode(statusCode, getActivity(), response)) {
            BaseData<ContractModel> baseData = JSONHelper.getObjectBase(response, ContractModel.class);

            // Without meta, totalPageCount keeps its previous value.
            if (baseData != null && baseData.getMeta() != null) {
                totalPageCount = baseData.getMeta().getPage_count();
            }

            List<ContractModel> results = new ArrayList<ContractModel>();
            if (baseData != null && baseData.getList() != null) {
                results = baseData.getList();
            }

            // Checked before currentPage is incremented below, so a page-1 response replaces the
            // list and later pages append to it.
            if (currentPage == 1) {
                contractModels.clear();
            }

            contractModels.addAll(results);

            // The adapter holds this same list instance, so notifying it is enough to show the
            // change.
            contractListAdapter.notifyDataSetChanged();
            if (contractModels.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }


            // The count label shows the number of contracts loaded so far, not the server's total.
            if (getActivity() instanceof ChanceDetailTabActivity) {
                ChanceDetailTabActivity chanceActivity = (ChanceDetailTabActivity) getActivity();
                chanceActivity.getTvContractNum().setText(String.valueOf(contractModels.size()));
            }

            if (getActivity() instanceof CustomerDetailTabActivity) {
                CustomerDetailTabActivity customerActivity = (CustomerDetailTabActivity) getActivity();
                customerActivity.getTvContractNum().setText(String.valueOf(contractModels.size()));
            }

            notifyPullRefreshComplete(pullToRefreshListView);

            // Only a single-page total turns load-more off here. With totalPageCount 0, load-more
            // stays on, but the next pull up sees currentPage 2 > 0 and stops it.
            if (totalPageCount == 1) {
                pullToRefreshListView.setHasMoreData(false);
            } else {
                pullToRefreshListView.setHasMoreData(true);
            }

            currentPage++;

        } else {
            // On failure only the refresh spinner stops. currentPage is unchanged, so the next
            // pull retries the same page.
            notifyPullRefreshComplete(pullToRefreshListView);
        }

    }

}
