/*
 * Keeps a process-wide list of Activity instances so that a screen can drop itself and find the
 * one added before it, and so that the app can finish them all and exit. It also shows a long
 * toast near the top of the screen.
 */
package com.welvavia.APIHelper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.List;

/**
 * 关于activity 功能信息管理类
 */

public class MessageActivity {

    private static List<Activity> activityList =  new LinkedList<Activity>();;

    /**
     * 记录打开的activity
     * @param activity
     */
    public static void addActivity(Activity activity) {
        // Activities stay referenced here until getActivity removes them, and the same one added
        // twice appears twice.
        activityList.add(activity);
        Log.d(AppConfig.TAG,"MessageActivity.addActivity|activity="+activity+",activityList size="+activityList.size());


    }
// 移除指定activity并返回最后记录的activity，没有则返回null
public static Activity getActivity(Activity activity){
    activityList.remove(activity);
    // remove drops only the first match; the last remaining entry, the most recently added one, is
    // then returned.
    Activity act= activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
    return act;
}

    /**
     * 安全退出应用
     */
    public static void exitClient(Context context) {
        // 关闭所有Activity
        for (Activity activity : activityList) {
            activity.finish();
        }
        // 杀死该应用进程
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // After every listed activity is finished, restartPackage gets the name from
        // AppConfig.getPackage, and then System.exit(0) ends the process.
        am.restartPackage(AppConfig.getPackage);
        System.exit(0);

    }

    /**
     * 弹出提示语
     * @param context
     * @param strInfo
     */
    public static void displyInfo(Context context,String strInfo){
        Toast toast = Toast.makeText(context, strInfo, Toast.LENGTH_LONG);
        // Top-center gravity with a 100-pixel downward offset.
        toast.setGravity(Gravity.TOP|Gravity.CENTER, 0, 100);
        toast.show();
    }
}
