/*
 * Draws TaskModel rows for a list view: name, end date, day count and a category header whose
 * label and colour depend on status and days. getView reuses rows through ViewHolder and then
 * picks one of four cases: overdue and open (days < 0, status 1), done (status 2), due today (days
 * 0, status 1), or anything else. isNeedTitle works out the category of a row and of the row
 * before it, and shows the header only where the two differ. The list is kept by reference, so its
 * owner changes it and then calls notifyDataSetChanged.
 */
package com.bravania.android.activity.task;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravania.android.R;
import com.bravania.android.model.task.TaskModel;
import com.oblatro.util.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends BaseAdapter {
	Context context;
	boolean isNeedShowCategory;
	/**
	 * The constructor replaces this with the caller's own list instance, so rows the caller adds
	 * show up here after notifyDataSetChanged.
	 */
	List<TaskModel> taskModels = new ArrayList<TaskModel>();

	/**
	 * Hex colour strings, parsed with Color.parseColor each time a row is bound.
	 */
	String doingTextColor = "#03a9f4";// 进行中的文本颜色
	String outDateTextColor = "#e51c23";// 已过期的文本颜色
	String doneTextColor = "#12b58f";// 已完成的文本颜色

	public TaskListAdapter(Context context, List<TaskModel> taskModels,
			boolean isNeedShowCategory) {
		super();
		this.context = context;
		this.taskModels = taskModels;
		this.isNeedShowCategory = isNeedShowCategory;
	}

	@Override
	public int getCount() {

		return taskModels.size();
	}

	@Override
	public Object getItem(int arg0) {

		return taskModels.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up once for each inflated row. Recycled rows take the stored
		// references from the tag instead.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.task_listitem, null);
			holder = new ViewHolder();
			convertView.setTag(holder);

			holder.tvTaskName = (TextView) convertView
					.findViewById(R.id.tvTaskName);
			holder.tvEndDate = (TextView) convertView
					.findViewById(R.id.tvEndDate);
			holder.tvTip = (TextView) convertView.findViewById(R.id.tvTip);
			holder.tvLastDayCount = (TextView) convertView
					.findViewById(R.id.tvLastDayCount);
			holder.imgTaskNewMsg = (ImageView) convertView
					.findViewById(R.id.imgTaskNewMsg);

			holder.lyCatalog = convertView.findViewById(R.id.lyCatalog);
			holder.lyDaysTip = convertView.findViewById(R.id.lyDaysTip);
			holder.tvCatalog = (TextView) convertView
					.findViewById(R.id.tvCatalog);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TaskModel taskModel = taskModels.get(position);
		holder.tvTaskName.setText(taskModel.getName());
		// Negative days means the end has passed. The tip text switches and the count is shown as
		// an absolute value, so -3 appears as 3 after the overdue tip.
		if (taskModel.getDays() < 0) {
			holder.tvTip.setText("已过期: ");
		} else {
			holder.tvTip.setText("距结束: ");
		}
		holder.tvLastDayCount.setText(Math.abs(taskModel.getDays()) + "");
		holder.tvEndDate.setText("结束: "
				+ DateTimeUtil.parseAndFormatDataStr(taskModel.getEnd_time(),
						new SimpleDateFormat("yyyy-MM-dd E")));

		// The header is shown only when categories are enabled and this row starts a new group.
		if (isNeedShowCategory) {
			boolean isNeed = isNeedTitle(position);
			if (isNeed) {
				holder.lyCatalog.setVisibility(View.VISIBLE);
			} else {
				holder.lyCatalog.setVisibility(View.GONE);
			}
		} else {
			holder.lyCatalog.setVisibility(View.GONE);
		}

		// Each branch sets the paint flags, header text and both colours, because a recycled row
		// may still carry the strike-through or colour of another task. Overdue needs status 1, so
		// a done task with negative days falls through to the done branch.
		if (taskModel.getDays() < 0 && taskModel.getStatus() == 1) {
			holder.tvTaskName.getPaint().setFlags(TextPaint.ANTI_ALIAS_FLAG);
			holder.tvCatalog.setText("已过期");// 目录显示已过期
			holder.tvCatalog.setTextColor(Color.parseColor(outDateTextColor));// 目录显示已过期
			holder.tvLastDayCount
					.setTextColor(Color.parseColor(outDateTextColor));// 已过期的,字体用红色
		} else if (taskModel.getStatus() == 2) {
			holder.tvTaskName.getPaint().setFlags(
					TextPaint.STRIKE_THRU_TEXT_FLAG
							| TextPaint.ANTI_ALIAS_FLAG);// 已经完成了,加上删除线
			holder.tvCatalog.setText("已完成");// 目录显示已完成
			holder.tvCatalog.setTextColor(Color.parseColor(doneTextColor));// 目录显示已完成
			holder.tvLastDayCount.setTextColor(Color.parseColor(doneTextColor));
		} else if (taskModel.getDays() == 0 && taskModel.getStatus() == 1) {
			holder.tvTaskName.getPaint().setFlags(TextPaint.ANTI_ALIAS_FLAG);
			holder.tvCatalog.setText("今天到期");// 目录显示已今天到期
			holder.tvCatalog.setTextColor(Color.parseColor(doingTextColor));// 目录显示已今天到期
			holder.tvLastDayCount.setTextColor(Color.parseColor(doingTextColor));
		} else {
			//进行中的
			holder.tvTaskName.getPaint().setFlags(TextPaint.ANTI_ALIAS_FLAG);
			holder.tvCatalog.setText("未完成");// 目录显示未完成
			holder.tvCatalog.setTextColor(Color.parseColor(doingTextColor));// 目录显示未完成
			holder.tvLastDayCount.setTextColor(Color.parseColor(doingTextColor));
		}

		// The fragment sets is_remark to 0 when a row is clicked, which hides this icon on the
		// next redraw.
		if (taskModel.getIs_remark() == 0) {// 没有新消息时隐藏提示图标
			holder.imgTaskNewMsg.setVisibility(View.GONE);
		} else {
			holder.imgTaskNewMsg.setVisibility(View.VISIBLE);
		}

		// Only status 1 shows the remaining-days block and status 2 hides it; other statuses leave
		// the visibility unchanged.
		if (taskModel.getStatus() == 1) {
			// 未完成的才显剩余天数
			holder.lyDaysTip.setVisibility(View.VISIBLE);
		} else if (taskModel.getStatus() == 2) {
			// 如果已完成的,剩余天数就不显示了
			holder.lyDaysTip.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * position位置的条目是否需要显示标题
	 */
	boolean isNeedTitle(int position) {
		// Position 0 always gets a header and negative positions never do; other positions compare
		// categories with the row just above.
		boolean isNeed = true;
		if (position == 0) {// 如果是第一条记录的话,一定是要显示标题的
			return isNeed;
		}

		if (position < 0) {
			return false;
		}

		TaskModel entity = null;
		TaskModel entity2 = null;
		String title = "";
		String currentTitle = "";
		String title2 = "";
		entity = (TaskModel) getItem(position);
		entity2 = (TaskModel) getItem(position - 1);
		// Both rows are put into categories: done first, then overdue, due today or open. If the
		// row above is done and this one is overdue, the labels differ and a header is shown.
		if (entity != null && entity2 != null) {
			if (entity.getStatus() == 2) {// 如果是已完成的,统一放在已完成组
				currentTitle = "已完成";
			} else {// 未完成的这里
				if (entity.getDays() < 0) {
					currentTitle = "已过期";
				} else if (entity.getDays() == 0 && entity.getStatus() == 1) {
					currentTitle = "今天到期";
				} else {
					currentTitle = "未完成";
				}
			}

			if (entity2.getStatus() == 2) {// 如果是已完成的,统一放在已完成组
				title2 = "已完成";
			} else {// 未完成的这里
				if (entity2.getDays() < 0) {
					title2 = "已过期";
				} else if (entity2.getDays() == 0 && entity2.getStatus() == 1) {
					title2 = "今天到期";
				} else {
					title2 = "未完成";
				}
			}
			title = title2;// 标题取的是上一条记录的分组
		} else {
			return false;// 记录为空就不用显示标题了
		}
		if (title == null || currentTitle == null)
			return false;
		// The labels are compared by content in the end. Equal labels mean both rows are in the
		// same group, so no header appears.
		if (currentTitle == title)
			return false;// 如果是同一组就不显示标题了
		if (currentTitle.equals(title))
			return false;// 如果是同一组就不显示标题了
		return isNeed;
	}

	/**
	 * Holds one row's child views and is stored as that row's tag, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		TextView tvTaskName;
		TextView tvEndDate;
		TextView tvTip;
		TextView tvLastDayCount;
		public ImageView imgTaskNewMsg;
		View lyCatalog;
		View lyDaysTip;
		TextView tvCatalog;
	}

}
