/*
 * Feeds a list of ListFunItem entries to an AdapterView, one row per entry, inflated from the
 * listimageitem layout. Each row shows the entry's title text next to an image taken from
 * getImgRes. getView fills the row through a ViewHolder kept in the view's tag, which caches the
 * TextView and ImageView. A recycled row is rebound without looking its children up again.
 */
package com.oblatro.cusdialog.adpater;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatro.common_lib.R;
import com.oblatro.cusdialog.model.ListFunItem;

import java.util.ArrayList;
import java.util.List;

public class ListItemImageAdapter extends BaseAdapter {
    List<ListFunItem> funItems = new ArrayList<>();
    Context context;

    public ListItemImageAdapter(Context context, List<ListFunItem> funItems) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.listimageitem, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.btnItem = (TextView) convertView.findViewById(R.id.btnItem);
            viewHolder.imgItem = (ImageView) convertView.findViewById(R.id.imgItem);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ListFunItem funItem = funItems.get(position);
        // The colour rule matches ListItemAdapter: 0 is black, 2 is red, and any other type keeps
        // the colour the recycled view already had.
        if (funItem.getType() == 0) {
            viewHolder.btnItem.setTextColor(Color.BLACK);
        } else if (funItem.getType() == 2) {
            viewHolder.btnItem.setTextColor(Color.RED);
        }
        viewHolder.btnItem.setText(funItem.getItemTitle());
        // The image is set on every bind, so a recycled row always shows the current entry's
        // resource.
        viewHolder.imgItem.setImageResource(funItem.getImgRes());
        return convertView;
    }

    static class ViewHolder {
        TextView btnItem;
        ImageView imgItem;
    }
}
