/*
 * Shows a fixed list of message and work entries, each carrying a numeric tag, an icon, a label
 * and a pending count. Clicking an entry opens the screen that matches its tag.
 * setHandlerItemNotify builds the entries in place inside handlerMenuItems, and the adapter shows
 * that same list. setTodoCount stores the four counts in fields and writes them into the matching
 * entries through changeTodoCount. Because the stored fields are reused, rebuilding the list later
 * keeps the last counts. The host activity must be a BaseActivity, because every click casts the
 * context to it before playing the entry animation.
 */
package com.bravania.android.activity.mainui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zalravio.android.GlobalConfig;

import com.bravania.android.BaseActivity;
import com.bravania.android.BaseFragment;
import com.bravania.android.R;
import com.bravania.android.activity.briefreport.BriefReportMainActivity;
import com.bravania.android.activity.handler.HandlerMenuListAdapter;
import com.bravania.android.activity.handler.ZDOAHandlerMenuItem;
import com.bravania.android.activity.location.LocationAllMemberListActivity;
import com.bravania.android.activity.notice.NoticeMainActivity;
import com.bravania.android.activity.setting.help.HelpTopicListActivity;
import com.bravania.android.activity.sign.query.SignQueryAllMemberActivity;
import com.bravania.android.activity.sysnotify.SysNotifyListActivity;

import java.util.ArrayList;
import java.util.List;

public class TodayMsgHandlerFragment extends BaseFragment{

    /**
     * Taken from getActivity() in onCreateView, so it is null until the view has been created;
     * both the menu-permission checks and the item clicks depend on it.
     */
    Context context;
    HandlerMenuListAdapter adapter;
    ListView lvDatas;

    int notice,notice_work,scrip,todo_work;
    /**
     * The adapter keeps a reference to this list, so it is always cleared and refilled rather than
     * replaced; a new list object would leave the adapter showing the old one.
     */
    List<ZDOAHandlerMenuItem> handlerMenuItems = new ArrayList<ZDOAHandlerMenuItem>();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.zdoahandler_main, null);
        initViews(view);
        return view;
    }


    /**
     * Rebuilds every entry in display order from the stored counts. The brief report, the two
     * query entries and help always start at 0. Pass isNotify true when the list is already on
     * screen, so the adapter redraws.
     */
    public void setHandlerItemNotify(boolean isNotify){
        handlerMenuItems.clear();
        handlerMenuItems.add(new ZDOAHandlerMenuItem(R.drawable.ic_todo_list_noticenotify,20,"公司公告", notice));
        handlerMenuItems.add(new ZDOAHandlerMenuItem(R.drawable.ic_todo_list_briefreport,27,"工作简报", 0));
        handlerMenuItems.add(new ZDOAHandlerMenuItem(R.drawable.ic_todo_list_worktodo,21,"待办工作", todo_work));
        handlerMenuItems.add(new ZDOAHandlerMenuItem(R.drawable.ic_todo_list_worknotify,22,"工作提醒", notice_work));

        // These two entries are added only when GlobalConfig reports the matching menu number for
        // this context, so positions after them shift when one is absent.
        if(GlobalConfig.isHasThisMenuNo(context,"B_0901"))handlerMenuItems.add(new ZDOAHandlerMenuItem(R.drawable.ic_todo_list_signquery,25,"考勤查询", 0));
        if(GlobalConfig.isHasThisMenuNo(context,"B_0701"))handlerMenuItems.add(new ZDOAHandlerMenuItem(R.drawable.ic_todo_list_locquery,26,"签到查询", 0));

        handlerMenuItems.add(new ZDOAHandlerMenuItem(R.drawable.ic_todo_list_help,24,"使用帮助",0));
        // The adapter is null during the first call from initViews, so no redraw is attempted
        // then.
        if(isNotify && adapter!= null) adapter.notifyDataSetChanged();
    }

    private void initViews(View view) {
        lvDatas = (ListView) view.findViewById(R.id.lvDatas);
        // Fills the list before the adapter is built, so the first layout already holds the
        // entries.
        setHandlerItemNotify(false);
        adapter = new HandlerMenuListAdapter(context,handlerMenuItems);
        lvDatas.setAdapter(adapter);

        lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                ZDOAHandlerMenuItem handlerMenuItem = (ZDOAHandlerMenuItem) handlerMenuItems.get(position);
                // Dispatch uses the tag rather than the position, because the optional query
                // entries move the positions of the entries after them.
                int tag = handlerMenuItem.getTag();
                switch (tag){
                    case 20: // 公司公告
                         intent = new Intent(context, NoticeMainActivity.class);
                         intent.putExtra("LOADDATA_TYPE", 2);
                        //有未查看信息，传递到公告列表，进行下载刷新
                        if(handlerMenuItem.getHandlerNum() > 0){
                            intent.putExtra("STATUS","init");
                        }
                         startActivity(intent);
                        ((BaseActivity)context).gotoInAnim();
                        break;
                    case 22: // 工作提醒
                        intent = new Intent(context, WorkNotifyListActivity.class);
                        // Work reminders and pending work open the same list screen; the extra
                        // "tag" selects the mode: 22 for reminders and 11 for pending work, not
                        // the entry's own tag 21.
                        intent.putExtra("tag",22);
                        startActivity(intent);
                        ((BaseActivity)context).gotoInAnim();
                        break;
                    case 21: // 待办工作
                        intent = new Intent(context, WorkNotifyListActivity.class);
                        intent.putExtra("tag",11);
                        startActivity(intent);
                        ((BaseActivity)context).gotoInAnim();
                        break;
                    case 23: // 系统提醒
                        intent = new Intent(context, SysNotifyListActivity.class);
                        startActivity(intent);
                        ((BaseActivity)context).gotoInAnim();
                        break;
                    case 24:// 使用帮助
                        intent = new Intent(context, HelpTopicListActivity.class);
                        startActivity(intent);
                        ((BaseActivity)context).gotoInAnim();
                        break;
                    case 27: // 工作简报
                        intent = new Intent(context, BriefReportMainActivity.class);
                        startActivity(intent);
                        ((BaseActivity)context).gotoInAnim();

                        break;
                    case 25: // 考勤查询
                        startActivity(new Intent(context, SignQueryAllMemberActivity.class));
                        ((BaseActivity)context).gotoInAnim();
                        break;
                    case 26: // 签到查询
                        startActivity(new Intent(context, LocationAllMemberListActivity.class));
                        ((BaseActivity)context).gotoInAnim();
                        break;

                }
            }
        });
    }


    /**
     * Stores the counts first and then applies them, so a later setHandlerItemNotify rebuild shows
     * the same numbers.
     */
    public void setTodoCount(int notice, int notice_work, int scrip, int todo_work){
        this.notice = notice;
        this.notice_work = notice_work;
        this.scrip = scrip;
        this.todo_work = todo_work;
        changeTodoCount();
    }

    /**
     * 改变待办事项数
     */
    public void changeTodoCount(){
        // Only the last of the four updates asks for a redraw, so the adapter refreshes once after
        // all counts are written.
        changeTodoCount(20,notice,false);
        changeTodoCount(21,todo_work,false);
        changeTodoCount(22,notice_work,false);
        changeTodoCount(23,scrip,true);
    }

    /**
     * 改变待办事项数
     * @param tag 待办事项属于哪个
     */
    private void changeTodoCount(int tag , int count ,boolean isNeedNotify){
        // Updates the first entry whose tag matches and stops. If no entry has the tag, the count
        // is not shown but stays in its field.
        for (ZDOAHandlerMenuItem  zdoaHandlerMenuItem: handlerMenuItems) {
            if(zdoaHandlerMenuItem.getTag() == tag){
                zdoaHandlerMenuItem.setHandlerNum(count);
                break;
            }
        }
        if(isNeedNotify && adapter!= null) adapter.notifyDataSetChanged();
    }
}
