/*
 * Shows the parent's bottom list with two map labels, reporting 0 or 1. Being static, showSheet
 * hides the parent's method rather than overriding it, so SheetUtils.showSheet still shows the
 * photo choices.
 */
package com.welvavia.program.utils;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 底部选择框：用高德地图(0)或百度地图(1)导航
 */
public class SheetMapUtils extends SheetUtils {

    public static void showSheet(Context context, OnActionSheetSelected actionSheetSelected, DialogInterface.OnCancelListener cancelListener) {
        show(context, new String[]{"高德地图", "百度地图"}, actionSheetSelected, cancelListener);
    }
}
