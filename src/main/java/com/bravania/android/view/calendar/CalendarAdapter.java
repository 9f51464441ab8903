/*
 * Fills a grid of calendar cells. Each position pairs a MyDay, which holds the label and the
 * clickable and selected flags, with the TempCalendarModel at the same index, which holds early,
 * forgotten and late sign counts. getView highlights selected days and, for clickable days, shows
 * one marker for each count above zero. Selection lives in the MyDay objects, so initAllFalse
 * clears it and the grid shows the change the next time cells are bound.
 */
package com.bravania.android.view.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravania.android.R;
import com.bravania.android.activity.sign.TempCalendarModel;
import com.bravania.android.util.log.LogUtil;
import com.bravania.android.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	List<MyDay> myDays = new ArrayList<MyDay>();
	List<TempCalendarModel> calendarModels = new ArrayList<TempCalendarModel>();
	MyGridView myGridView;
	int rowNum;

    private Context context;

    /**
     * Keeps references to the caller's lists, so later edits to them appear on rebinding. The
     * models list must be at least as long as the days list, because getView reads both at the
     * same position. rowNum assumes seven days per row and drops a partial week: 42 days give 6
     * rows, and 40 give 5.
     */
    public CalendarAdapter(Context c, List<MyDay> myDays, List<TempCalendarModel> calendarModels) {
        this.context = c;
        this.myDays = myDays;
        this.calendarModels = calendarModels;
        LogUtil.d("jife","myDays.size:"+myDays.size());
        LogUtil.d("jife","calendarModels.size:"+calendarModels.size());
        mInflater = LayoutInflater.from(c);
        rowNum=myDays.size()/7;
    }

    public void setMyGridView(MyGridView myGridView) {
		this.myGridView=myGridView;
	}

	public void initAllFalse(){
		for(MyDay myDay:myDays){
			myDay.setSelected(false);
		}
	  }

    @Override
    public int getCount() {
        return myDays.size();
    }

    @Override
    public MyDay getItem(int position) {
        return myDays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells keep their old state, so every branch below sets both the text colour and
        // the background, and each marker's visibility, instead of relying on the inflated
        // defaults.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.calendar_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.lyExRoot= convertView.findViewById(R.id.lyExRoot);
            viewHolder.viewLate= convertView.findViewById(R.id.viewLate);
            viewHolder.viewEarly= convertView.findViewById(R.id.viewEarly);
            viewHolder.viewNoSign= convertView.findViewById(R.id.viewNoSign);
            viewHolder.tvCalendarItem = (TextView) convertView.findViewById(R.id.tvCalendarItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MyDay myDay = myDays.get(position);
        if(myDay.isSelected){
        	LogUtil.e("jife", "==isSelected  adapter position:====="+position);
        	viewHolder.tvCalendarItem.setTextColor(Color.WHITE);
        	viewHolder.tvCalendarItem.setBackgroundResource(R.drawable.ic_calendar_bg);
        }else {
        	viewHolder.tvCalendarItem.setTextColor(Color.BLACK);
        	viewHolder.tvCalendarItem.setBackgroundColor(Color.WHITE);
		}
        
        TempCalendarModel calendarModel = null;
        // A null entry is allowed and shows no markers. A models list shorter than myDays throws
        // here.
        calendarModel = calendarModels.get(position);
        if(myDay.isCanClick){
        	viewHolder.lyExRoot.setVisibility(View.VISIBLE);
        	 if(calendarModel!=null&&calendarModel.getEarly_count()>0){
             	viewHolder.viewEarly.setVisibility(View.VISIBLE);
             }else{
             	viewHolder.viewEarly.setVisibility(View.GONE);
             }
             if(calendarModel!=null&&calendarModel.getForget_count()>0){
             	viewHolder.viewNoSign.setVisibility(View.VISIBLE);
             }else{
             	viewHolder.viewNoSign.setVisibility(View.GONE);
             }
             if(calendarModel!=null&&calendarModel.getLate_count()>0){
             	viewHolder.viewLate.setVisibility(View.VISIBLE);
             }else{
             	viewHolder.viewLate.setVisibility(View.GONE);
             }
        }else{
        	// INVISIBLE keeps the marker row's space, so labels stay aligned with the clickable
        	// days. The markers inside keep whatever visibility an earlier binding left, but they
        	// are hidden along with their parent.
        	viewHolder.lyExRoot.setVisibility(View.INVISIBLE);
        }
       
        viewHolder.tvCalendarItem.setText(myDay.getDayName());
        return convertView;
    }

    static class ViewHolder {
        TextView tvCalendarItem;
        View lyExRoot,viewLate,viewEarly,viewNoSign;
       
    }
}
