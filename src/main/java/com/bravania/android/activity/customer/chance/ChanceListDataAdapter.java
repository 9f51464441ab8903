/*
 * Feeds a list view with sales opportunity rows and lets them be narrowed by name text. getView
 * inflates or reuses a row, caches its child views in a ViewHolder, and fills it from the item at
 * that position in the current list. The current list and the full list start as the same
 * reference. The filter searches the full list on a worker thread, and publishResults swaps the
 * current list on the UI thread, so getCount, getItem and getView then read the narrowed list.
 * Further helpers compare the step values of adjacent items and show per-step amount totals.
 */
package com.bravania.android.activity.customer.chance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravania.android.R;
import com.bravania.android.model.customer.Customer_Chance;
import com.bravania.android.util.CommonViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 商机的适配器
 */
public class ChanceListDataAdapter extends BaseAdapter implements Filterable {

	/**
	 * Items the rows are drawn from. Each filter publish replaces this list, so positions index
	 * this list and not mOriginalValues.
	 */
	List<Customer_Chance> chances = new ArrayList<Customer_Chance>();
	private final Object mLock = new Object();
	/**
	 * Full list the filter searches. It holds the constructor's reference, so changes the caller
	 * makes to that list are seen here.
	 */
	private List<Customer_Chance> mOriginalValues;
	Context context;
	int type;
	MyFilter myFilter;
	/**
	 * Amount total for each step key, read by hanlderStepAmoutTotal. Each starts at 0.
	 */
	double cbjqAmoutTotal = 0;
	double xqqdAmoutTotal = 0;
	double fabjAmoutTotal = 0;
	double tpshAmoutTotal = 0;
	double ydAmoutTotal = 0;
	double sdAmoutTotal = 0;

	public int getType() {
		return type;
	}

	/**
	 * 
	 * @param type
	 *            为1时隐藏客户名称
	 */
	public void setType(int type) {
		this.type = type;
	}

	public ChanceListDataAdapter(Context context, List<Customer_Chance> chances) {
		this.context = context;
		this.chances = chances;
		// No copy is made: both fields point at the caller's list until a non-empty filter
		// replaces chances.
		mOriginalValues = chances;
	}

	@Override
	public int getCount() {
		return chances.size();
	}

	@Override
	public Customer_Chance getItem(int position) {
		return chances.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row already carries its holder as its tag, so findViewById runs only once per
		// inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.customer_chance_listitem, null);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);

			viewHolder.lyStep = (LinearLayout) convertView
					.findViewById(R.id.lyStep);
			viewHolder.lyCusName = (LinearLayout) convertView
					.findViewById(R.id.lyCusName);

			viewHolder.tvStep = (TextView) convertView
					.findViewById(R.id.tvStep);
			viewHolder.tvStepTotal = (TextView) convertView
					.findViewById(R.id.tvStepTotal);
			viewHolder.tvChanceName = (TextView) convertView
					.findViewById(R.id.tvChanceName);
			viewHolder.tvSignDate = (TextView) convertView
					.findViewById(R.id.tvSignDate);
			viewHolder.tvCreateAt = (TextView) convertView
					.findViewById(R.id.tvCreateAt);
			viewHolder.tvSalesTotal = (TextView) convertView
					.findViewById(R.id.tvSalesTotal);
			viewHolder.tvCusName = (TextView) convertView
					.findViewById(R.id.tvCusName);
			viewHolder.tvCreateUserName = (TextView) convertView
					.findViewById(R.id.tvCreateUserName);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 显隐客户名称
		if (type == 1) {
			viewHolder.lyCusName.setVisibility(View.GONE);
		} else {
			viewHolder.lyCusName.setVisibility(View.VISIBLE);
		}

		Customer_Chance chance = chances.get(position);
		viewHolder.tvChanceName.setText(chance.getName());

		// Creator and customer may be absent. The text is cleared rather than left alone, because
		// a reused row would otherwise keep the previous item's value.
		if (chance.getUser() != null) {
			viewHolder.tvCreateUserName.setText(chance.getUser()
					.getNickname());
		} else {
			viewHolder.tvCreateUserName.setText("");
		}
		viewHolder.tvSalesTotal.setText(chance.getAmount());
		
		CommonViewUtil.setTvCreatAtStyleAndValue(chance.getCreated_at(), viewHolder.tvCreateAt);

		if (chance.getObj() != null) {
			viewHolder.tvCusName.setText(chance.getObj().getName());
		} else {
			viewHolder.tvCusName.setText("");
		}
		viewHolder.tvSignDate.setText(chance.getSign_date());

		// The step header is hidden on every row here, so tvStep and tvStepTotal are never filled.
		viewHolder.lyStep.setVisibility(View.GONE);

		return convertView;
	}

	class ViewHolder {
		LinearLayout lyCusName;

		LinearLayout lyStep;
		TextView tvStep;
		TextView tvStepTotal;

		TextView tvChanceName;

		TextView tvCreateUserName;
		TextView tvSignDate;
		TextView tvCreateAt;

		TextView tvSalesTotal;
		TextView tvCusName;
	}

	@Override
	public Filter getFilter() {

		// Created lazily and then reused, so every caller gets the same filter instance.
		if (myFilter == null) {
			myFilter = new MyFilter();
		}
		return myFilter;
	}

	class MyFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {

			FilterResults results = new FilterResults();

			// Every run searches the list given to the constructor, which the caller's loads keep
			// up to date, not the already filtered list, so clearing the text restores every item.
			// A null or empty constraint returns that list itself, so later loads show again.
			if (prefix == null || prefix.length() == 0) {
				results.values = mOriginalValues;
				results.count = mOriginalValues.size();
			} else {
				String prefixString = prefix.toString();

				final ArrayList<Customer_Chance> values;
				// Copied under the lock so the loop below walks a stable snapshot rather than the
				// shared list.
				synchronized (mLock) {
					values = new ArrayList<Customer_Chance>(mOriginalValues);
				}
				final int count = values.size();

				final ArrayList<Customer_Chance> newValues = new ArrayList<Customer_Chance>(
						count);

				for (int i = 0; i < count; i++) {

					final Customer_Chance value = values.get(i);

					// Case-sensitive substring match: "ab" keeps "xabc" and "abd" but not "AB".
					if (value.getName().startsWith(prefixString)
							|| value.getName().contains(prefixString)) {

						newValues.add(value);
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			chances = (List<Customer_Chance>) results.values;
			// An empty result calls notifyDataSetInvalidated instead, telling the list that the
			// data set is no longer valid.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}

	/**
	 * @param position
	 * @return 当前项与上一项的step不同时为true（第一项总为true）
	 */
	boolean isNeedTitle(int position) {

		// Example with steps a, a, b: position 1 gives false because its step matches the one
		// before, and position 2 gives true. A null step on either side also gives false.
		boolean res = true;

		if (position == 0)
			return res;
		else if (position < 0)
			return false;

		Customer_Chance currentEntity = getItem(position);
		Customer_Chance previousEntity = getItem(position - 1);

		if (currentEntity == null || previousEntity == null) {
			return false;
		}

		String currentTitle = currentEntity.getStep();
		String previousTitle = previousEntity.getStep();
		if (previousTitle == null || currentTitle == null) {
			res = false;
		} else if (currentTitle.equals(previousTitle)) {
			res = false;
		}
		return res;
	}

	private void hanlderStepAmoutTotal(String type, TextView textView) {
		String amoutTotalStr = "";
		// Keys not listed leave the text empty. Each total is a double joined to a string, so a
		// zero total shows as 0.0, with no rounding or currency format.
		if (type.equals("cbjq")) {
			amoutTotalStr = cbjqAmoutTotal + "";
		} else if (type.equals("xqqd")) {
			amoutTotalStr = xqqdAmoutTotal + "";
		} else if (type.equals("fabj")) {
			amoutTotalStr = fabjAmoutTotal + "";
		} else if (type.equals("tpsh")) {
			amoutTotalStr = tpshAmoutTotal + "";
		} else if (type.equals("yd")) {
			amoutTotalStr = ydAmoutTotal + "";
		} else if (type.equals("sd")) {
			amoutTotalStr = sdAmoutTotal + "";
		}
		textView.setText(amoutTotalStr);
	}
}
