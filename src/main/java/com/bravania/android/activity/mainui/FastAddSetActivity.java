/*
 * Lets the user choose which quick-add shortcuts are shown, as a list with a radio icon per
 * shortcut. Taps only flip isHasSetShowToMain on the in-memory FunItemModel and redraw the list;
 * nothing is stored until the right title button runs saveSharepreFlag, which writes each item's
 * flag to shared preferences and then returns RESULT_OK. The left button only plays the exit
 * animation and saves nothing.
 */
package com.bravania.android.activity.mainui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.FunItemModel;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.SharePreferenceUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FastAddSetActivity extends BaseActivity{
	
	PullToRefreshListView pullToRefreshListView;
	ListView listView;
	List<FunItemModel> funItemModels=new ArrayList<FunItemModel>();
	DataAdapter adapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_list_layout);
		initViews();
		setListener();
	}
	
	private void initViews(){
		
		setTitle("设置快捷操作");
		setImgBtnLeftListenr(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				exitRolloutAnim();
				
			}
		});
		setImgBtnRightistenr(new View.OnClickListener() {
		
			@Override
			public void onClick(View view) {
				saveSharepreFlag();
				// setResult must come before finish for the caller to receive RESULT_OK, and
				// saving first lets the caller read the new flags when the result arrives.
				setResult(RESULT_OK);
				finish();
				exitRolloutAnim();
				
			}
		});
		
		// Passes false where FastAddDialogActivity passes its isNeedShowHomeBack flag.
		funItemModels=CommonUtil.getFastAddFunItem(this,false);
	
		pullToRefreshListView=(PullToRefreshListView)findViewById(R.id.pullToRefreshListView);
		listView=pullToRefreshListView.getRefreshableView();
		
		initPullToRefreshListViewParam(pullToRefreshListView,listView, false,false, true, true);
		
		listView.setDividerHeight(0);
		
		adapter=new DataAdapter();
		listView.setAdapter(adapter);
	}
	

	
	/**
	 * Writes every item's flag, true or false, so unchecked shortcuts are stored as false rather
	 * than left unset. Tags 31 through 43 each map to one fixed preference key.
	 */
	private void saveSharepreFlag(){
		
		 for(int i=0;i<funItemModels.size();i++){
			
			 FunItemModel itemModel=funItemModels.get(i);
			 boolean flag=itemModel.isHasSetShowToMain();
			 
			 LogUtil.d("jife", "tag:"+itemModel.getTag()+"flag:"+flag);
			 
			 String key="";
			 
			 switch(itemModel.getTag()){
			 
			 case 31:
				 key="f_loc";
				 break;
			case 32:
				 key="f_sign";

				 break;
			case 33:
				 key="f_report";
				 break;
			case 34:
				 key="f_plan";
				 break;
			case 35:
				 key="f_task";
				 break;
			case 36:
				 key="f_notice";
				 break;
			case 37:
				 key="f_qj";
				 break;
			case 38:
				 key="f_bx";
				 break;
			case 39:
				 key="f_applycus";
				 break;
			case 40:
				 key="f_cus";
				 break;
			case 41:
				 key="f_contact";
				 break;
			case 42:
				 key="f_chance";
				 break;
			case 43:
				 key="f_contract";
				 break;
			default:
				break;
			 
			 }
			 
			 SharePreferenceUtil.saveBooleanDataToSharePreference(this, key, flag);
		 }
	}
	
	private void setListener(){
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The clicked position indexes funItemModels directly, the same list the adapter
				// draws, so row and model match.
				FunItemModel itemModel=funItemModels.get(position);
				if(itemModel.isHasSetShowToMain()){
					itemModel.setHasSetShowToMain(false);
				}else{
					itemModel.setHasSetShowToMain(true);
				}
				
				// Redraws the rows so the radio icon follows the toggled flag.
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	class DataAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return funItemModels.size();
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
			
			// Rows are recycled: a row is inflated only when convertView is null, and its
			// ViewHolder is kept in the view's tag so later binds skip findViewById.
			if(convertView==null){
				
				convertView=LayoutInflater.from(FastAddSetActivity.this).inflate(R.layout.funset_item, null);
				 holder=new ViewHolder();
				convertView.setTag(holder);
				holder.imgFun=(ImageView)convertView.findViewById(R.id.imgFun);
				holder.chkIsValid=(ImageView)convertView.findViewById(R.id.chkIsValid);
				holder.tvFunTitle=(TextView)convertView.findViewById(R.id.tvFunTitle);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
				
			FunItemModel funItemModel=funItemModels.get(position);
			holder.imgFun.setImageResource(funItemModel.getImgResId());
			holder.tvFunTitle.setText(funItemModel.getFunItemTitle());
			
			// The icon is set from the model's flag on every bind, so a recycled row never keeps
			// the previous item's checked state.
			if(funItemModel.isHasSetShowToMain()){
				holder.chkIsValid.setImageResource(R.drawable.ic_radio_checked);
			}else{
				holder.chkIsValid.setImageResource(R.drawable.ic_radio_uncheck);
			}
				
			return convertView;
		}
		
		class ViewHolder{
			ImageView imgFun,chkIsValid;
			TextView tvFunTitle;
		}
		
	}
}
