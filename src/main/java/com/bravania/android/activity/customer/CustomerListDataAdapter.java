/*
 * Backs a customer list view. getView binds each CustomerModel into a recycled row showing an
 * avatar, the name, a status label and, optionally, the creator's nickname. The Filter narrows the
 * list by name or level. On first use the filter snapshots the current list into mOriginalValues
 * and filters only that snapshot from then on. publishResults then swaps customerModels for the
 * result, so getCount, getItem and getView all read the filtered list afterwards.
 */
package com.bravania.android.activity.customer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.model.Headimg;
import com.bravania.android.model.customer.CustomerModel;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.TypesUtil;
import com.bravania.android.util.log.LogUtil;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class CustomerListDataAdapter extends BaseAdapter implements Filterable {
    Context context;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    List<CustomerModel> customerModels;
    /**
     * Created lazily in getFilter and reused for every later call.
     */
    MyFilter myFilter;
    /**
     * Snapshot of the list as it stood at the first filtering pass; every later pass filters this
     * copy rather than the list currently shown.
     */
    private ArrayList<CustomerModel> mOriginalValues;
    private final Object mLock = new Object();
    /**
     * When true, rows whose model has a user show that user's nickname; otherwise the creator view
     * is hidden.
     */
    boolean isNeedShowCreateUser;

    public void setNeedShowCreateUser(boolean isNeedShowCreateUser) {
        this.isNeedShowCreateUser = isNeedShowCreateUser;
    }

    public CustomerListDataAdapter(Context context, List<CustomerModel> customerModels) {
        this.context =context;
        this.customerModels =customerModels;
        imageLoader =ImageLoader.getInstance();
        options = BaseApplication.getUserCircularHeaderDisplayOptions();
    }
    @Override
    public int getCount() {
        return customerModels.size();
    }

    @Override
    public CustomerModel getItem(int position) {
        return customerModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder =null;
        // New rows get a ViewHolder stored as the tag, so recycled rows skip the findViewById
        // lookups.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.customer_list_item,null);
            holder =new ViewHolder();
            convertView.setTag(holder);
            holder.categoryView =convertView.findViewById(R.id.categoryView);
            holder.lyCatalog =(LinearLayout)holder.categoryView.findViewById(R.id.lyCatalog);
            holder.tvCatalog =(TextView)holder.categoryView.findViewById(R.id.tvCatalog);
            holder.imgCusItemHeader =(RoundedImageView)convertView.findViewById(R.id.imgCusItemHeader);
            holder.tvCusItemName =(TextView)convertView.findViewById(R.id.tvCusItemName);
            holder.tvCusItemLastName =(TextView)convertView.findViewById(R.id.tvCusItemLastName);
            holder.tvItemPhone =(TextView)convertView.findViewById(R.id.tvItemPhone);
            holder.tvCreateUser =(TextView)convertView.findViewById(R.id.tvCreateUser);
        }else{
            holder =(ViewHolder)convertView.getTag();
        }
        CustomerModel customerModel =customerModels.get(position);
        // The category header is hidden on every row.
        holder.categoryView.setVisibility(View.GONE);
        String cusName =customerModel.getName();
        holder.tvCusItemName.setText(cusName);
        // Rows with no status show the literal default label instead of a mapped one.
        if(!TextUtils.isEmpty(customerModel.getStatus())){
            holder.tvItemPhone.setText(TypesUtil.getCusStatusByKey(customerModel.getStatus()));
        }else{
            holder.tvItemPhone.setText("初步沟通");
        }
        Headimg headimg  = customerModel.getHeadimg();
         if(headimg !=null && !TextUtils.isEmpty(headimg.getThumbs())){
             String imgUrl =GlobalConfig.BASE_URL +customerModel.getHeadimg().getThumbs();
             LogUtil.d("jife","imgUrl:"+imgUrl);
             // The URL is set as the image view's tag before loading.
             holder.imgCusItemHeader.setTag(imgUrl);
             CommonViewUtil.setRoundImageView(holder.imgCusItemHeader);
             holder.tvCusItemLastName.setVisibility(View.GONE);
             imageLoader.displayImage(imgUrl,holder.imgCusItemHeader,options);
         }else{
             // Without a thumbnail the row shows the first non-space letter of the name,
             // uppercased, over a mask image, e.g. " ann lee" becomes "annlee" and shows "A". The
             // text is cleared first so a recycled row never keeps a previous customer's letter.
             holder.tvCusItemLastName.setText("");
             if(!TextUtils.isEmpty(cusName)){
                 cusName =cusName.replace(" ","");
                 if(cusName.length() > 0){
                     holder.tvCusItemLastName.setText(cusName.substring(0,1).toUpperCase());
                 }
             }
             // Cancels any load still pending on this recycled view so an image from a previous
             // row does not land here.
             imageLoader.cancelDisplayTask(holder.imgCusItemHeader);
             CommonViewUtil.setRoundImageViewNoParam(holder.imgCusItemHeader);
             holder.tvCusItemLastName.setVisibility(View.VISIBLE);
             holder.imgCusItemHeader.setImageResource(R.drawable.ic_header_circular_mask);
         }
        if(isNeedShowCreateUser && customerModel.getUser() !=null){
            holder.tvCreateUser.setVisibility(View.VISIBLE);
            holder.tvCreateUser.setText(customerModel.getUser().getNickname());
        }else{
            holder.tvCreateUser.setVisibility(View.GONE);
        }

        return convertView;
    }
    class ViewHolder{
        View categoryView;
        View lyCatalog;
        TextView tvCatalog;
        RoundedImageView imgCusItemHeader;
        TextView tvCusItemName;
        TextView tvCusItemLastName;
        TextView tvItemPhone;
        TextView tvCreateUser;
    }

    @Override
    public Filter getFilter() {
        if(myFilter == null) myFilter = new MyFilter();
        return myFilter;
    }

    class MyFilter extends Filter{
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // The snapshot is taken once, under mLock, from whatever customerModels holds at the
            // first filter call.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<CustomerModel>(customerModels);
                }
            }
            // An empty or null prefix restores a fresh copy of the full snapshot.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    ArrayList<CustomerModel> list = new ArrayList<CustomerModel>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                String prefixString = prefix.toString();
                final ArrayList<CustomerModel> values = mOriginalValues;
                final int count = values.size();
                final ArrayList<CustomerModel> newValues = new ArrayList<CustomerModel>(count);
                for (int i = 0; i < count; i++) {
                    final CustomerModel value = values.get(i);
                    LogUtil.d("jife","==pre=="+prefixString+"==level==="+value.getLevel()+"=name==="+value.getName());
                    // A name matches if it contains the prefix anywhere, e.g. "Li" matches "Zhang
                    // Li"; a level matches only if it starts with the prefix.
                    if ((value.getName() != null && (value.getName().startsWith(prefixString) || value.getName().contains(prefixString))) || (value.getLevel() != null && value.getLevel().startsWith(prefixString))) {
                        newValues.add(value);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the adapter's list with the filtered one; zero matches invalidates the data
            // set instead of just notifying a change.
            customerModels = (List<CustomerModel>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
