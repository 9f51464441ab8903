/*
 * Shows the group's projects in a pull-to-refresh list with a radio-style mark and lets the user
 * pick one for the hosting TaskProjectMainTabAcitivity. A pull-down calls getProList, which
 * replaces taskProjects with the server result and resets the adapter's selection map. A row tap
 * marks only that row and passes the project's related-object string and name to the activity. The
 * bottom button asks the activity to open the add screen, and a successful add makes the activity
 * call startPull again. taskProjects is shared by the fragment and DataAdapter, so the positions
 * in the selection map are indexes into it.
 */
package com.bravania.android.activity.task.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.ApiCallBack;
import cn.jpush.android.api.TaskProjectApi;

import com.bravania.android.BaseFragment;
import com.bravania.android.R;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.task.TaskProject;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.BottomSubmitView;
import com.oblatro.view.pullrefresh.PullToRefreshBase;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jsonhelper.JSONHelper;

import org.json.JSONObject;

/**
 * 项目列表
 */

public class ProjectListFragment extends BaseFragment{

	PullToRefreshListView pullToRefreshListView;
	ListView lvDatas;

	/**
	 * Backing list for DataAdapter; it is cleared and refilled in place, so the adapter keeps the
	 * same reference.
	 */
	List<TaskProject> taskProjects = new ArrayList<TaskProject>();
	
	DataAdapter adapter;
	
	BottomSubmitView bottomSubmit;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.task_prolistfragment, null);
		initViews(view);
		setListener();
		startPull();
		return view;
	}
	
	/**
	 * Public so the hosting activity can reload after a project is added; it does nothing before
	 * onCreateView has created the list.
	 */
	public void startPull(){
		if (pullToRefreshListView != null) {
			startDoPullRefreshing(pullToRefreshListView);
		}
	}
	
	private void initViews(View view){
		pullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.pullToRefreshListView);
		lvDatas = pullToRefreshListView.getRefreshableView();
		initPullToRefreshListViewParam(pullToRefreshListView, lvDatas, true, false);
		
		bottomSubmit = (BottomSubmitView)view.findViewById(R.id.bottomSubmit);
		
		adapter = new DataAdapter();
		lvDatas.setAdapter(adapter);
	}
	
	private void setListener() {
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getProList();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		
		
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				TaskProject taskProject = taskProjects.get(position);

				LogUtil.d("jife", "========置于false");
				
				// Every position is reset to false before the tapped one is marked, so at most one
				// project stays selected.
				adapter.initSelectMapData();				
				DataAdapter.ViewHolder holder = (DataAdapter.ViewHolder) view.getTag();
				//处理不允许多选
				holder.chkBox.toggle();
				adapter.putPosSelected(position, holder.chkBox.isChecked());
				adapter.notifyDataSetChanged();
				
				// Builds the related-object string for the chosen project, wrapped in single
				// quotes; for id 7 it is '[{"app_label":"schedule","model":
				// "projects","pk":"7"}]'.
				StringBuffer sb = new StringBuffer();
				sb.append("'[");
				sb.append("{\"app_label\":\"schedule\",\"model\": \"projects\",\"pk\":");
				sb.append("\"").append(taskProject.getId()).append("\"}");
				sb.append("]'");
				
				LogUtil.d("jife", "sb:"+sb.toString());
				
				//判断是否是选择项目的tabMainActivity
				if(getActivity() instanceof TaskProjectMainTabAcitivity){
					TaskProjectMainTabAcitivity acitivity = 
							(TaskProjectMainTabAcitivity)getActivity();
					acitivity.setRelated_objs(sb.toString());
					acitivity.setRelatedProName(taskProject.getName());
				}
				
			}
		});
		
		bottomSubmit.setTextAndListener("添加项目", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getActivity() instanceof TaskProjectMainTabAcitivity){
					TaskProjectMainTabAcitivity acitivity = 
							(TaskProjectMainTabAcitivity)getActivity();
					acitivity.gotoProAddAcitivity();
				}
			}
		});
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d("jife", "===onActivityResult===");
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	private void getProList(){
		// Requests page "1" with a size of "1000" in a single call, and no later page is ever
		// fetched.
		TaskProjectApi.getProjectList(getToken(), getUid(), getGid(), "1", "1000", new ApiCallBack() {
			public void onGetResult(String requestUrl, int statusCode,org.json.JSONObject response) {
				// The refresh indicator stops on every response, before the status check.
				notifyPullRefreshComplete(pullToRefreshListView);
				if(ErrorCodeUtil.checkStatusCode(statusCode, getActivity(), response)){
					// On a good status the old list is dropped even if parsing yields nothing,
					// which leaves an empty list.
					taskProjects.clear();
					BaseData<TaskProject> baseData = JSONHelper.getObjectBase(response, TaskProject.class);
					List<TaskProject> results = new ArrayList<TaskProject>();
					if(baseData != null && baseData.getList() != null){
						results = baseData.getList();
					}
					taskProjects.addAll(results);
					adapter.notifyDataSetChanged();
					// Runs after the data changes so that the map holds one false entry for each
					// new position, which clears any earlier pick.
					adapter.initSelectMapData();
				}
			}
		});
	}
	
	//project listadapter
		class DataAdapter extends BaseAdapter{
			/**
			 * Maps each position to its checked state; a position missing from the map counts as
			 * unchecked in getView.
			 */
			HashMap<Integer, Boolean>isSelected; 
			
			public DataAdapter(){
				isSelected = new HashMap<Integer, Boolean>();
			}
			
			public void initSelectMapData(){
				isSelected.clear();
				for(int i = 0;i<getCount();i++){
					isSelected.put(i, false);
				}
			}
			
			@Override
			public int getCount() {
				return taskProjects.size();
			}

			@Override
			public Object getItem(int position) {
				return taskProjects.get(position);
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				if(convertView == null){
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.task_pro_comsel_listitem, null);
					holder = new ViewHolder();
					holder.chkBox = (CheckBox)convertView.findViewById(R.id.chkBox);
					
					holder.tvProName = (TextView)convertView.findViewById(R.id.tvProName);
					
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				
				holder.chkBox.setButtonDrawable(R.drawable.common_radiobtn_selected);
				// Boolean.TRUE.equals treats a missing or null entry as false, so rows never hit a
				// null unboxing.
				holder.chkBox.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
				
				TaskProject taskModel = taskProjects.get(position);
				String proName = taskModel.getName();
				holder.tvProName.setText(proName);
				
				return convertView;
			}
			
			/**
			 * Records the state of one position and redraws the list.
			 */
			public void putPosSelected(int pos,boolean isSeleted){
				isSelected.put(pos, isSeleted);
				notifyDataSetChanged();
			}
			
			class ViewHolder {
				public CheckBox chkBox;
				
				TextView tvProName;
			}
			
		}
}
