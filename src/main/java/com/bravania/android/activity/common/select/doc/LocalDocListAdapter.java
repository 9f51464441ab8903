/*
 * Backs each document tab's ListView. Each row shows the file name, modified time, size and a type
 * icon, plus a checkbox and a preview button. Selection is kept in a map from row position to
 * Boolean, not on the models. The owning fragment passes its own list and a type code; after
 * changing the list's contents it must call initSelectedMap. Row clicks flip entries through
 * putPosSelected, and getSelectDocModels maps the true entries back to models.
 */
package com.bravania.android.activity.common.select.doc;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravania.android.R;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.util.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class LocalDocListAdapter extends BaseAdapter {
	Context context;
	/**
	 * Replaced in the constructor by the caller's list, so changes the fragment makes show up here
	 * after notifyDataSetChanged.
	 */
	List<DocModel> docModels=new ArrayList<DocModel>();	
	/**
	 * Keyed by position, so it describes the current list only until the list changes. getView and
	 * getSelectDocModels unbox the values, so every position from 0 to size-1 needs an entry.
	 */
	HashMap<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();	
	int docType;//2,3,4文件类型， 2:word 3:excel 4:ppt

	public LocalDocListAdapter(Context context,List<DocModel> docModels,int docType) {
		super();
		this.context = context;
		this.docModels = docModels;
		this.docType=docType;
		// Building the map here covers the list as passed, which may still be empty.
		initSelectedMap();
	}
	
	
	
	/**得到位置选中的HashMap对象
	 */
	public HashMap<Integer, Boolean> getSelectedMap() {
		return selectedMap;
	}

	/**初始化选中的位置集合
	 * 
	 */
	public void initSelectedMap() {
		// With a null list the old map is left unchanged instead of being cleared.
		if (docModels!=null) {
			selectedMap.clear();
			for(int i = 0;i < docModels.size(); i++) {    
				selectedMap.put(i, false);  
			}
		}		 
	}
	
	/**设置位置插入选中
	 * @param postion
	 * @param isSeleted true为选中
	 */
	public void putPosSelected(int postion,boolean isSeleted){
		selectedMap.put(postion, isSeleted);
		// Redraws the rows so the checkbox reflects the new state right away.
		this.notifyDataSetChanged();
	}



	@Override
	public int getCount() {
		return docModels.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {	
		ViewHolder viewHolder;		
		// Holder pattern: child views are looked up once per inflated row and cached in its tag,
		// so recycled rows skip findViewById.
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.doc_local_listitem, null);			
			viewHolder=new ViewHolder();
			convertView.setTag(viewHolder);
			viewHolder.imgDocType=(ImageView)convertView.findViewById(R.id.imgDocType);
			viewHolder.tvDocName=(TextView)convertView.findViewById(R.id.tvDocName);			
			viewHolder.tvDate=(TextView)convertView.findViewById(R.id.tvDate);
			viewHolder.tvSize=(TextView)convertView.findViewById(R.id.tvSize);
			viewHolder.chkBox=(CheckBox)convertView.findViewById(R.id.chkBox);	
			viewHolder.btnPreView=(Button)convertView.findViewById(R.id.btnPreView);	
			
		}else {
			viewHolder=(ViewHolder)convertView.getTag();
			
		}				
		 final DocModel docModel=docModels.get(position);
		 
		 // Shows only the part after the last slash, for example "/sdcard/docs/a.xls" becomes
		 // "a.xls"; a path with no slash leaves the name view unchanged.
		 if (docModel.getName().length()>0&& docModel.name.lastIndexOf("/")!=-1) {//文档名
			 String fileName=docModel.name.substring(docModel.name.lastIndexOf("/")+1, docModel.name.length());
			
			viewHolder.tvDocName.setText(fileName);
		}
		 
		if (!TextUtils.isEmpty(docModel.getDateModified())) {//文档时间
			// The stored value is milliseconds as a decimal string and is shown as month-day
			// hour:minute.
			SimpleDateFormat dateFormat=new SimpleDateFormat("MM-dd HH:mm");

			viewHolder.tvDate.setText(DateTimeUtil.formatDateTimeByDate(dateFormat, new Date(Long.parseLong(docModel.getDateModified()))));
		}	
		
		if (!TextUtils.isEmpty(docModel.getSize())) {//文档大小
			// The size string is bytes, for example "1536" is shown as 1.50KB.
			viewHolder.tvSize.setText(DocUtil.parseCalFileKBByByte(Long.parseLong(docModel.getSize())));
		}
		
		// The listener is set on every bind because recycled rows must preview the model now at
		// this position. docType picks which opener receives the path.
		viewHolder.btnPreView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.d("jife", "===setOnClickListener===");
				if (docType==2) {
					DocOpenUtil.openWordPreView(context, docModel.getName());
				}else if (docType==3) {
					DocOpenUtil.openExcelPreView(context, docModel.getName());
				}else if (docType==4) {
					DocOpenUtil.openPPPTPreView(context, docModel.getName());
				}
			}
		});

		
		// Both branches set the state, since a recycled CheckBox keeps whatever the last row left
		// in it.
		if (selectedMap.get(position)) {//设置是否选中
			viewHolder.chkBox.setChecked(true);
		}else {
			viewHolder.chkBox.setChecked(false);
		}
		
		// A docType other than 2, 3 or 4 sets no icon.
		switch (docType) {//设置文档类型图标
		case 2:
			viewHolder.imgDocType.setImageResource(R.drawable.ic_word_list);
			break;
		case 3:
			viewHolder.imgDocType.setImageResource(R.drawable.ic_xls_list);
			break;
		case 4:
			viewHolder.imgDocType.setImageResource(R.drawable.ic_ppt_list);
			break;
		}
		
		return convertView;
	}

	static class ViewHolder {
		ImageView imgDocType;//文档类型
		TextView tvDocName;//文档名称
		TextView tvDate;//文档修改时间
		TextView tvSize;//文档文件大小		
		CheckBox chkBox;//是否选择
		Button btnPreView;//文档预览按钮

	}
	
	
	
	/**获取所选的DocModel对象集合
	 */
	public List<DocModel> getSelectDocModels(){
		// Walks the map rather than the list, and HashMap key order is not defined, so the result
		// may not follow the on-screen order.
		List<DocModel> selDocModels=new ArrayList<DocModel>();
		HashMap<Integer, Boolean> hashMap=getSelectedMap();		
		Set<Integer> keys=hashMap.keySet();

		for (Integer key : keys) {
			if (hashMap.get(key)) {
				selDocModels.add(docModels.get(key));				
			}
		}	
		return selDocModels;
	}


	
	

}
