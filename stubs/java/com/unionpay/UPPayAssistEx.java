/*
 * Stand-in for the UnionPay plug-in, a payment service that is not rebuilt here: it opens the plug-in's
 * screen for the order (tn), which answers unpaid.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider, String tn, String mode) {
        activity.startActivityForResult(new Intent(activity, payActivity).putExtra("tn", tn).putExtra("mode", mode), 10);
        return 0;
    }
}
