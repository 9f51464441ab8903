/*
 * Cursor-backed list adapter that shows each user row with a check box, a name, a phone number, an
 * avatar or a last-character badge, and a section header when CommonUtil asks for one. Check state
 * lives in a map from cursor position to boolean, filled with false in the constructor and rebuilt
 * whenever swapCursor installs a new cursor. Callers change it through putPosSelected or
 * initAllSelectMap, which both redraw, and read it through getIsSelected. newView inflates a row
 * and stores its ViewHolder in the view tag, and bindView reads that tag back to fill the row.
 */
package com.bravania.android.activity.common.select;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.util.CommonUtil;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.CursorUtil;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.HashMap;

public class CommonSelAllUserDataCursorAdapter extends CursorAdapter{
    /**
     * Overwritten by every newView and bindView call, so it only points at the last row touched;
     * each row's own holder is the one stored in its view tag.
     */
    ViewHolder holder;
    Context context;
    
    /**
     * Keys are cursor positions, not user ids, so entries only make sense for the cursor they were
     * built against.
     */
    HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    
    ImageLoader imageLoader;
    DisplayImageOptions displayImageOptions;
    
    /**
     * Read only in newView, so a change affects rows inflated afterwards and leaves already
     * inflated rows with their old button drawable.
     */
    boolean isSigSel;

    public void setSigSel(boolean isSigSel) {
		this.isSigSel = isSigSel;
	}

	public CommonSelAllUserDataCursorAdapter(Context context, Cursor c) {
	    super(context, c);
	    this.context = context;
	    
	    imageLoader = ImageLoader.getInstance();
	    displayImageOptions = BaseApplication.getUserCircularHeaderDisplayOptions();
	    
	    // getCount here reflects the cursor just given to super; with no cursor it is 0 and the
	    // map stays empty.
	    initSelectMapData();
	}
	
	/**
	 * Returns the live map, so a caller's changes show up at the next bind without any copy being
	 * taken.
	 */
	public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }
	
	public void initSelectMapData() {
        isSelected.clear();
        // One entry per row, for example a 3-row cursor gives keys 0, 1 and 2.
        for (int i = 0; i < this.getCount(); i++) {
            isSelected.put(i, false);
        }
    }
	
	public void initAllSelectMap(boolean value) {
        isSelected.clear();
        for (int i = 0; i < this.getCount(); i++) {
            isSelected.put(i, value);
        }
        // The redraw is needed because check boxes are only set in bindView.
        notifyDataSetChanged();
    }
	
	public void putPosSelected(int position, boolean isSeleted) {
	    // No range check: a position with no row is stored but never read by bindView.
	    isSelected.put(position, isSeleted);
	    notifyDataSetChanged();
	}
	
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        return CursorUtil.runQueryOnBackgroundThread(context.getContentResolver(), constraint);
    }
    
    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("nickname"));
    }
    
    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // Positions belong to the cursor, so the check state starts again for a new one.
        Cursor old = super.swapCursor(newCursor);
        // Runs after super.swapCursor so that getCount already counts the new cursor's rows.
        initSelectMapData();
        return old;
    }
	
	@Override
    public void bindView(View view, Context context, Cursor cursor) {
	    holder = (ViewHolder) view.getTag();
	    
	    String nickName = CursorUtil.getUserNickNameByCursor(cursor);
	    String phoneNumber = CursorUtil.getMobileNoByCursor(cursor);
	    String imageUrl = CursorUtil.getUserThumbsByCursor(cursor);
	    
	    holder.tvName.setText(nickName);
	    // Spaces are removed before the last character is taken, so "Ann Lee" becomes "AnnLee" and
	    // the badge shows "E".
	    nickName = nickName.replace(" ", "");
	    if (nickName.length() > 0) {
	        holder.tvLastName.setText(nickName.substring(nickName.length() - 1).toUpperCase());
        } else {
            holder.tvLastName.setText("");
        }
        holder.tvPhone.setText(phoneNumber);
        
        int position = cursor.getPosition();
        if (CommonUtil.isNeedShowCategory(position, cursor)) {
            holder.lyCatalog.setVisibility(View.VISIBLE);
            String pinyin = CommonUtil.getNameFirstLeter(nickName);
            holder.tvCatalog.setText(pinyin);
        } else {
            holder.lyCatalog.setVisibility(View.GONE);
        }
        
        //为了防止VIEW 复用导致图片错乱，给VIEW打上标识
        holder.imgHeader.setTag(position + imageUrl);
        
        // A position with no entry leaves the check box as the reused view had it.
        if (isSelected.get(position) != null) {
            holder.chkBox.setChecked(isSelected.get(position));
        }
        
        if (!TextUtils.isEmpty(imageUrl)) {
            CommonViewUtil.setRoundImageView(holder.imgHeader);
            // The stored thumbnail value is a relative path, completed with the configured base
            // URL.
            imageUrl =  GlobalConfig.BASE_URL + imageUrl;
            imageLoader.displayImage(imageUrl, holder.imgHeader, displayImageOptions);
            holder.tvLastName.setVisibility(View.GONE);
        } else {
            CommonViewUtil.setRoundImageViewNoParam(holder.imgHeader);
            holder.imgHeader.setImageResource(R.drawable.ic_header_circular_mask);
            holder.tvLastName.setVisibility(View.VISIBLE);
        }
	}

	@Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
	    LayoutInflater inflater = (LayoutInflater)(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View convertView = inflater.inflate(R.layout.common_select_listitem, parent, false);
		
		holder = new ViewHolder();
		holder.lyCatalog =  (LinearLayout) convertView.findViewById(R.id.lyCatalog);
		holder.chkBox = (CheckBox) convertView.findViewById(R.id.chkBox);
		holder.imgHeader = (RoundedImageView) convertView.findViewById(R.id.imgHeader);
		holder.tvLastName = (TextView) convertView.findViewById(R.id.tvLastName);
		holder.tvCatalog =  (TextView) convertView.findViewById(R.id.tvCatalog);
		holder.tvName =  (TextView) convertView.findViewById(R.id.tvName);
		holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
		
		// The check box's look is fixed here at inflation time: radio style for single selection,
		// check box style otherwise.
		if (isSigSel) {
		    holder.chkBox.setButtonDrawable(R.drawable.common_radiobtn_selected);
        } else {
            holder.chkBox.setButtonDrawable(R.drawable.common_checkbox_selected);
        }
		
		convertView.setTag(holder);
		return convertView;
	}
	
    class ViewHolder {
        LinearLayout lyCatalog;
        RoundedImageView imgHeader;
        public CheckBox chkBox;
        TextView tvLastName;
        TextView tvCatalog;
        TextView tvName;
        TextView tvPhone;
    }
}
