/*
 * Shows one pending-approval list in a pull-to-refresh list view, for the kind of application that
 * the type field selects: leave, reimbursement, custom or attendance exception. onCreateView
 * builds the views and all four adapters but attaches only the one matching type, and
 * onActivityCreated then starts a refresh. Pull-down resets currentPage to 1 and calls getData,
 * while pull-up requests the next page for the same type. Each fetch method merges its reply into
 * that type's model list, updates the empty view and advances currentPage. Taps and long presses
 * index the same model list that the attached adapter shows.
 */
package com.bravania.android.activity.handler;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.ApplyCusApi;
import cn.jpush.android.api.AttendanceApi;
import cn.jpush.android.api.LeaveApi;
import cn.jpush.android.api.ReimbursementApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.BaseFragment;
import com.bravania.android.R;
import com.bravania.android.activity.apply.bx.ApplyBXListDataAdpater;
import com.bravania.android.activity.apply.cus.ApplyCustomListDataAdapter;
import com.bravania.android.activity.apply.qj.ApplyQJListDataAdapter;
import com.bravania.android.activity.sign.exapply.SignExApplyListDataAdapter;
import com.bravania.android.model.ApplyBXListModel;
import com.bravania.android.model.ApplyCustomModel;
import com.bravania.android.model.ApplyQJListModel;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.SignExApplyModel;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

public class ApprFragment extends BaseFragment {

  // 待审批类型
  public static final int APPR_QJ = 1;
  public static final int APPR_BX = 2;
  public static final int APPR_CUS = 3;
  public static final int APPR_SIGNEX = 4;

  View emptyView;
  PullToRefreshListView pullToRefreshListView;
  ListView lvDatas;

  // ////////////////////////////逻辑参数///////////////////////////////////
  ApplyQJListDataAdapter applyQJListDataAdapter;
  ApplyBXListDataAdpater applyBXListDataAdpater;
  ApplyCustomListDataAdapter applyCustomListDataAdapter;
  SignExApplyListDataAdapter signExApplyListDataAdapter;

  /**
   * The 1-based number of the next page to request. Each successful reply increments it, so after
   * page 1 arrives it holds 2.
   */
  int currentPage = 1;
  /**
   * The page count from the most recent reply's meta block. It stays 0 until a reply carries meta,
   * so a pull-up before any reply sees 1 > 0 and reports no more data.
   */
  int totalPageCount = 0;
  Context context;
  /**
   * The fetch callbacks change these lists in place with clear and addAll and never reassign them,
   * then call notifyDataSetChanged on the matching adapter.
   */
  List<ApplyQJListModel> applyQJListModels = new ArrayList<ApplyQJListModel>();
  List<ApplyBXListModel> applyBXListModels = new ArrayList<ApplyBXListModel>();
  List<ApplyCustomModel> applyCustomModels = new ArrayList<ApplyCustomModel>();
  List<SignExApplyModel> signExApplyModels = new ArrayList<SignExApplyModel>();
  /**
   * Selects the adapter, the fetch method and the detail and copy behaviour. It is saved and
   * restored under the key "type".
   */
  int type;

  public ApprFragment() {
  }

  /**
   * type must be one of the APPR_ constants. A value of 0 matches no branch, so the list gets no
   * adapter and clicks and fetches do nothing; when the system recreates the fragment,
   * onCreate takes type from the saved state.
   */
  public ApprFragment(int type) {
    this.type = type;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The system recreates the fragment through the no-arg constructor, so this restore supplies
    // type. It runs before onCreateView, so the adapter is chosen from the restored value.
    if (savedInstanceState != null) {
      type = savedInstanceState.getInt("type");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    context = getActivity();
    View view = inflater.inflate(R.layout.common_list_layout, null);
    initViews(view);
    setListener();
    return view;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The key must match the one read in onCreate, or a recreated fragment falls back to type 0.
    outState.putInt("type", type);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Starts the first load once the views from onCreateView exist, since pullToRefreshListView is
    // assigned there.
    startDoPull();
  }

  public void startDoPull() {
    startDoPullRefreshing(pullToRefreshListView);
  }

  /**
   * Must run before setListener, which dereferences pullToRefreshListView and lvDatas.
   */
  private void initViews(View view) {
    emptyView = view.findViewById(R.id.commonListEmptyView);
    pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
    lvDatas = pullToRefreshListView.getRefreshableView();
    initPullToRefreshListViewParamHeight20(pullToRefreshListView, lvDatas, true, true);

    // All four adapters are built whatever the type, each wrapping its own model list. The
    // constant 2 is passed through unchanged.
    applyQJListDataAdapter = new ApplyQJListDataAdapter(getActivity(), applyQJListModels, 2);
    applyBXListDataAdpater = new ApplyBXListDataAdpater(getActivity(), applyBXListModels, 2);
    applyCustomListDataAdapter = new ApplyCustomListDataAdapter(getActivity(), applyCustomModels, 2);
    signExApplyListDataAdapter =
        new SignExApplyListDataAdapter(getActivity(), signExApplyModels, 2);

    applyQJListDataAdapter.setNeedShowNoReadTip(true);
    applyBXListDataAdpater.setNeedShowNoReadTip(true);
    applyCustomListDataAdapter.setNeedShowNoReadTip(true);
    signExApplyListDataAdapter.setNeedShowNoReadTip(true);
    // The adapter is attached once here. Changing type afterwards changes which list the fetches
    // fill but not which adapter the view shows.
    if (type == APPR_QJ) {
      lvDatas.setAdapter(applyQJListDataAdapter);
    } else if (type == APPR_BX) {
      lvDatas.setAdapter(applyBXListDataAdpater);
    } else if (type == APPR_CUS) {
      lvDatas.setAdapter(applyCustomListDataAdapter);
    } else if (type == APPR_SIGNEX) {
      lvDatas.setAdapter(signExApplyListDataAdapter);
    }
  }

  private void setListener() {
    pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down always restarts at page 1, so the reply clears the old list before adding to
        // it.
        currentPage = 1;
        getData();
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        LogUtil.d("jife", "==onPullUpToRefresh==");
        // Example with totalPageCount 3: the replies to pages 1, 2 and 3 leave currentPage at 2, 3
        // and 4. The next pull-up sees 4 > 3 and stops without a request.
        if (currentPage > totalPageCount) {
          pullToRefreshListView.setHasMoreData(false);
        } else {
          // Fetch the next page without going back to page 1; the reply appends to the list.
          switch (type) {
            case APPR_QJ:
              getLeaveAppRList();
              break;
            case APPR_BX:
              getReimbursementAppRList();
              break;
            case APPR_CUS:
              getCusAppRList();
              break;
            case APPR_SIGNEX:
              getSignExAppRList();
              break;
          }
        }
      }
    });

    // 行选择
    lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the model list for the current type directly. The detail helpers
        // read the item at that index with no bounds check.
        switch (type) {
          case APPR_QJ:
            gotoQJDetail(position);
            break;
          case APPR_BX:
            gotoBxDetail(position);
            break;
          case APPR_CUS:
            gotoApplyCusDetail(position);
            break;
          case APPR_SIGNEX:
            gotoSignExDetail(position);
            break;
        }
      }
    });

    lvDatas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // For a type outside the four constants, both strings stay empty and the dialog is still
        // offered.
        String itemOptionStr = "";
        String copyStr = "";
        switch (type) {
          case APPR_QJ:
            itemOptionStr = "复制请假申请内容";
            copyStr = applyQJListModels.get(position).getReason();
            break;
          case APPR_BX:
            itemOptionStr = "复制报销申请内容";
            copyStr = applyBXListModels.get(position).getRemark();
            break;
          case APPR_CUS:
            itemOptionStr = "复制自定义申请内容";
            copyStr = applyCustomModels.get(position).getRemark();
            break;
          case APPR_SIGNEX:
            itemOptionStr = "复制考勤异常申请申请内容";
            copyStr = signExApplyModels.get(position).getRemark();
            break;
        }
        // The copy dialog appears only when the host activity is a BaseActivity. Otherwise the
        // long press is consumed with no visible effect.
        if (getActivity() instanceof BaseActivity) {
          BaseActivity baseActivity = (BaseActivity) getActivity();
          baseActivity.showCopyTextDialog(itemOptionStr, copyStr);
        }
        // Returning true consumes the long press, so Android does not also deliver a click for it.
        return true;
      }
    });
  }

  /**
   * Every detail helper passes isCanDel as false, so nothing opened from this list is marked
   * deletable.
   */
  private void gotoQJDetail(int position) {
    ApplyQJListModel applyQJListModel = applyQJListModels.get(position);
    boolean isNeedAppr = false;
    boolean isCanDel = false;
    // The detail screen is asked to offer approval only when the item names an approver and that
    // approver's uid equals the current user's uid. Otherwise isNeedAppr stays false.
    if (applyQJListModel.getApproval() != null
        && applyQJListModel.getApproval().getUid().equals(getUid())) {
      isNeedAppr = true;
    }
    // Each type passes its own fixed code here (11, 22, 33 or 44), together with the same trailing
    // false and 152, unchanged.
    NavigationUtil.gotoCommonDetailActivity(getActivity(), applyQJListModel.getId(),
        11, isNeedAppr, isCanDel, false, 152);
  }

  private void gotoBxDetail(int position) {
    ApplyBXListModel applyBXListModel = applyBXListModels.get(position);
    boolean isNeedAppr = false;
    boolean isCanDel = false;
    if (applyBXListModel.getApproval() != null
        && applyBXListModel.getApproval().getUid().equals(getUid())) {
      isNeedAppr = true;
    }
    // Same flow as the leave case, using the reimbursement list and its own code.
    NavigationUtil.gotoCommonDetailActivity(getActivity(), applyBXListModel.getId(),
        22, isNeedAppr, isCanDel, false, 152);
  }

  private void gotoApplyCusDetail(int position) {
    ApplyCustomModel model = applyCustomModels.get(position);
    boolean isNeedAppr = false;
    // The approver check comes before isCanDel is declared here, but the result matches the other
    // helpers.
    if (model.getApproval() != null && model.getApproval().getUid().equals(getUid())) {
      isNeedAppr = true;
    }
    boolean isCanDel = false;
    NavigationUtil.gotoCommonDetailActivity(getActivity(), model.getId(),
        33, isNeedAppr, isCanDel, false,
        152);
  }

  private void gotoSignExDetail(int position) {
    SignExApplyModel signExApplyModel = signExApplyModels.get(position);
    boolean isNeedAppr = false;
    boolean isCanDel = false;
    if (signExApplyModel.getApproval() != null
        && signExApplyModel.getApproval().getUid().equals(getUid())) {
      isNeedAppr = true;
    }
    // Same flow as the other detail helpers, using the attendance-exception list.
    NavigationUtil.gotoCommonDetailActivity(getActivity(), signExApplyModel.getId(),
        44, isNeedAppr, isCanDel, false,
        152);
  }

  private void getData() {
    // Resets the page even when the caller has already done so, so any path through getData loads
    // page 1 and the reply replaces the list.
    currentPage = 1;
    switch (type) {
      case APPR_QJ:
        // 待审批请假
        getLeaveAppRList();
        break;
      case APPR_BX:
        // 待审批报销
        getReimbursementAppRList();
        break;
      case APPR_CUS:
        // 待审批自定义
        getCusAppRList();
        break;
      case APPR_SIGNEX:
        // 待审批考勤异常
        getSignExAppRList();
        break;
    }
  }

  private void getLeaveAppRList() {
    // The status "6" and the page size "20" are sent as-is. currentPage is sent as a decimal
    // string.
    String status = "6";
    LeaveApi.getLeaveAppRList(getToken(), getUid(), getGid(), "", "", status, "", "", currentPage
        + "", "20", new ApiCallBack() {
      @Override
      public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
        if (ErrorCodeUtil.checkStatusCode(statusCode, getActivity(), response)) {
          BaseData<ApplyQJListModel> baseData =
              JSONHelper.getObjectBase(response, ApplyQJListModel.class);
          if (baseData != null && baseData.getMeta() != null) {
            // A reply without meta keeps the previous totalPageCount, which is 0 if no reply has
            // set it yet.
            totalPageCount = baseData.getMeta().getPage_count();
          }
          // Defaults to an empty list, so a reply without a list still clears page 1 and leaves
          // the view empty rather than failing on addAll.
          List<ApplyQJListModel> results = new ArrayList<ApplyQJListModel>();
          if (baseData != null && baseData.getList() != null) {
            results = baseData.getList();
          }
          // A reply to page 1 replaces the list, and replies to later pages append to it.
          if (currentPage == 1) {
            applyQJListModels.clear();
          }
          applyQJListModels.addAll(results);
          applyQJListDataAdapter.notifyDataSetChanged();

          // The empty view reflects the merged list, not this page alone, so an empty later page
          // keeps earlier rows visible.
          if (applyQJListModels.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
          } else {
            emptyView.setVisibility(View.GONE);
          }
          notifyPullRefreshComplete(pullToRefreshListView);
          // Only a count of exactly 1 turns off more data here. For larger counts, pull-up
          // compares currentPage with totalPageCount to detect the end.
          if (totalPageCount == 1) {
            pullToRefreshListView.setHasMoreData(false);
          } else {
            pullToRefreshListView.setHasMoreData(true);
          }
          // Only a successful reply advances the page. A failed request leaves currentPage
          // unchanged, so the next pull-up retries the same page.
          currentPage++;
        } else {
          // On a failed status, only the refresh indicator is stopped. The list, the empty view
          // and the page counters keep their values.
          notifyPullRefreshComplete(pullToRefreshListView);
        }
      }
    });
  }

  /**
   * Same request and merge steps as the leave fetch, applied to the reimbursement list and
   * adapter.
   */
  private void getReimbursementAppRList() {
    String status = "6";
    ReimbursementApi.getReimbursementAppRList(getToken(), getUid(), getGid(), "", "", status, "",
        "",

        currentPage + "", "20", new ApiCallBack() {
          @Override
          public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
            if (ErrorCodeUtil.checkStatusCode(statusCode, getActivity(), response)) {
              BaseData<ApplyBXListModel> baseData =
                  JSONHelper.getObjectBase(response, ApplyBXListModel.class);
              if (baseData != null && baseData.getMeta() != null) {
                totalPageCount = baseData.getMeta().getPage_count();
              }

              List<ApplyBXListModel> results = new ArrayList<ApplyBXListModel>();
              if (baseData != null && baseData.getList() != null) {
                results = baseData.getList();
              }

              if (currentPage == 1) {
                applyBXListModels.clear();
              }

              // Appends to the list that applyBXListDataAdpater was built with, which is then
              // refreshed.
              applyBXListModels.addAll(results);
              applyBXListDataAdpater.notifyDataSetChanged();

              if (applyBXListModels.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
              } else {
                emptyView.setVisibility(View.GONE);
              }
              notifyPullRefreshComplete(pullToRefreshListView);
              if (totalPageCount == 1) {
                pullToRefreshListView.setHasMoreData(false);
              } else {
                pullToRefreshListView.setHasMoreData(true);
              }
              // Advanced only on success, as in the leave fetch.
              currentPage++;
            } else {
              notifyPullRefreshComplete(pullToRefreshListView);
            }
          }
        });
  }

  /**
   * Same merge steps for custom applications. This API call takes one fewer empty string argument
   * than the leave and reimbursement calls.
   */
  private void getCusAppRList() {
    String status = "6";
    ApplyCusApi.getCusAppRList(getToken(), getUid(), getGid(), "", status, "", "", currentPage + "",
        "20", new ApiCallBack() {
          @Override
          public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
            if (ErrorCodeUtil.checkStatusCode(statusCode, getActivity(), response)) {
              BaseData<ApplyCustomModel> baseData =
                  JSONHelper.getObjectBase(response, ApplyCustomModel.class);
              if (baseData != null && baseData.getMeta() != null) {
                totalPageCount = baseData.getMeta().getPage_count();
              }

              List<ApplyCustomModel> results = new ArrayList<ApplyCustomModel>();
              if (baseData != null && baseData.getList() != null) {
                results = baseData.getList();
              }

              // Page 1 replaces the custom list, and later pages append to it.
              if (currentPage == 1) {
                applyCustomModels.clear();
              }
              applyCustomModels.addAll(results);
              applyCustomListDataAdapter.notifyDataSetChanged();

              if (applyCustomModels.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
              } else {
                emptyView.setVisibility(View.GONE);
              }
              notifyPullRefreshComplete(pullToRefreshListView);
              // As in the other fetches, more data is turned off here only when the count is 1.
              if (totalPageCount == 1) {
                pullToRefreshListView.setHasMoreData(false);
              } else {
                pullToRefreshListView.setHasMoreData(true);
              }
              currentPage++;
            } else {
              notifyPullRefreshComplete(pullToRefreshListView);
            }
          }
        });
  }

  /**
   * Same merge steps for attendance-exception applications, with the same argument layout as the
   * custom call.
   */
  private void getSignExAppRList() {
    String status = "6";
    AttendanceApi.getSignExAppRList(getToken(), getUid(), getGid(), "", status, "", "", currentPage
        + "", "20", new ApiCallBack() {
      @Override
      public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
        if (ErrorCodeUtil.checkStatusCode(statusCode, getActivity(), response)) {
          BaseData<SignExApplyModel> baseData =
              JSONHelper.getObjectBase(response, SignExApplyModel.class);
          if (baseData != null && baseData.getMeta() != null) {
            totalPageCount = baseData.getMeta().getPage_count();
          }

          List<SignExApplyModel> results = new ArrayList<SignExApplyModel>();
          if (baseData != null && baseData.getList() != null) {
            results = baseData.getList();
          }

          // Page 1 replaces the list, and later pages append to it.
          if (currentPage == 1) {
            signExApplyModels.clear();
          }
          signExApplyModels.addAll(results);
          signExApplyListDataAdapter.notifyDataSetChanged();

          // The empty view depends on the whole merged list.
          if (signExApplyModels.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
          } else {
            emptyView.setVisibility(View.GONE);
          }
          notifyPullRefreshComplete(pullToRefreshListView);
          if (totalPageCount == 1) {
            pullToRefreshListView.setHasMoreData(false);
          } else {
            pullToRefreshListView.setHasMoreData(true);
          }
          // Advanced only after a successful reply, so the next pull-up requests the following
          // page.
          currentPage++;
        } else {
          // Failure only stops the refresh indicator, and the page counter is unchanged for a
          // retry.
          notifyPullRefreshComplete(pullToRefreshListView);
        }
      }
    });
  }
}
