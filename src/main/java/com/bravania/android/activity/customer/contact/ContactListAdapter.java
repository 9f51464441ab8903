/*
 * Binds a list of customer contacts to rows showing an avatar or initial, the name, and one
 * subtitle line, and lets the user call or text a contact from a popup. getView reuses inflated
 * rows through a ViewHolder and refills every field for the row's contact. The phone icon's click
 * handler captures that row's contact and passes it to showMoreDialog. showMoreDialog builds
 * tagged call and SMS items, then switches on the chosen item's tag to start the matching intent.
 */
package com.bravania.android.activity.customer.contact;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalravio.android.GlobalConfig;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravania.android.BaseApplication;
import com.bravania.android.R;
import com.bravania.android.model.customer.Customer_ContactModel;
import com.bravania.android.util.CommonViewUtil;
import com.bravania.android.util.ToastUtil;
import com.oblatro.cusdialog.listener.ListItemOnItemClickListener;
import com.oblatro.cusdialog.model.ListFunItem;
import com.oblatro.cusdialog.util.CusDialogTools;
import com.oblatro.util.IntentUtil;
import com.oblatro.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseAdapter {

  Context context;

  /**
   * The constructor replaces this with the caller's list reference, so getCount and getItem read
   * the caller's list directly rather than a copy.
   */
  List<Customer_ContactModel> contactModels = new ArrayList<Customer_ContactModel>();

  /**
   * Overwritten on every getView call, so it holds whichever row was bound last and cannot
   * identify the row a later click came from.
   */
  Customer_ContactModel contactModel;
  boolean isMain = false;

  public ContactListAdapter(Context context, List<Customer_ContactModel> contactModels) {
    this.context = context;
    this.contactModels = contactModels;
  }

  @Override
  public int getCount() {
    return contactModels.size();
  }

  @Override
  public Customer_ContactModel getItem(int position) {
    return contactModels.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Every row reports id 0, so ids cannot tell rows apart.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    // A new row is inflated and its holder stored as the tag; a recycled convertView returns its
    // holder and skips the findViewById lookups.
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.customer_contact_listitem, null);

      holder = new ViewHolder();
      convertView.setTag(holder);

      holder.imgConHeader = (RoundedImageView) convertView.findViewById(R.id.imgConHeader);
      holder.tvLastName = (TextView) convertView.findViewById(R.id.tvLastName);
      holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
      holder.tvDepPos = (TextView) convertView.findViewById(R.id.tvDepPos);
      holder.imgMark = (ImageView) convertView.findViewById(R.id.imgMark);
      holder.imgPhone = (ImageView) convertView.findViewById(R.id.imgPhone);

    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    contactModel = contactModels.get(position);

    String conName = contactModel.getName();
    holder.tvName.setText(conName);

    //set name
    conName = conName.replace(" ", "");
    // The initial is the last non-space character, upper-cased: "li ming" becomes "liming" and
    // shows "G". A name of only spaces leaves the initial blank.
    if (conName.length() > 0) {
      holder.tvLastName.setText(conName.substring(conName.length() - 1).toUpperCase());
    } else {
      holder.tvLastName.setText("");
    }

    // The subtitle is department and position, joined by a space when the department is present.
    // If both are empty, it falls back to the first non-empty number among mobile 1, mobile 2,
    // then phone, because each later check runs only while the buffer is still empty.
    StringBuffer phoneOrDepPos = new StringBuffer();
    //dept
    if (!TextUtils.isEmpty(contactModel.getDept_name()))
      phoneOrDepPos.append(contactModel.getDept_name()).append(" ");

    if (!TextUtils.isEmpty(contactModel.getPosition())) {
      phoneOrDepPos.append(contactModel.getPosition());
    }

    if (phoneOrDepPos.length() == 0) {
      if (!TextUtils.isEmpty(contactModel.getMobile_1())) {
        phoneOrDepPos.append(contactModel.getMobile_1());
      }
    }

    if (phoneOrDepPos.length() == 0) {
      if (!TextUtils.isEmpty(contactModel.getMobile_2())) {
        phoneOrDepPos.append(contactModel.getMobile_2());
      }
    }

    if (phoneOrDepPos.length() == 0) {
      if (!TextUtils.isEmpty(contactModel.getPhone())) {
        phoneOrDepPos.append(contactModel.getPhone());
      }
    }

    // The subtitle view is hidden when every source was empty, so the row shows only the name.
    if (!TextUtils.isEmpty(phoneOrDepPos)) {
      holder.tvDepPos.setVisibility(View.VISIBLE);
      holder.tvDepPos.setText(phoneOrDepPos);
    } else {
      holder.tvDepPos.setVisibility(View.GONE);
    }

    holder.imgMark.setVisibility(View.GONE);

    // Copied into a final local so the listener keeps this row's contact even after the shared
    // contactModel field moves on to other rows.
    final Customer_ContactModel rowContact = contactModel;
    holder.imgPhone.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showMoreDialog(rowContact, "", false);
      }
    });

    // Both branches set visibility and image explicitly because a recycled row keeps the previous
    // contact's state. With a thumbnail, its path is appended to GlobalConfig.BASE_URL and the
    // initial is hidden; without one, a mask drawable shows behind the visible initial.
    if (contactModel.getHeadimg() != null && !TextUtils.isEmpty(contactModel.getHeadimg().getThumbs())) {

      CommonViewUtil.setRoundImageView(holder.imgConHeader);

      holder.tvLastName.setVisibility(View.GONE);

      ImageLoader.getInstance().displayImage(GlobalConfig.BASE_URL + contactModel.getHeadimg().getThumbs(), holder.imgConHeader, BaseApplication.getUserCircularHeaderDisplayOptions());
    } else {
      CommonViewUtil.setRoundImageViewNoParam(holder.imgConHeader);
      holder.tvLastName.setVisibility(View.VISIBLE);
      holder.imgConHeader.setImageResource(R.drawable.ic_header_circular_mask);
    }


    return convertView;
  }

  /**
   * Caches the row's child views so binding a recycled row needs no lookups.
   */
  class ViewHolder {
    RoundedImageView imgConHeader;
    TextView tvLastName;
    TextView tvName;
    TextView tvDepPos;
    ImageView imgMark;
    ImageView imgPhone;
  }

  /**
   * Phone adds one call item, and each non-empty mobile adds a call item and an SMS item, so the
   * list holds zero to five entries. Each entry's integer tag is what the listener switches on.
   */
  private void showMoreDialog(final Customer_ContactModel contactModel, String chanceContactId, boolean isMain) {
    List<ListFunItem> funItems = new ArrayList<ListFunItem>();

    if (!TextUtils.isEmpty(contactModel.getPhone())) {
      funItems.add(new ListFunItem(2008, 0, "电话 " + contactModel.getPhone()));
    }

    if (!TextUtils.isEmpty(contactModel.getMobile_1())) {
      funItems.add(new ListFunItem(2117, 0, "电话 " + contactModel.getMobile_1()));
      funItems.add(new ListFunItem(2119, 0, "短信 " + contactModel.getMobile_1()));
    }
    if (!TextUtils.isEmpty(contactModel.getMobile_2())) {
      funItems.add(new ListFunItem(2118, 0, "电话 " + contactModel.getMobile_2()));
      funItems.add(new ListFunItem(2120, 0, "短信 " + contactModel.getMobile_2()));
    }

    CusDialogTools.createListStyleCustomDialog(context, funItems, R.style.CustomDialogOld, new ListItemOnItemClickListener() {
      @Override
      public void listViewOnItemOnclicListener(ListFunItem funItem, Dialog dialog) {
        // The dialog is dismissed before any call or SMS intent is started.
        if (dialog != null)
          dialog.dismiss();

        // Each case checks its number again and shows a toast instead when it is empty, reading
        // the contact that was captured when the dialog opened.
        switch (funItem.getTag()) {
          case 2008:
            if (TextUtils.isEmpty(contactModel.getPhone())) {
              ToastUtil.showMessage(context, R.string.phonenumisEmpty);
            } else {
              IntentUtil.callPhone(context, contactModel.getPhone());
            }
            break;
          case 2117:
            if (TextUtils.isEmpty(contactModel.getMobile_1())) {
              ToastUtil.showMessage(context, R.string.phonenumisEmpty);
            } else {
              IntentUtil.callPhone(context, contactModel.getMobile_1());
            }
            break;

          case 2118:
            if (TextUtils.isEmpty(contactModel.getMobile_2())) {
              ToastUtil.showMessage(context, R.string.phonenumisEmpty);
            } else {
              IntentUtil.callPhone(context, contactModel.getMobile_2());
            }
            break;
          case 2119:
            if (!TextUtils.isEmpty(contactModel.getMobile_1())) {
              IntentUtil.sms(context, contactModel.getMobile_1());
            } else {
              ToastUtil.showMessage(context, R.string.phonenumisEmpty);
            }
            break;
          case 2120:
            if (!TextUtils.isEmpty(contactModel.getMobile_2())) {
              IntentUtil.sms(context, contactModel.getMobile_2());
            } else {
              ToastUtil.showMessage(context, R.string.phonenumisEmpty);
            }
            break;
          default:
            break;
        }
      }
    });
  }
}
