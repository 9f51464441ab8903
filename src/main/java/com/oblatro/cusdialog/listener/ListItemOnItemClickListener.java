/*
 * Callback type whose one method receives a ListFunItem together with a Dialog.
 */
package com.oblatro.cusdialog.listener;

import android.app.Dialog;

import com.oblatro.cusdialog.model.ListFunItem;

public interface ListItemOnItemClickListener {
    void listViewOnItemOnclicListener(ListFunItem funItem, Dialog dialog);
}
