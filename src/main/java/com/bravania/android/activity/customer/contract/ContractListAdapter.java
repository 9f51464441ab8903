/*
 * Renders contract rows showing name, amount, proceed amount, a coloured status label, and
 * optionally the creator and the customer. It keeps the caller's list by reference, so changes to
 * that list appear after notifyDataSetChanged. Two flags, set through setters before display,
 * control whether the creator and customer lines are shown.
 */
package com.bravania.android.activity.customer.contract;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravania.android.R;
import com.bravania.android.model.customer.ContractModel;

import java.util.List;

public class ContractListAdapter extends BaseAdapter {

    Context context;
    List<ContractModel> contractModels;

    /**
     * When true, the customer line is hidden on every row, whatever the data holds.
     */
    boolean isNotNeedShowCus;

    public void setNotNeedShowCus(boolean isNotNeedShowCus) {
        this.isNotNeedShowCus = isNotNeedShowCus;
    }

    /**
     * When true, a row shows the creator's nickname only if the contract has a user.
     */
    boolean isNeedShowCreateUser;

    public void setNeedShowCreateUser(boolean isNeedShowCreateUser) {
        this.isNeedShowCreateUser = isNeedShowCreateUser;
    }

    public ContractListAdapter(Context context, List<ContractModel> contractModels) {
        this.context = context;
        this.contractModels = contractModels;
    }

    @Override
    public int getCount() {

        return contractModels.size();
    }

    /**
     * Callers read rows from their own list by position instead of through this method.
     */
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

        ViewHolder holder;

        // Rows are recycled through the ViewHolder kept in the view's tag, so every field set
        // below must be set on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.contract_listitem, null);
            holder = new ViewHolder();
            convertView.setTag(holder);

            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvCusName = (TextView) convertView.findViewById(R.id.tvCusName);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
            holder.tvPlanAmount = (TextView) convertView.findViewById(R.id.tvPlanAmount);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.tvCharger = (TextView) convertView.findViewById(R.id.tvCharger);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ContractModel contractModel = contractModels.get(position);
        holder.tvName.setText(contractModel.getName());
        holder.tvPlanAmount.setText(contractModel.getProceed_amount());
        holder.tvAmount.setText(contractModel.getAmount());

        // Status 1 to 4 maps to a label and colour. Any other value sets neither, so a recycled
        // row keeps the previous row's status text and colour.
        if (contractModel.getStatus() == 1) {
            holder.tvStatus.setText("执行前");
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.blueColor));
        } else if (contractModel.getStatus() == 2) {
            holder.tvStatus.setText("执行中");
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.greenColor));
        } else if (contractModel.getStatus() == 3) {
            holder.tvStatus.setText("结束");
            holder.tvStatus.setTextColor(Color.parseColor("#ff9329"));
        } else if (contractModel.getStatus() == 4) {
            holder.tvStatus.setText("意外终止");
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.red));
        }

        // The else branch hides the creator line, so a recycled row does not show the previous
        // contract's creator.
        if (contractModel.getUser() != null && isNeedShowCreateUser) {
            holder.tvCharger.setText(contractModel.getUser().getNickname());
            holder.tvCharger.setVisibility(View.VISIBLE);
        } else {
            holder.tvCharger.setVisibility(View.GONE);
        }

        if (isNotNeedShowCus) {
            holder.tvCusName.setVisibility(View.GONE);
        } else {
            if (contractModel.getCus_obj() != null && !TextUtils.isEmpty(contractModel.getCus_obj().getName())) {
                // Shown as 客户:【name】 only when the customer object exists and its name is
                // non-empty. Otherwise the line is hidden.
                holder.tvCusName.setText("客户:【" + contractModel.getCus_obj().getName() + "】");
                holder.tvCusName.setVisibility(View.VISIBLE);
            } else {
                holder.tvCusName.setVisibility(View.GONE);
            }
        }


        return convertView;
    }

    /**
     * Caches one row's text views so recycled rows skip repeated findViewById calls.
     */
    class ViewHolder {
        TextView tvName,tvCusName, tvPlanAmount, tvAmount, tvCharger, tvStatus;
    }
}
