/*
 * Builds the main screen's side menu: a header with the company name, logo, department and user
 * name, a company settings button, and a list of three navigation entries. onCreateView captures
 * the host activity as context, binds views and list entries in initViews, then attaches the item
 * click handler. Once the activity exists, getCompanyInfo fetches the company record and fills the
 * header, and a successful return from the company settings screen fetches it again. The host
 * pushes data in through setScripCount, setDepName, setUserName and changeFunCode, so those calls
 * must come after onCreateView has bound the views and adapter.
 */
package com.bravania.android.activity.mainui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;
import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.SystemApi;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.BaseFragment;
import com.bravania.android.IActionCmdHandler;
import com.bravania.android.R;
import com.bravania.android.activity.setting.CompanyInfoSettingActivity;
import com.bravania.android.activity.sysnotify.SysNotifyListActivity;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.NavigationUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName MenuLeftFragment
 * @Description 侧边侧滑菜单fragment
 */
public class MenuLeftFragment extends BaseFragment {

    RoundedImageView imgComLogo;
    TextView tvComLastName;
    TextView tvComName;
    ImageButton imgSetCom;
    /**
     * Request code tying the company settings launch in initViews to onActivityResult; only a
     * result carrying this code together with RESULT_OK triggers a refetch.
     */
    private static final int MODIFYCOM_REQUESTCODE = 3014;
    ListView lvLeftSidebar;
    LeftMenuAdapter adapter;
    /**
     * Backing list shared by the adapter, the click handler and setScripCount. Each entry's tag
     * (2, 3 or 4) selects its action, and clicks index it by row position, so its order must match
     * the adapter's rows.
     */
    List<LeftMenuItem> leftMenuItems = new ArrayList<LeftMenuItem>();
    TextView tvDep, tvUserName;
    /**
     * Host activity captured in onCreateView; the casts to BaseActivity below assume it is one.
     */
    Context context;

    public ImageButton getImgSetCom() {
        return imgSetCom;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogUtil.e("applog", "====MenuLeftFragment=onCreateView==");

        // context must be set before initViews, which logs it and checks whether it is a
        // MainActivity.
        context = getActivity();
        View view = inflater.inflate(R.layout.menu_left_fragment, container, false);
        initViews(view);
        // setListener uses lvLeftSidebar, which initViews assigns, so these two calls cannot be
        // swapped.
        setListener();
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LogUtil.e("applog", "====MenuLeftFragment=onActivityCreated==");
        // The result arrives later in the callback and writes straight into the header views bound
        // in onCreateView.
        getCompanyInfo();
    }

    @Override
    public void onResume() {
        super.onResume();

        // This only ever makes the button visible and never hides it. It can also be shown by
        // changeFunCode and by the command handler registered in initViews.
        if (GlobalConfig.isHasThisMenuNo(context, "C_0601")) {
            LogUtil.e("applog", "====有设置公司的menu==");
            imgSetCom.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled result, leaves the header as it is.
        if (requestCode == MODIFYCOM_REQUESTCODE && resultCode == Activity.RESULT_OK) {

            getCompanyInfo();
        }
    }

    private void initViews(View view) {

        LogUtil.e("applog", "====context()=" + context.toString());

        if (context instanceof MainActivity) {
            LogUtil.e("applog", "====getActivity()=  instanceof  " + context.toString());

            MainActivity mainActivity = (MainActivity) getActivity();

            // Registers a command handler on the MainActivity so that each command it forwards
            // rechecks the settings button; every run of initViews registers a new handler.
            mainActivity.setActionCmdHandler(new IActionCmdHandler() {

                @Override
                public void onReceiveCmd(int cmd, Intent intent) {

                    LogUtil.e("applog", "=leftmenufragment==onReceiveCmd===");
                    LogUtil.e("applog", "====MenuLeftFragment=onReceiveCmd==" + cmd);
                    // Unlike onResume and changeFunCode, this check uses hasSetThisFun rather than
                    // isHasThisMenuNo, and cmd is only logged, never tested.
                    if (GlobalConfig.hasSetThisFun(context, "C_0601")) {
                        imgSetCom.setVisibility(View.VISIBLE);
                    }
                }
            });

        }

        imgComLogo = (RoundedImageView) view.findViewById(R.id.imgComLogo);
        CommonViewUtil.setRoundImageView(imgComLogo);
        tvComLastName = (TextView) view.findViewById(R.id.tvComLastName);

        tvComName = (TextView) view.findViewById(R.id.tvComName);
        tvDep = (TextView) view.findViewById(R.id.tvDep);
        tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        imgSetCom = (ImageButton) view.findViewById(R.id.imgSetCom);
        lvLeftSidebar = (ListView) view.findViewById(R.id.lvLeftSidebar);
        lvLeftSidebar.setDivider(null);
        lvLeftSidebar.setDividerHeight(0);
        // Adding only to an empty list keeps the three entries from being appended again if the
        // view is rebuilt while this fragment instance and its list survive.
        if (leftMenuItems.isEmpty()) {
            leftMenuItems.add(new LeftMenuItem(2, R.drawable.ic_left_sysmsg, "系统通知", 0));
            leftMenuItems.add(new LeftMenuItem(3, R.drawable.ic_left_memlist, "通讯录", 0));
            leftMenuItems.add(new LeftMenuItem(4, R.drawable.ic_left_calendar, "我的工作历程", 0));
        }
        adapter = new LeftMenuAdapter(getActivity(), leftMenuItems);
        lvLeftSidebar.setAdapter(adapter);

        imgSetCom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CompanyInfoSettingActivity.class);
                // Started from the fragment, so the result returns to this fragment's
                // onActivityResult with MODIFYCOM_REQUESTCODE.
                startActivityForResult(intent, MODIFYCOM_REQUESTCODE);
                ((BaseActivity) context).gotoInAnim();

            }
        });
    }

    private void setListener() {

        lvLeftSidebar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes leftMenuItems directly; for example, a tap on the second row
                // gets the entry tagged 3 and opens the contact list.
                LeftMenuItem leftMenuItem = leftMenuItems.get(position);
                switch (leftMenuItem.getTag()) {
                    case 2:

                        startActivity(new Intent(getActivity(), SysNotifyListActivity.class));
                        ((BaseActivity) context).gotoInAnim();
                        break;

                    case 3:

                        // 跳转到member list
                        Intent intent = new Intent(context, ContactPeoMainActivity.class);
                        context.startActivity(intent);
                        ((BaseActivity) context).gotoInAnim();
                        break;

                    case 4:
                        // Opens the current user's own work record, passing the uid held by
                        // BaseApplication together with the label "我" and the value 1.
                        NavigationUtil.gotoMemberWorkDetailActivity(getActivity(),
                                BaseApplication.getInstance().getUid(), "我", 1);
                        break;

                    default:
                        break;

                }
            }

        });

    }

    private void getCompanyInfo() {

        // The header is updated only when the response is non-null, and any field missing from it
        // leaves the existing text and image untouched.
        SystemApi.getCommpanyInfo(getToken(), getGid(), new ApiCallBack() {

            @Override
            public void onGetResult(String requestUrl, int statusCode, final JSONObject response) {
                if (response != null) {
                    String name = response.optString("name");

                    if (!TextUtils.isEmpty(name)) {
                        tvComName.setText(name);

                        // Only the last character is used as the placeholder logo text; for
                        // example, a name "ABCD" gives "D". The empty check above keeps substring
                        // from running on an empty string.
                        tvComLastName.setText(name.substring(name.length() - 1));
                    }

                    final JSONObject logo_img = response.optJSONObject("logo_img");

                    if (logo_img != null) {
                        String thumbImg = logo_img.optString("thumb_img");

                        // With a thumbnail, the text placeholder is hidden and the logo is loaded
                        // from BASE_URL plus the relative thumb path; without one, the placeholder
                        // is shown. If logo_img is absent entirely, visibility is left as it was.
                        if (!TextUtils.isEmpty(thumbImg)) {// logo-->thumbImg

                            tvComLastName.setVisibility(View.GONE);
                            ImageLoader.getInstance().displayImage(GlobalConfig.BASE_URL + thumbImg, imgComLogo, BaseApplication.getDefaultDisplayOptions());
                            imgComLogo.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The click reads the full-size "img" path rather than the
                                    // thumbnail and opens it as the only image, at index 0, in the
                                    // photo viewer.
                                    String imgUrl = logo_img.optString("img");
                                    if (getActivity() instanceof BaseActivity) {
                                        BaseActivity baseActivity = (BaseActivity) getActivity();
                                        ArrayList<String> imageUrls = new ArrayList<String>();
                                        imageUrls.add((GlobalConfig.BASE_URL + imgUrl));
                                        baseActivity.gotoPhotoViewActivity(imageUrls, 0);
                                    }
                                }
                            });
                        }

                        else {
                            tvComLastName.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }
        });
    }

    /**
     * Same check as onResume, for the host to call when menu codes change while the fragment is
     * already showing.
     */
    public void changeFunCode() {

        if (GlobalConfig.isHasThisMenuNo(context, "C_0601")) {
            LogUtil.e("applog", "====有设置公司的menu==");
            imgSetCom.setVisibility(View.VISIBLE);
        }

    }

    public void setScripCount(int scrip) {
        // Only the first entry tagged 2, the system notice row, gets the count, and the loop stops
        // there. adapter must already exist, so this only works after onCreateView.
        for (LeftMenuItem all : leftMenuItems) {
            if (all.getTag() == 2) {
                all.setNotifyNum(scrip);
                break;
            }
        }

        adapter.notifyDataSetChanged();

    }

    public void setDepName(String depName) {
        // Null or empty input is ignored, so the previous department text stays.
        if (!TextUtils.isEmpty(depName)) {
            tvDep.setText(depName);
        }

    }

    public void setUserName(String userName) {
        // Null or empty input is ignored, so the previous user name stays.
        if (!TextUtils.isEmpty(userName)) {
            tvUserName.setText(userName);
        }

    }
}
