package com.oblatro.view.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * A Dialog with the given style whose window takes the width and height set on it
 * (setWindowWidth / setWindowHeight) when it is shown.
 */
public class DateTimePickerDialogBuilder extends Dialog {

    private int windowWidth = WindowManager.LayoutParams.WRAP_CONTENT;
    private int windowHeight = WindowManager.LayoutParams.WRAP_CONTENT;

    public DateTimePickerDialogBuilder(Context context, int theme) {
        super(context, theme);
    }

    public void setWindowWidth(int windowWidth) {
        this.windowWidth = windowWidth;
    }

    public void setWindowHeight(int windowHeight) {
        this.windowHeight = windowHeight;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setLayout(windowWidth, windowHeight);
        }
    }
}
