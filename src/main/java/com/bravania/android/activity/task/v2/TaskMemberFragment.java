/*
 * Shows a task's members in a pull-to-refresh list, with a heading above the first member of each
 * group. The fragment fetches nothing itself: a caller hands it a list through setTaskMembers. The
 * inner adapter reads the fragment's taskMembers field on every call, so replacing the list and
 * notifying is enough to redraw. Until onCreateView runs, adapter is null and a new list is only
 * stored; initViews then builds the adapter, which picks that list up.
 */
package com.bravania.android.activity.task.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravania.android.BaseFragment;
import com.bravania.android.R;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.view.pullrefresh.PullToRefreshListView;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员Fragment
 */
@SuppressLint("ValidFragment")
public class TaskMemberFragment extends BaseFragment {

    PullToRefreshListView pullToRefreshListView;
    ListView lvDatas;

    /**
     * Starts empty rather than null so getCount returns 0 before any members arrive;
     * setTaskMembers replaces this reference instead of filling it.
     */
    List<TaskMember> taskMembers = new ArrayList<TaskMember>();

    TaskMemberListAdapter adapter;

    /**
     * Can be called before the view exists: the list is kept and shown once initViews creates the
     * adapter; after that the adapter is told to redraw.
     */
    public void setTaskMembers(List<TaskMember> datas) {
        LogUtil.e("jife", "=TaskMemberFragment=setTaskMembers===");
        this.taskMembers = datas;
        if (adapter != null) {
            LogUtil.e("jife", "=TaskMemberFragment=＝＝adapter＝＝notifyDataSetChanged===" + taskMembers.size());
            adapter.notifyDataSetChanged();
        }
    }

    public TaskMemberFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_list_layout, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        LogUtil.e("jife", "=TaskMemberFragment=initViews===");
        pullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.pullToRefreshListView);
        // The rows live in the ListView wrapped by the pull-to-refresh view, so the adapter and
        // divider settings go on that inner list.
        lvDatas = pullToRefreshListView.getRefreshableView();
        initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, false, false, true, false);
        // With no divider, row spacing comes only from the item layout.
        lvDatas.setDivider(null);
        lvDatas.setDividerHeight(0);

        adapter = new TaskMemberListAdapter(getActivity());
        lvDatas.setAdapter(adapter);
    }

    /**
     * Holds no list of its own and reads the enclosing fragment's taskMembers on each call, so it
     * follows whatever list was last passed to setTaskMembers.
     */
    class TaskMemberListAdapter extends BaseAdapter {

        Context context;

        TaskMemberListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            LogUtil.e("jife", "taskMembers.size:" + taskMembers.size());
            return taskMembers.size();
        }

        @Override
        public Object getItem(int position) {
            return taskMembers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Child views are looked up only when a row is first inflated; a recycled row brings
            // its ViewHolder in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.task_member_listitem, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.lyCatalog = convertView.findViewById(R.id.lyCatalog);
                holder.tvCatalog = (TextView) convertView
                        .findViewById(R.id.tvCatalog);
                holder.imgHeader = (RoundedImageView) convertView
                        .findViewById(R.id.imgHeader);
                holder.tvLastName = (TextView) convertView
                        .findViewById(R.id.tvLastName);
                holder.tvUserName = (TextView) convertView
                        .findViewById(R.id.tvUserName);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TaskMember taskMember = taskMembers.get(position);

            // The heading is shown or hidden on every bind, because a recycled row may still show
            // the previous member's heading.
            if (isNeedTitle(position)) {
                holder.lyCatalog.setVisibility(View.VISIBLE);
                holder.tvCatalog.setText(taskMember.getGroupTitle());
            } else {
                holder.lyCatalog.setVisibility(View.GONE);
            }

            // With no user, the avatar and both texts are cleared so a recycled row does not keep
            // another member's picture and names.
            if (taskMember.getUser() != null) {
                CommonViewUtil.handlerUserCircularImage(
                        taskMember.getUser(),
                        holder.imgHeader,
                        holder.tvLastName);
                holder.tvUserName.setText(taskMember.getUser().getNickname());
            } else {
                holder.imgHeader.setImageDrawable(null);
                holder.tvLastName.setText("");
                holder.tvUserName.setText("");
            }


            return convertView;
        }

        /**
         * Decides whether a row starts a new group by comparing its group title with the previous
         * row's. Position 0 always gets a heading, and a null member or null title on either side
         * gives none. For example, titles A, A, B give true, false, true.
         */
        boolean isNeedTitle(int position) {

            boolean flag = true;

            if (position == 0) {
                flag = true;
            } else if (position < 0) {
                flag = false;
            } else {
                TaskMember curEntity = (TaskMember) getItem(position);

                TaskMember preEntity = (TaskMember) getItem(position - 1);
                if (curEntity != null && preEntity != null) {

                    String curTitle = curEntity.getGroupTitle();
                    String preTitle = preEntity.getGroupTitle();

                    if (preTitle != null && curTitle != null) {
                        if (curTitle.equals(preTitle)) {
                            flag = false;
                        } else {
                            flag = true;
                        }
                    } else {
                        flag = false;
                    }

                } else {
                    flag = false;
                }

            }
            return flag;
        }

        class ViewHolder {
            View lyCatalog;
            TextView tvCatalog;
            RoundedImageView imgHeader;
            TextView tvLastName;
            TextView tvUserName;
        }
    }

}
