/*
 * Dialog pinned to the top of the window that lists menu items, each row showing a colored
 * separator and the item text. Tapping a row dismisses the dialog and passes the position and the
 * full item list to the selection listener. Only the three-argument constructor sets the content
 * view and builds the list; the other constructors just store the context.
 */
package com.bravania.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravania.android.R;
import com.bravania.android.activity.common.CommonTypeSelectDialog;
import com.bravania.android.model.SelectDialogItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 自定义对话框
 */
public class MyTitleMenuDialog extends Dialog {

	ListView lvMenus;
	// 列表适配器
	MenuListAdapter adapter; 
	List<SelectDialogItem> dialogItems = new ArrayList<SelectDialogItem>();// 显示数据
	Context context;
	CommonTypeSelectDialog.CustomerSelectDialgItemSelectedListener dialgItemSelectedListener;
	

	/**
	 * Sets no content view and builds no list, so lvMenus and adapter remain null.
	 */
	public MyTitleMenuDialog(Context context, int theme) {
		super(context, theme); 
		this.context = context;
	}

	public MyTitleMenuDialog(Context context,
			List<SelectDialogItem> dialogItems,
			CommonTypeSelectDialog.CustomerSelectDialgItemSelectedListener dialgItemSelectedListener) {
		super(context, R.style.TransparentMenuDialog);
		this.context = context;
		// The list is stored by reference, so getCount and getView always read the caller's
		// current list.
		this.dialogItems = dialogItems;
		this.dialgItemSelectedListener = dialgItemSelectedListener;
		setContentView(R.layout.menu_dialog); // 设置自定义对话框样式
		setCanceledOnTouchOutside(true);// 点击对话框外部可取消
		// 设置window属性
		android.view.WindowManager.LayoutParams a = getWindow()
				.getAttributes();
		// Places the dialog at the top; setPosition can later change its offsets and width.
		a.gravity = Gravity.TOP; // 设置重力
		getWindow().setAttributes(a);
		initMenuItems();
	}

	protected MyTitleMenuDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	private void initMenuItems() {
		lvMenus = (ListView) findViewById(R.id.lvMenus);

		adapter = new MenuListAdapter();
		lvMenus.setAdapter(adapter);
		lvMenus.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dismisses before calling the listener, so the listener sees a closed dialog.
				dismiss();

				if (dialgItemSelectedListener != null) {
					// Passes the position together with the whole list, because the adapter's
					// getItem returns null rather than an item.
					dialgItemSelectedListener.OnItemSelectedListener(
							MyTitleMenuDialog.this, position, dialogItems);
				}
			}
		});
	}

	/**
	 * 设置显示位置,在指定坐标位置
	 * 
	 * @param x
	 *            横坐标
	 * @param y
	 *            纵坐标
	 */
	public void setPosition(int x, int y) {
		// Width is always set to the full screen width in pixels; -1 for x or y keeps the current
		// value, so setPosition(-1, 120) changes only the y offset.
		android.view.WindowManager.LayoutParams a = getWindow().getAttributes();

		a.width = getContext().getResources().getDisplayMetrics().widthPixels; // 设置宽度
		if (-1 != x) {
			a.x = x;
		}
		if (-1 != y) {
			a.y = y;
		}
		getWindow().setAttributes(a);
	} 

	/**
	 * Row views are reused through a ViewHolder stored in each view's tag.
	 */
	class MenuListAdapter extends BaseAdapter {
		
		// 实例化颜色数据
		String colorlist[] = { "#f2a400", "#e00707", "#4ac925", "#00d5f2",
				"#f2a400" };
		@Override
		public int getCount() {
			return dialogItems.size();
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
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.menu_dialog_item, null);
				holder = new ViewHolder();

				holder.viewSpeartor = convertView
						.findViewById(R.id.viewSpeartor);
				holder.tvMenu = (TextView) convertView
						.findViewById(R.id.tvMenu);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 分隔条加色
			if (position > colorlist.length - 1) {
				// Rows 0 to 4 take the color at their own index, while row 5 and later take a
				// random one of the five entries, so their colors can change each time they are
				// redrawn.
				Random random = new Random();
				int randomi = random.nextInt(colorlist.length);
				holder.viewSpeartor.setBackgroundColor(Color
						.parseColor(colorlist[randomi]));
			} else {

				holder.viewSpeartor.setBackgroundColor(Color
						.parseColor(colorlist[position]));
			}

			// Only the text and the separator color come from the item.
			SelectDialogItem curDialogItem = dialogItems.get(position);
			holder.tvMenu.setText(curDialogItem.getTypeStr());

			return convertView;
		}

		class ViewHolder {
			View viewSpeartor;
			TextView tvMenu;
		}
	}

}
