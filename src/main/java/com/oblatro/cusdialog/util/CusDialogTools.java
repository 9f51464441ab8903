/*
 * Builds and shows bottom list dialogs in code, with no layout file. Both public methods differ
 * only in the adapter that draws the rows. They share createListDialog, which shows the dialog
 * before returning it.
 */
package com.oblatro.cusdialog.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.oblatro.cusdialog.adpater.ListItemAdapter;
import com.oblatro.cusdialog.adpater.ListItemImageAdapter;
import com.oblatro.cusdialog.listener.ListItemOnItemClickListener;
import com.oblatro.cusdialog.model.ListFunItem;

import java.util.List;

/**
 * Builds and shows the bottom list dialogs: one row per ListFunItem and a cancel button under
 * them. A tapped row is passed with the dialog to the listener, which decides whether to dismiss
 * it; the cancel button only dismisses.
 */
public class CusDialogTools {

    /**
     * 文字列表对话框
     */
    public static Dialog createListStyleCustomDialog(Context context, List<ListFunItem> funItems,
            int style, ListItemOnItemClickListener listener) {
        // Rows show text only, drawn by ListItemAdapter.
        return createListDialog(context, funItems, new ListItemAdapter(context, funItems), style,
                listener);
    }

    /**
     * 带图标的列表对话框
     */
    public static Dialog createListImageStyleCustomDialog(Context context,
            List<ListFunItem> funItems, int style, ListItemOnItemClickListener listener) {
        // Rows also show each item's image, drawn by ListItemImageAdapter.
        return createListDialog(context, funItems, new ListItemImageAdapter(context, funItems),
                style, listener);
    }

    /**
     * The dialog is already showing when it is returned. The style argument is passed straight to
     * the Dialog as its theme.
     */
    private static Dialog createListDialog(Context context, final List<ListFunItem> funItems,
            BaseAdapter adapter, int style, final ListItemOnItemClickListener listener) {
        final Dialog dialog = new Dialog(context, style);

        // 10dp, used both as the padding around the content and as the gap above the cancel
        // button.
        int padding = dp(context, 10);
        LinearLayout lyMain = new LinearLayout(context);
        lyMain.setOrientation(LinearLayout.VERTICAL);
        lyMain.setPadding(padding, padding, padding, padding);

        ListView lvItems = new ListView(context);
        lvItems.setBackgroundColor(Color.WHITE);
        lvItems.setAdapter(adapter);
        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The position indexes funItems directly, so the adapter must list the same
                    // items in the same order. Dismissing is left to the listener; a null listener
                    // makes taps do nothing.
                    listener.listViewOnItemOnclicListener(funItems.get(position), dialog);
                }
            }
        });
        lyMain.addView(lvItems, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button btnCancel = new Button(context);
        btnCancel.setText("取消");
        btnCancel.setTextColor(Color.BLACK);
        btnCancel.setBackgroundColor(Color.WHITE);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = padding;
        lyMain.addView(btnCancel, cancelParams);

        dialog.setContentView(lyMain);
        // A tap outside the content cancels the dialog as well.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // The window sits at the bottom of the screen and spans its full width.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }

    /**
     * The float result is truncated, e.g. 10dp at density 1.5 gives 15.
     */
    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
