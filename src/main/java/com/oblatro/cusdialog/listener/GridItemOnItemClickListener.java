/*
 * Callback type whose one method receives a GridFunItem together with a Dialog.
 */
package com.oblatro.cusdialog.listener;

import android.app.Dialog;

import com.oblatro.cusdialog.model.GridFunItem;

public interface GridItemOnItemClickListener {
    void gridViewOnItemOnclicListener(GridFunItem funItem, Dialog dialog);
}
