/*
 * Feeds a list of ListFunItem entries to an AdapterView, one row per entry, inflated from the
 * listitem layout. Each row has a single TextView that gets the entry's getItemTitle text. Its
 * colour is picked from the entry's getType value. As in the grid adapter, a ViewHolder in the
 * view's tag caches the TextView, so a recycled row is rebound without another lookup.
 */
package com.oblatro.cusdialog.adpater;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatro.common_lib.R;
import com.oblatro.cusdialog.model.ListFunItem;

import java.util.ArrayList;
import java.util.List;

public class ListItemAdapter extends BaseAdapter {
    List<ListFunItem> funItems = new ArrayList<>();
    Context context;

    public ListItemAdapter(Context context, List<ListFunItem> funItems) {
        this.context = context;
        this.funItems = funItems;
    }

    @Override
    public int getCount() {
        return funItems.size();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.btnItem = (TextView) convertView.findViewById(R.id.btnItem);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ListFunItem funItem = funItems.get(position);
        // Type 0 gives black and type 2 gives red. Any other type leaves the colour unchanged, so
        // a recycled row keeps the colour set for whichever row used it before.
        if (funItem.getType() == 0) {
            viewHolder.btnItem.setTextColor(Color.BLACK);
        } else if (funItem.getType() == 2) {
            viewHolder.btnItem.setTextColor(Color.RED);
        }
        viewHolder.btnItem.setText(funItem.getItemTitle());
        return convertView;
    }

    static class ViewHolder {
        TextView btnItem;
    }
}
