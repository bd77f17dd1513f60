/*
 * Shows a list dialog anchored to the bottom of the screen and reports the chosen index. showSheet
 * supplies the photo-source labels, and subclasses pass their own labels to the protected show.
 */
package com.welvavia.program.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

/**
 * 底部选择框：头像来自相册(0)或拍照(1)
 */
public class SheetUtils {

    /**
     * whichButton is the index of the chosen label in the items array.
     */
    public interface OnActionSheetSelected {
        void onClick(int whichButton);
    }

    public static void showSheet(Context context, OnActionSheetSelected actionSheetSelected, DialogInterface.OnCancelListener cancelListener) {
        show(context, new String[]{"从相册选择", "拍照"}, actionSheetSelected, cancelListener);
    }

    /**
     * The negative button has a null listener, so tapping it only dismisses: cancelListener runs
     * for back or outside touches, not for that button.
     */
    protected static void show(Context context, String[] items, final OnActionSheetSelected actionSheetSelected,
                               DialogInterface.OnCancelListener cancelListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking an item also closes the dialog.
                        actionSheetSelected.onClick(which);
                    }
                })
                .setNegativeButton("取消", null)
                .setOnCancelListener(cancelListener)
                .create();
        // The window exists after create(), so gravity is set there, before show().
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }
}
