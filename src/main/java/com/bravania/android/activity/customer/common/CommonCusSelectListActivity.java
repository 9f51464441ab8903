/*
 * Shows a single-choice list whose title and rows are chosen by the int type code in the launching
 * Intent, each code mapping to one TypesUtil list. A row tap clears the adapter's selection map
 * and marks that row. In click-return mode the tap also finishes at once; otherwise the title's
 * right button or rlBottom does. The chosen key, label and index go back to the caller as result
 * extras. For the status-change code the choice is first sent to the server, and the screen closes
 * only once that call succeeds. selPosition and selectDialogItems are shared by the click
 * listener, the adapter and the result path.
 */
package com.bravania.android.activity.customer.common;

import cn.zalravio.android.ActionCMDConstant;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.customer.CustomerApi;
import cn.jpush.android.api.customer.CustomerVisitApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.SelectDialogItem;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.BottomSubmitView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Callers pass SELTYPE, DEFALUT_SELPOS, IS_CLICKRETUNR and, for status changes, CID. They read
 * SEL_TYPEKEY, SEL_TYPEVALUE and SEL_POSITON from the RESULT_OK Intent.
 */
public class CommonCusSelectListActivity extends BaseActivity implements
        View.OnClickListener {
    /** 是否选择后点击确定设置该信息 */
    public static final String IS_CLICKRETUNR = "IS_CLICKRETUNR";
    /** 客户或机会的id */
    public static final String CID = "CID";
    /** 选择列表的数据类型 */
    public static final String SELTYPE = "SELTYPE";
    /** 选择的标签位置 */
    public static final String SEL_POSITON = "SEL_POSITON";
    /** 选择的标签健 */
    public static final String SEL_TYPEKEY = "SEL_TYPEKEY";
    /** 选择的标签值 */
    public static final String SEL_TYPEVALUE = "SEL_TYPEVALUE";
    /** 默认选择的标签 */
    public static final String DEFALUT_SELPOS = "DEFALUT_SELPOS";
    /** 选择客户级别 */
    public static final int SEL_CUSLEVEL = 1;
    /** 选择客户行业 */
    public static final int SEL_CUSINDUSTRY = 2;
    /** 选择客户状态 */
    public static final int SEL_CUS_STATUS = 3;
    /** 选择机会类型 */
    public static final int SEL_CHANCETYPE = 4;
    /** 选择机会来源 */
    public static final int SEL_CHANCESOURCE = 5;
    /** 选择销售阶段 */
    public static final int SEL_CHANCESTEP = 6;
    /** 更该客户状态 */
    public static final int CHANGE_CUSSTATUS = 7;
    /**
     * Contract list codes carry on the numbering after the customer and chance codes 1 to 7.
     */
    public static final int SEL_CONTRACT_TYPE = 8;
    public static final int SEL_CONTRACT_PAYTYPE = 9;
    public static final int SEL_CONTRACT_PERIOD = 10;
    public static final int SEL_CONTRACT_BILLED = 11;
    public static final int SEL_CONTRACT_STATUS = 12;

    /** 是否选取后点击确定带回选择的数据 */
    boolean isClickReturn = false;
    /**
     * Customer id, used only by the status-change server calls.
     */
    String cid = "";
    /** 选择列表的数据类型 */
    int selType;

    BottomSubmitView bottomSubmit;
    ListView lvDatas;
    /**
     * Created in getIntentData after the rows are loaded, so it is null until onCreate finishes.
     */
    SelectedDataAdapter adapter;
    /** 列表数据源 */
    List<SelectDialogItem> selectDialogItems = new ArrayList<SelectDialogItem>();
    /** 选择的position */
    int selPosition = 0;
    /**
     * Index first checked on open. It is kept unchanged so the status-change record can name the
     * old status.
     */
    int defaultPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run first because setLisetner and getIntentData use the views it looks
        // up. The adapter is only built in getIntentData, which is safe because row taps cannot
        // arrive before onCreate returns.
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.common_selectedlist);
        initViews();
        setLisetner();
        getIntentData();
    }

    private void initViews() {
        lvDatas = (ListView) findViewById(R.id.lvDatas);
        lvDatas.setDividerHeight(0);
        bottomSubmit = (BottomSubmitView) findViewById(R.id.bottomSubmit);
        // Hidden by default, so the title's right button is the visible OK action unless the
        // bottom bar is shown elsewhere.
        bottomSubmit.setVisibility(View.GONE);
    }

    private void setLisetner() {
        setImgBtnLeftListenr(this);
        bottomSubmit.setTextAndListener(R.string.btnOK, this);
        setImgBtnRightistenr(this);
        lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The map is reset to all false before one row is set true, so exactly one check
                // mark shows. selPosition is what setResultOKFinish later reads.
                selPosition = position;
                adapter.initSelectedMapfalse();
                adapter.putPosSelected(position, true);
                if (isClickReturn) {
                    setResultOKFinish();
                }
            }
        });
    }

    private void getIntentData() {
        isClickReturn = getIntentBooleanByKey(IS_CLICKRETUNR);
        cid = getIntentStringByKey(CID);
        selType = getIntentIntByKey(SELTYPE);
        defaultPosition = getIntentIntByKey(DEFALUT_SELPOS);
        // Until the user taps, OK returns the default row.
        selPosition = defaultPosition;

        // A code outside 1 to 12 leaves selectDialogItems empty. The list then shows no rows and
        // OK only shows the "请选择" toast.
        switch (selType) {
        case SEL_CUSLEVEL:
            setTitle("客户级别");
            selectDialogItems = TypesUtil.getCusLevel();
            break;
        case SEL_CUSINDUSTRY:
            setTitle("行业");
            selectDialogItems = TypesUtil.getIndustrySelectItems();
            break;
        case SEL_CUS_STATUS:
            setTitle("客户状态");
            selectDialogItems = TypesUtil.getCusStatus();
            break;
        case SEL_CHANCETYPE:
            setTitle("机会类型");
            selectDialogItems = TypesUtil.getCusChanceTypes();
            break;
        case SEL_CHANCESOURCE:
            setTitle("机会来源");
            selectDialogItems = TypesUtil.getCusChanceSources();
            break;
        case SEL_CHANCESTEP:
            setTitle("销售阶段");
            selectDialogItems = TypesUtil.getSalesStage();
            break;
        case CHANGE_CUSSTATUS:
            setTitle("更改客户状态");
            selectDialogItems = TypesUtil.getCusStatus();
            break;
        case SEL_CONTRACT_TYPE:
            setTitle("合同类型");
            selectDialogItems = TypesUtil.getContractTypeItems();
            break;
        case SEL_CONTRACT_PAYTYPE:
            setTitle("支付方式");
            selectDialogItems = TypesUtil.getPayTypeItems();
            break;
        case SEL_CONTRACT_PERIOD:
            setTitle("选择期次");
            selectDialogItems = TypesUtil.getContractPeriodItems();
            break;
        case SEL_CONTRACT_BILLED:
            setTitle("选择是否开票");
            selectDialogItems = TypesUtil.getBilledItems();
            break;
        case SEL_CONTRACT_STATUS:
            setTitle("合同状态");
            selectDialogItems = TypesUtil.getContractStatusItems();
        default:
            break;
        }

        // DEFALUT_SELPOS must be a valid index of the loaded list. The flag is set here so the
        // adapter constructor copies it into its map.
        if (selectDialogItems.size() > 0) {
            selectDialogItems.get(defaultPosition).setSelected(true);
        }

        // Must come after the list is filled, since the constructor seeds its map from each item's
        // isSelected flag.
        adapter = new SelectedDataAdapter();
        lvDatas.setAdapter(adapter);

        // A tap already returns the result in this mode, so the right OK button is not needed.
        if (isClickReturn) {
            hideImgBtnRight();
        }
    }

    private void setResultOKFinish() {
        // The map holds an entry for every row once built, so its size is zero only when the list
        // is empty.
        if (adapter.getSelectedMap().size() == 0) {
            ToastUtil.showMessage(this, "请选择");
        } else {
            String typeKey = selectDialogItems.get(selPosition).getKey();
            String typeValue = selectDialogItems.get(selPosition).getTypeStr();
            // Only the status-change code waits for a server call. Every other code returns the
            // choice straight away.
            if (selType == CHANGE_CUSSTATUS) {
                changeCusStatus(typeKey, typeValue);
            } else {
                finishThisActivity(typeKey, typeValue);
            }
        }

    }

    /**
     * Also used after a successful status change, so both paths return the same three extras.
     */
    private void finishThisActivity(String typeKey, String typeValue) {
        Intent intent = new Intent();
        LogUtil.d("jife", "=typeKey:=" + typeKey + "=typeValue=" + typeValue);
        intent.putExtra(SEL_TYPEKEY, typeKey);
        intent.putExtra(SEL_TYPEVALUE, typeValue);
        intent.putExtra(SEL_POSITON, selPosition);
        setResult(Activity.RESULT_OK, intent);
        finish();
        // Runs after finish() so the closing transition plays as the screen leaves.
        exitAnim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rlBottom:
        case R.id.imgBtnRight:
            setResultOKFinish();
            break;
        case R.id.imgBtnLeft:
            onBackPressed();
            break;
        default:
            break;
        }
    }

    /**
     * The progress dialog is closed in the callback whatever the status. Only a status accepted by
     * ErrorCodeUtil.checkStatusCode goes on to broadcast, log a visit and finish. On failure the
     * screen stays open for another try.
     */
    private void changeCusStatus(final String cusStatus, final String typeValue) {
        showProgressDialog(R.string.changing);
        CustomerApi.changeCusStatus(this, getToken(), getUid(), getGid(), cid,
                cusStatus, new ApiCallBack() {
                    @Override
                    public void onGetResult(String requestUrl, int statusCode,
                            JSONObject response) {
                        closeProgressDialog();
                        if (ErrorCodeUtil.checkStatusCode(statusCode,
                                CommonCusSelectListActivity.this, response)) {
                            // Tells other screens listening for this command to reload customer
                            // data after the change.
                            sendCmdBroadCast(ActionCMDConstant.CMD_REFRESH_CUSTOMER_DATA, null);

                            String defalutCusStatus = selectDialogItems
                                    .get(defaultPosition).getTypeStr();
                            // Builds "old label变更为new label" from the default row and the chosen
                            // row. For example, default row "A" and tapped row "B" give "A变更为B".
                            String visitRecordContent = defalutCusStatus + "变更为"
                                    + selectDialogItems.get(selPosition)
                                            .getTypeStr();
                            // 后台添加一条记录
                            CustomerVisitApi.addVisit(
                                    CommonCusSelectListActivity.this,
                                    getToken(), getUid(), getGid(), cid,
                                    "customer", "record",
                                    "", visitRecordContent, null,
                                    new ApiCallBack() {
                                        @Override
                                        public void onGetResult(
                                                String requestUrl,
                                                int statusCode,
                                                JSONObject response) {

                                        }
                                    });

                            ToastUtil.showSucessToastView(
                                    CommonCusSelectListActivity.this,
                                    R.string.change_suc);
                            finishThisActivity(cusStatus, typeValue);
                        }
                    }
                });
    }

    /**
     * Check-mark state lives in this map, keyed by row index, not in the recycled row views.
     */
    class SelectedDataAdapter extends BaseAdapter {
        /**
         * 由于列表ListView条目会复用，要缓存点击的条目，显示勾选对号方便用户查看
         */
        HashMap<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();

        /**
         * Starts from the items' own flags, so the DEFALUT_SELPOS row is checked when the list
         * first shows.
         */
        public SelectedDataAdapter() {
            initSelectedMap();
        }

        public HashMap<Integer, Boolean> getSelectedMap() {
            return selectedMap;
        }

        /**
         * 初始化值map
         */
        public void initSelectedMap() {
            selectedMap.clear();
            for (int i = 0; i < selectDialogItems.size(); i++) {
                selectedMap.put(i, selectDialogItems.get(i).isSelected());
            }
        }

        /**
         * 把所有置为false
         */
        public void initSelectedMapfalse() {
            // Unlike initSelectedMap, this ignores the items' flags, so the default row's
            // isSelected stays true while its check mark is cleared.
            selectedMap.clear();
            for (int i = 0; i < selectDialogItems.size(); i++) {
                selectedMap.put(i, false);
            }
        }

        /**
         * 设置该位置的选中状态并刷新列表
         */
        public void putPosSelected(int postion, boolean isSeleted) {
            selectedMap.put(postion, isSeleted);
            // Redraws the list so the moved check mark shows.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return selectDialogItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read selectDialogItems directly in getView, so this and getItemId are not used
            // for display.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // ViewHolder pattern: a new row is inflated and its two child views are cached in the
            // tag. Recycled rows reuse the cached views instead of looking them up again.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(
                        CommonCusSelectListActivity.this).inflate(
                        R.layout.common_selectedlist_item, null);
                convertView.setTag(holder);
                holder.tvSelectItemName = (TextView) convertView
                        .findViewById(R.id.tvSelectItemName);
                holder.imgSelected = (ImageView) convertView
                        .findViewById(R.id.imgSelected);
            } else {
                LogUtil.d("jife", "===convertView.getTag()=====");
                holder = (ViewHolder) convertView.getTag();
            }

            SelectDialogItem item = selectDialogItems.get(position);
            holder.tvSelectItemName.setText(item.getTypeStr());
            // Only rows with a map entry change the check mark. INVISIBLE keeps its space so the
            // labels stay aligned.
            if (selectedMap.get(position) != null) {
                if (selectedMap.get(position)) {
                    holder.imgSelected.setVisibility(View.VISIBLE);
                } else {
                    holder.imgSelected.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }

        class ViewHolder {
            ImageView imgSelected;
            TextView tvSelectItemName;
        }

    }
}
