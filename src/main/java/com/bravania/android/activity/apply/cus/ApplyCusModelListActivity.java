/*
 * Lets the user choose which optional fields a custom application includes, from four fixed
 * entries with checkboxes. The caller passes a list of "tag,flag" strings, which getIntentData
 * applies to the models by position. Tapping a row toggles its checkbox and writes the new state
 * back to the shared model list. On OK, getSelectName rebuilds the strings in the same order and
 * format and returns them with RESULT_OK.
 */
package com.bravania.android.activity.apply.cus;

import android.app.Activity;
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

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.ApplyCusFieldModel;
import com.bravania.android.view.BottomSubmitView;

import java.util.ArrayList;
import java.util.List;

public class ApplyCusModelListActivity extends BaseActivity  {

	BottomSubmitView bottomSubmitView ;
	private ListView lvDatas ;
	
	ApplyCusModelDataAdapter adapter;
	
	public  static  final String SEL_MODELS  = "SEL_MODELS";
	
	List<ApplyCusFieldModel> applyCusModels =  new ArrayList<ApplyCusFieldModel>();
	ArrayList<String> selStrings = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.apply_cusmodel_list);
		// initViews must run first, because getIntentData indexes the models and notifies the
		// adapter that initViews creates.
		initViews();
		getIntentData();
		setListener();
	}
	
	private void initViews() {
		// The order of these four entries fixes the index each incoming string is applied to and
		// the order of the returned strings.
		applyCusModels.add( new ApplyCusFieldModel(false, "TAG_ADDRESS"     , getString(R.string.address)));
		applyCusModels.add( new ApplyCusFieldModel(false, "TAG_TIME"        , getString(R.string.begin_end_time)));
		applyCusModels.add( new ApplyCusFieldModel(false, "TAG_TOTAL"       , getString(R.string.amount)));
		applyCusModels.add( new ApplyCusFieldModel(false, "TAG_PIC"         , "附件"));
		
		bottomSubmitView = (BottomSubmitView ) findViewById(R.id.bottomSubmit);
		
		lvDatas = (ListView) findViewById(R.id.lvDatas);
		lvDatas.setDividerHeight(0);
		adapter = new ApplyCusModelDataAdapter(applyCusModels);
		lvDatas.setAdapter(adapter);
		
		setTitle(R.string.addfield_title);

		hideImgBtnRight();
		
		setImgBtnLeftListenr(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		bottomSubmitView.setTextAndListener(R.string.btnOK,new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getSelectName();
			}
		});
		
	}
	
	// each entry is "tag,flag" where flag 1 means selected
	private void getIntentData(){
		selStrings = getIntentStringArrayList(SEL_MODELS);
		
		// Strings are matched to models by index, not by tag; a flag of 1 selects the model and
		// any other integer deselects it.
		for(int i = 0;i<selStrings.size(); i++){
			String[] ss = selStrings.get(i).split(",");
			
			String s = ss[0];
			int intSelFalg = Integer.parseInt(ss[1]);
			if(intSelFalg == 1 ){
				applyCusModels.get(i).setSelected(true);
			}else{
				applyCusModels.get(i).setSelected(false);
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	private void setListener(){
		lvDatas.setOnItemClickListener(new  AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(  AdapterView<?> parent, View view,  int position, long id) {
				// The holder comes from the tag set in getView. The checkbox is toggled first and
				// its new state is copied into the model, so the view and the model stay in step.
				ApplyCusModelDataAdapter.ViewHolder hodler = (ApplyCusModelDataAdapter.ViewHolder) view.getTag();
				hodler.chkBox.toggle();
				adapter.putPosSelected(position, hodler.chkBox.isChecked());
			}
		});
	}
	
	private void getSelectName(){
		// The list is cleared first so that the result holds exactly one entry per model, for
		// example "TAG_PIC,1" for a selected attachment field.
		selStrings.clear();
		
		for(int i = 0; i<applyCusModels.size(); i++){
			StringBuffer sb = new StringBuffer();
			
			ApplyCusFieldModel item = applyCusModels.get(i);
			sb.append(item.getTag()) .append(",");
			
			if(item.isSelected()){
				sb.append("1");
			}else{
				sb.append("0");
			}
			selStrings.add(sb.toString());
		}
		
		Intent data = new Intent();
		data.putExtra(SEL_MODELS, selStrings);
		setResult(Activity.RESULT_OK, data);
		finish();
		exitAnim();	
	}
			
	
	class ApplyCusModelDataAdapter extends BaseAdapter{
		
		List<ApplyCusFieldModel> applyCusModels = new ArrayList<ApplyCusFieldModel>();
		
		public ApplyCusModelDataAdapter(List<ApplyCusFieldModel> applyCusModels){
			// Keeps the activity's own list, so selections made through putPosSelected are the
			// ones getSelectName reads.
			this.applyCusModels = applyCusModels;
		}
		
		@Override
		public int getCount() {
			return applyCusModels.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows read their data straight from the list, so getItem and getItemId are not used
			// for binding.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder hodler ;
			// Inflates a row and attaches its holder only when there is no recycled view to reuse.
			if(convertView == null){
				convertView = LayoutInflater.from(ApplyCusModelListActivity.this).inflate(R.layout.apply_cusmodel_listitem, null);
				hodler = new ViewHolder();
				convertView.setTag(hodler);
				
				hodler.tvModelName = (TextView) convertView.findViewById(R.id.tvModelName);
				hodler.chkBox =(CheckBox) convertView.findViewById(R.id.chkBox);
				
			}else{
				hodler = (ViewHolder) convertView.getTag();
			}
			
			ApplyCusFieldModel applyCusModel = applyCusModels.get(position);
			hodler.tvModelName.setText(applyCusModel.getName());
			// Set from the model on every bind, because a recycled row still shows the checkbox
			// state of the item it held before.
			hodler.chkBox.setChecked(applyCusModel.isSelected());
			return convertView;
		}
		
		public   void  putPosSelected(int position , boolean isSeleted){
			applyCusModels.get(position).setSelected(isSeleted);
			notifyDataSetChanged();
		}
		
		class ViewHolder{
			TextView tvModelName ;
			public  CheckBox  chkBox;
		}
		
	}
}
