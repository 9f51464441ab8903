/*
 * Lets the user tick which optional fields to add for a customer, contact or chance, with ADD_TYPE
 * choosing the field list from TypesUtil. Incoming SEL_MODELS strings of the form "tag,flag" set
 * each field's checked state by index. Tapping a row toggles its checkbox and stores the state in
 * the field model. The confirm button builds one "tag,1" or "tag,0" string per field, in list
 * order, and returns them under the same key with RESULT_OK.
 */
package com.bravania.android.activity.customer.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravania.android.BaseActivity;
import com.bravania.android.R;
import com.bravania.android.model.customer.Customer_Filed;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.BottomSubmitView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 添加字段Activity
 */
public class CommonAddFieldActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView lvDatas;

	BottomSubmitView bottomSubmitView;

	public static final String ADD_TYPE = "ADD_TYPE";
	public static final int ADD_CUSTOMER = 1;
	public static final int ADD_CONTACT = 2;
	public static final int ADD_CHANCE = 3;
	/**
	 * An unknown ADD_TYPE matches no case below, leaving fileds as the empty list.
	 */
	int addType;

	// 其他活动传递的需要选中的
	public static final String SEL_MODELS = "SEL_MODELS";

	List<Customer_Filed> fileds = new ArrayList<Customer_Filed>();
	ArrayList<String> selStrings = new ArrayList<String>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.apply_cusmodel_list);
		initViews();
		setListener();
		getIntentData();
	}

	private void initViews() {
		setTitle("添加字段");
		bottomSubmitView = (BottomSubmitView) findViewById(R.id.bottomSubmit);
		lvDatas = (ListView) findViewById(R.id.lvDatas);
		lvDatas.setDividerHeight(0);
		hideImgBtnRight();
	}

	private void setListener() {
		setImgBtnLeftListenr(this);
		bottomSubmitView.setTextAndListener(R.string.btnOK, this);
		lvDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The holder was attached as the row's tag in getView; the new checkbox state is
				// also written into the model so recycled rows redraw correctly.
				FiledDataAdapter.ViewHolder holder = (FiledDataAdapter.ViewHolder) arg1.getTag();
				holder.chkBox.toggle();
				adapter.putPosSelected(arg2, holder.chkBox.isChecked());
			}
		});
	}

	private void getIntentData() {

		addType = getIntentIntByKey(ADD_TYPE);
		switch (addType) {
		case ADD_CUSTOMER:
			// 客户字段
			fileds = TypesUtil.getCustomerAddFields();
			break;
		case ADD_CONTACT:
			// 联系人字段
			fileds = TypesUtil.getContactAddFields();
			break;
		case ADD_CHANCE:
			// 机会字段
			fileds = TypesUtil.getChanceAddFields();
			break;

		default:
			break;
		}
		// The adapter keeps the same list object as fileds, so setSelected calls in the loop below
		// show up after notifyDataSetChanged.
		adapter = new FiledDataAdapter(fileds);
		lvDatas.setAdapter(adapter);

		// 已经选中的
		selStrings = getIntentStringArrayList(SEL_MODELS);
		// Entries are matched to fields by position, not by tag: ["a,1","b,0"] checks field 0 and
		// unchecks field 1, whatever tags those fields have.
		for (int i = 0; i < selStrings.size(); i++) {
			String itemStr = selStrings.get(i);// filed,0
			String[] ss = itemStr.split(",");
			LogUtil.d("coder", "itemStr:" + itemStr);
			int intSelFalg = 0;
			// Only the part after the first comma is parsed; an entry without a comma, such as
			// "a", leaves the flag at 0 and unchecks the field.
			if (ss.length > 1) {
				intSelFalg = Integer.parseInt(ss[1]);
			}
			if (intSelFalg == 1) {
				fileds.get(i).setSelected(true);
			} else {
				fileds.get(i).setSelected(false);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Declared after its first use in the class body, which Java allows for fields.
	 */
	FiledDataAdapter adapter;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBottom:
			getSelectFileds();
			break;
		case R.id.imgBtnLeft:
			this.onBackPressed();
			break;
		default:
			break;
		}

	}

	/**
	 * Rebuilds selStrings from all fields, so the result has one entry per field in list order,
	 * including unchecked ones; for example a checked field with tag "x" gives "x,1".
	 */
	private void getSelectFileds() {
		selStrings.clear();
		for (int i = 0; i < fileds.size(); i++) {
			StringBuffer sb = new StringBuffer();
			Customer_Filed item = fileds.get(i);
			sb.append(item.getTag()).append(",");
			if (item.isSelected()) {
				sb.append("1");
			} else {
				sb.append("0");
			}
			selStrings.add(sb.toString());
		}

		Intent data = new Intent();
		data.putExtra(SEL_MODELS, selStrings);
		setResult(RESULT_OK, data);
		finish();
		this.exitAnim();

	}

	class FiledDataAdapter extends BaseAdapter {

		List<Customer_Filed> fileds = new ArrayList<Customer_Filed>();

		public FiledDataAdapter(List<Customer_Filed> fileds) {
			this.fileds = fileds;
		}

		@Override
		public int getCount() {
			return fileds.size();
		}

		@Override
		public Object getItem(int position) {
			return fileds.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder hodler = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(CommonAddFieldActivity.this)
						.inflate(R.layout.customer_common_filedlistitem, null);
				hodler = new ViewHolder();
				convertView.setTag(hodler);
				hodler.lyCatalog = (LinearLayout) convertView
						.findViewById(R.id.lyCatalog);

				hodler.tvFiledName = (TextView) convertView
						.findViewById(R.id.tvFiledName);
				hodler.tvCatalog = (TextView) convertView
						.findViewById(R.id.tvCatalog);

				hodler.chkBox = (CheckBox) convertView
						.findViewById(R.id.chkBox);
			} else {
				hodler = (ViewHolder) convertView.getTag();
			}

			Customer_Filed filed = fileds.get(position);
			hodler.tvFiledName.setText(filed.getFiledName());
			// The checkbox is set from the model on every bind, because recycled rows would
			// otherwise keep another item's state.
			hodler.chkBox.setChecked(filed.isSelected());

			// 添加分组title
			if (isNeedTitle(position)) {
				hodler.lyCatalog.setVisibility(View.VISIBLE);
				hodler.tvCatalog.setText(filed.getGroupName());
			} else {
				hodler.lyCatalog.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			LinearLayout lyCatalog;
			TextView tvFiledName;
			TextView tvCatalog;
			public CheckBox chkBox;
		}

		public void putPosSelected(int position, boolean isSeleted) {
			fileds.get(position).setSelected(isSeleted);
			notifyDataSetChanged();
		}

		/**
		 * 来判断adapter中的item显示时是否需要显示tag。
		 */
		boolean isNeedTitle(int position) {
			// A group header shows at position 0 and wherever the group name differs from the
			// previous item's: groups A, A, B give headers at positions 0 and 2. If either group
			// name is null, no header is shown.
			if ((position == 0)) {
				return true;
			}
			if (position < 0) {
				return false;
			}

			// Reads through the activity's adapter field, which getView on that same adapter
			// relies on being assigned already.
			Customer_Filed currentEntity = (Customer_Filed) adapter
					.getItem(position);
			Customer_Filed previousEntity = (Customer_Filed) adapter
					.getItem(position - 1);
			if (currentEntity == null || previousEntity == null) {
				return false;
			}

			String currentTitle = currentEntity.getGroupName();
			String previousTitle = previousEntity.getGroupName();
			if (previousTitle == null || currentTitle == null) {
				return false;
			}
			if (currentTitle.equals(previousTitle)) {
				return false;
			}
			return true;
		}
	}
}
