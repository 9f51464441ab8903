/*
 * Shows a single-choice list of either the two sex options or the upload image quality levels,
 * picked by the int extra under SELECTED_TYPE, with a tick image on the chosen row. onCreate binds
 * the views, then reads the extras to fill the adapter and preselect a row, then wires the title
 * buttons and row clicks. Row clicks only move selPosition and the tick. Confirming runs
 * setResultOKFinish, which returns the value at once for SELECTED_CRMSEX, saves the quality
 * through BaseApplication, or sends the sex to the server first and finishes only once that call
 * succeeds.
 */
package com.bravania.android.activity.common.select;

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
import cn.jpush.android.api.UserApi;

import com.bravania.android.BaseActivity;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.ErrorCodeUtil;
import com.bravania.android.util.ToastUtil;
import com.bravania.android.util.image.ImageQuality;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.BottomSubmitView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 单项选择
 * 
 */
public class CommonSelectedListActivity extends BaseActivity {
	
	/**
	 * Intent extra keys: the caller sets SELECTED_TYPE and may set DEFAULT_SELECTED_POS, and
	 * SELECTED_POS is the key of the value put into the result Intent.
	 */
	public final static String DEFAULT_SELECTED_POS = "DEFAULT_SELECTED_POS";
	public final static String SELECTED_POS = "SELECTED_POS";
	public final static String SELECTED_TYPE = "SELECTED_TYPE";
	
	/**
	 * Values of SELECTED_TYPE: SELECTED_SEX saves the change on the server before returning, while
	 * SELECTED_CRMSEX only hands the chosen value back to the caller.
	 */
	public final static int SELECTED_SEX = 11;
	public final static int SELECTED_CRMSEX = 12;
	
	public final static int SELECTED_IMAGEQUILTY = 22;
	
	
	BottomSubmitView bottomSubmit;
	ListView lvDatas; 
	String[] items = {};
	SelectedDataAdapter adapter;
	
	int selectType;
	/**
	 * Row currently ticked; it starts at defaultPosition, follows each row click and is read only
	 * when confirming.
	 */
	int selPosition = 0;
	int defaultPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_selectedlist);
		
		// Order matters: getIntentData sets an adapter on lvDatas, so the views must be bound
		// first, and setLisetner needs bottomSubmit from initViews.
		initViews();
		getIntentData();
		setLisetner();
	}

	private void initViews(){
		lvDatas = (ListView) findViewById(R.id.lvDatas);
		lvDatas.setDividerHeight(0);
		bottomSubmit = (BottomSubmitView) findViewById(R.id.bottomSubmit);
		// The bottom bar is hidden, so confirmation comes from the right title button even though
		// the bar still gets a listener in setLisetner.
		bottomSubmit.setVisibility(View.GONE);
	}
	
	private void getIntentData() {
		selectType = getIntentIntByKey(SELECTED_TYPE);
		// For the sex and quality types this value is overwritten below, so the extra only counts
		// for other types.
		defaultPosition = getIntentIntByKey(DEFAULT_SELECTED_POS);
		
		if(selectType == SELECTED_SEX || selectType == SELECTED_CRMSEX){
			items = getResources().getStringArray(R.array.sexArrays);
			int genDer = getMyGender();
			defaultPosition = genDer;
			setTitle(R.string.setSex_title);
			
			// Stored gender and row are swapped: gender 0 ticks row 1 and any other value ticks
			// row 0, the inverse of the mapping in setResultOKFinish.
			if(defaultPosition == 0){
				defaultPosition = 1;
			}else{
				defaultPosition = 0;
			}
		}
		else if(selectType == SELECTED_IMAGEQUILTY){
			// The row comes from the saved quality string, and the array order must match the
			// High, Middle, Low order used when saving.
			defaultPosition = CommonUtil.getPosByImageQuiltyStr(BaseApplication.getInstance().getImageUploadQuality().toString());
			items = getResources().getStringArray(R.array.uploadQuilatyArrays);
			setTitle(R.string.setUploadQuialty_title);
		}
		adapter = new SelectedDataAdapter(items);
		lvDatas.setAdapter(adapter);
		
		selPosition = defaultPosition;
		// The adapter constructor set every row false, so this leaves exactly one ticked row when
		// defaultPosition is within the array.
		adapter.putPosSelected(defaultPosition, true);
	}
	
	
	private void setLisetner() {
		
		setImgBtnLeftListenr(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 onBackPressed();
			}
		});
		
		//底部按钮
		bottomSubmit.setTextAndListener(R.string.btnOK, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				LogUtil.d("jife", "====bottomSubmit====");
				setResultOKFinish();
			}
		});
		
		//右边按钮
		setImgBtnRightistenr(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResultOKFinish();
			}
		});
		
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				selPosition = arg2;
				// Clearing all flags before setting the clicked row keeps a single tick; nothing
				// is applied until confirm.
				adapter.initSelectedMap();
				adapter.putPosSelected(arg2, true);
			}
		});
		
	}
	
	
	/**
	 * Turns selPosition into the result for the current type: row 0 maps to sex 1 and any other
	 * row to sex 0, so confirming on row 1 yields 0.
	 */
	private void setResultOKFinish(){
		if(selectType == SELECTED_CRMSEX){
			int sex = 1;
			if(selPosition == 0){
				sex = 1;
			}
			else{
				sex = 0;
			}
			
			Intent data = new Intent();
			// The extra carries the sex value, not the row index, despite the key name.
			data.putExtra(SELECTED_POS, sex);
			setResult(BaseActivity.RESULT_OK,data); 
			finish();
			exitAnim();
		
		}
		// For SELECTED_SEX the activity stays open until the server call in changeSex succeeds.
		if(selectType == SELECTED_SEX){
			if(selPosition == 0){
				changeSex(1);
			}
			else{
				changeSex(0);
			}
		}
		else if(selectType == SELECTED_IMAGEQUILTY){
			// Rows 0, 1 and 2 map to ImageQuality High, Middle and Low; any other row saves
			// nothing but still returns RESULT_OK.
			switch(selPosition){
				case 0:
					BaseApplication.getInstance().saveImageUploadQuality(ImageQuality.High.toString());
					break;
				case 1:
					BaseApplication.getInstance().saveImageUploadQuality(ImageQuality.Middle.toString());
					break;
				case 2:
					BaseApplication.getInstance().saveImageUploadQuality(ImageQuality.Low.toString());
					break;
				default:
						break;
			}
			setResult(BaseActivity.RESULT_OK); 
			finish();
			exitAnim();
			
		}
	}
	
	//改变性别
	private void changeSex(final int sex)
	{
		// Without a network nothing is sent and the screen stays open, so the user can try again.
		if(!isNetworkAvailable()){
			ToastUtil.showMessage(this,R.string.network_isavailable);
			return ;
		}
		showProgressDialog(R.string.changing);
		UserApi.changeProfile(getToken(), getUid(), getGid(), sex+"", getMyRealname(), getMyRealname(), getMyEmail()
				, getMySignature(), new ApiCallBack() {
					
					@Override
					public void onGetResult(String requestUrl, int statusCode, JSONObject response) {
						closeProgressDialog();
						if(ErrorCodeUtil.checkStatusCode(statusCode,CommonSelectedListActivity.this,response))
						{
							// Gender is stored locally only after the server accepts the change,
							// so a failed call keeps the old value and the activity open.
							saveMyGender(sex);
							ToastUtil.showSucessToastView(CommonSelectedListActivity.this, R.string.change_suc);
							Intent data = new Intent();
							data.putExtra(SELECTED_POS, sex);
							setResult(BaseActivity.RESULT_OK,data); 
							finish();
							exitAnim();
						}
					}
				});
	}
	
	class SelectedDataAdapter extends BaseAdapter{

		String[] items;
		/**
		 * Row index to tick flag, filled with false for every index so that unboxing the lookup in
		 * getView finds a value.
		 */
		HashMap<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();
		public SelectedDataAdapter(String[] itemStrings){
			items = itemStrings;
			initSelectedMap();
		}
		
		public void initSelectedMap() {
			if(items != null){
				selectedMap.clear();
				for (int i = 0; i < items.length; i++) {
					selectedMap.put(i, false);
				}
			}
		}
		
		public void putPosSelected(int postion,boolean isSeleted){
			// Leaves the other rows as they are, so a caller that wants a single tick calls
			// initSelectedMap first.
			selectedMap.put(postion, isSeleted);
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return items == null ? 0 : items.length;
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
			final ViewHolder holder;
			
			if (convertView == null) {
				holder = new ViewHolder();
				// Child views are looked up once per inflated row and then reached through the tag
				// when the ListView recycles convertView.
				convertView = LayoutInflater.from(CommonSelectedListActivity.this).inflate(R.layout.common_selectedlist_item, null);
				convertView.setTag(holder);
				holder.tvSelectItemName = (TextView) convertView.findViewById(R.id.tvSelectItemName);
				holder.imgSelected = (ImageView) convertView.findViewById(R.id.imgSelected);
			}
			else {
				LogUtil.d("jife","===convertView.getTag()=====");
				holder = (ViewHolder) convertView.getTag();
			}
			
			String itemStr = items[position];
			LogUtil.d("jife", "itemStr:"+itemStr);
			holder.tvSelectItemName.setText(itemStr);
			
			if(selectedMap.get(position)){
				holder.imgSelected.setVisibility(View.VISIBLE);
			}
			else{
				// INVISIBLE rather than GONE keeps the row laid out the same whether or not it is
				// ticked.
				holder.imgSelected.setVisibility(View.INVISIBLE);
			}
            return convertView;
		}
		
		class ViewHolder{
			TextView tvSelectItemName;
			ImageView imgSelected;
		}
	
	
	}
}
