/*
 * Shows a single-choice list dialog built from SelectDialogItem labels. It reports the picked
 * index, together with the same item list, to the caller's listener. The dialog closes on the
 * first pick or on a touch outside it, and the outside touch fires no callback.
 */
package com.bravania.android.activity.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bravania.android.model.SelectDialogItem;

import java.util.List;

/**
 * 带单选按钮的选择弹出框
 * 
 */

public class CommonTypeSelectDialog {
	public interface CustomerSelectDialgItemSelectedListener {
		public void OnItemSelectedListener(DialogInterface dialog, int index,
				List<SelectDialogItem> typeKinds);
	}

	public static void showTypeDialog(Context mContext,
			final List<SelectDialogItem> items, int defaultSelItem, String msg,
			final CustomerSelectDialgItemSelectedListener customerSelectDialgItemSelectedListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Labels keep list order, so the index passed back matches items.get(index), and
		// defaultSelItem indexes this same array.
		String[] itemsStrs = new String[items.size()];
		for (int i = 0; i < items.size(); i++) {
			itemsStrs[i] = items.get(i).getTypeStr();
		}
		builder.setTitle(msg);
		builder.setSingleChoiceItems(itemsStrs, defaultSelItem,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						customerSelectDialgItemSelectedListener
								.OnItemSelectedListener(dialog, which, items);

					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}

}
