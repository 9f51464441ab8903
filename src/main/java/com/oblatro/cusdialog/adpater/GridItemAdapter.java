/*
 * Feeds a list of GridFunItem entries to an AdapterView, one cell per entry, inflated from the
 * griditem layout. getCount sizes the view from the list. getView puts each entry's getResId image
 * into the ImageView and its getFunDesc text into the TextView. A ViewHolder kept in each view's
 * tag holds the two child views, so a recycled cell skips the findViewById lookups.
 */
package com.oblatro.cusdialog.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatro.common_lib.R;
import com.oblatro.cusdialog.model.GridFunItem;

import java.util.ArrayList;
import java.util.List;

public class GridItemAdapter extends BaseAdapter {
    List<GridFunItem> funItems = new ArrayList<>();
    Context context;

    public GridItemAdapter(Context context, List<GridFunItem> funItems) {
        this.context = context;
        // Keeps a reference to the caller's list in place of the empty default list; passing null
        // makes getCount throw a NullPointerException.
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
        // Only a newly inflated view builds a holder; a recycled convertView already carries one
        // in its tag from the first pass.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.griditem, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.imgFun = (ImageView) convertView.findViewById(R.id.imgFun);
            viewHolder.tvFunDesc = (TextView) convertView.findViewById(R.id.tvFunDesc);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GridFunItem funItem = funItems.get(position);
        viewHolder.tvFunDesc.setText(funItem.getFunDesc());
        viewHolder.imgFun.setImageResource(funItem.getResId());
        return convertView;
    }

    static class ViewHolder {
        ImageView imgFun;
        TextView tvFunDesc;
    }
}
