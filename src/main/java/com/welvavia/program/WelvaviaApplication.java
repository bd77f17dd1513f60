/*
 * Application subclass that, on start, stores itself in a static field, registers a connectivity
 * broadcast receiver and loads the saved login flag. Every static helper then uses that stored
 * instance as its Context, so none may run before onCreate. The helpers start dialer, browser and
 * external-app intents, show toasts, copy text to the clipboard, toggle full screen and open a
 * share dialog. They also persist user, profile and donation models as JSON passed through
 * ConvertMD5 under fixed preference keys, and keep a schools string in a private file.
 */
package com.welvavia.program;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvavia.program.model.DonationCountModel;
import com.welvavia.program.model.PersonalInaformationModel;
import com.welvavia.program.model.UserModel;
import com.welvavia.program.receiver.NetWorkStateReceiver;
import com.welvavia.program.utils.EncryptionUtil;
import com.welvavia.program.utils.FilesUtils;
import com.welvavia.program.utils.LogUtil;
import com.welvavia.program.utils.SharedPreferencesUtils;
import com.welvavia.program.view.ToastPrompt;

import java.util.HashMap;

public class WelvaviaApplication extends Application {

    /*login_state==true表示用户登录过*/
    public static boolean LOGIN_STATE = false;
    /**
     * Assigned at the start of onCreate; every static helper uses it as the Context, so calling
     * one earlier dereferences null.
     */
    public static WelvaviaApplication mInstance;
    /**
     * Shared serializer; the get methods rebuild it before each parse, while the save methods use
     * whatever instance is current.
     */
    public static Gson gson = new GsonBuilder().create();
    /*旧版界面：捐赠后个人中心要重新读取捐款总额*/
    public static boolean hasDonationActivity;
    /**
     * Registered in initNetWork to receive CONNECTIVITY_ACTION broadcasts.
     */
    protected NetWorkStateReceiver netWorkStateReceiver;
    private IntentFilter intentFilter;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initLogin, which reads preferences through mInstance rather than this.
        mInstance = this;

        initNetWork();
        initLogin();
    }


    private void initNetWork() {
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netWorkStateReceiver = new NetWorkStateReceiver();
        registerReceiver(netWorkStateReceiver, intentFilter);
    }

    public static void initJp() {
        // Uses the current user's ID as the push alias with sequence 1; UserModel.user must
        // already be set, or getUserID throws a NullPointerException.
        JPushInterface.setAlias(mInstance, 1, UserModel.user.getUserID());
    }

    /**
     * The int parameter named Drawable is a resource ID; it is loaded through the base context and
     * set as the view background.
     */
    public static void setBackground(View view, int Drawable) {
        Resources resources = mInstance.getBaseContext().getResources();
        Drawable imageDrawable = resources.getDrawable(Drawable);
        view.setBackgroundDrawable(imageDrawable);
    }

    public static void copy(String copy) {
        ClipboardManager clipboardManager = (ClipboardManager) mInstance.getSystemService(Context.CLIPBOARD_SERVICE);
        assert clipboardManager != null;
        // The clip label is null; only the text matters for pasting.
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, copy));
        if (clipboardManager.hasPrimaryClip()) {
            clipboardManager.getPrimaryClip().getItemAt(0).getText();
        }
        // Echoes the copied text before the confirmation, so copying 12345 shows "12345 已复制到剪贴板".
        showToast(copy + " 已复制到剪贴板");
    }

    public static void statusBar(Activity activity, boolean state) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();

        // Sets or clears only the FLAG_FULLSCREEN bit and leaves the other window flags unchanged;
        // true hides the status bar, false shows it again.
        if (state) {
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        // The attributes must be written back to the window for the change to take effect.
        activity.getWindow().setAttributes(lp);
    }

    public static void openCall(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK is required because the activity is started from the application context, not
        // from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mInstance.startActivity(intent);
    }

    public static void openBrowser(String url) {
        Uri uri = Uri.parse(url);
        // The system picks whichever app handles ACTION_VIEW for this Uri; startActivity throws if
        // no app does.
        Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mInstance.startActivity(intent1);
    }

    public static void getWechatApi() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // Names the launcher activity of package com.tencent.mm explicitly, so only that app
            // can open.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            mInstance.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

    public static void showToast(String msg) {
        // A new ToastPrompt is created for each message.
        ToastPrompt toast = new ToastPrompt(mInstance);
        toast.showToast(msg);
    }

    public void initLogin() {
        // Restores the flag that saveUser wrote, so a login survives a restart.
        LOGIN_STATE = SharedPreferencesUtils.getBoolean(mInstance, "login_state");
    }

    public static UserModel getUserInfo() {
        String JsonUser = SharedPreferencesUtils.getString(mInstance, "user_json");
        // The stored text goes through ConvertMD5 again before parsing, the same call saveUser
        // applied when writing, so the round trip only works if that call reverses itself.
        JsonUser = EncryptionUtil.ConvertMD5(JsonUser);
        gson = new GsonBuilder().create();
        // Gson returns null for empty input, so callers should be ready for a null user.
        UserModel muser = gson.fromJson(JsonUser, UserModel.class);
        return muser;
    }

    public static PersonalInaformationModel getUserData() {
        String JsonUser = SharedPreferencesUtils.getString(mInstance, "user_data");
        JsonUser = EncryptionUtil.ConvertMD5(JsonUser);
        gson = new GsonBuilder().create();
        PersonalInaformationModel personal = gson.fromJson(JsonUser, PersonalInaformationModel.class);
        return personal;
    }

    public static void saveUser(UserModel user) {
        if (user != null) {
            // Writes the current LOGIN_STATE, so callers must set that flag before calling; a null
            // user writes nothing, not even the flag.
            SharedPreferencesUtils.putBoolean(mInstance, "login_state", LOGIN_STATE);
            String JsonUser = gson.toJson(user, UserModel.class);
            JsonUser = EncryptionUtil.ConvertMD5(JsonUser);
            // Overwrites the previous user under user_json, the key that getUserInfo reads and
            // clear removes.
            SharedPreferencesUtils.putString(mInstance, "user_json", JsonUser);
        }
    }
    public static DonationCountModel getCountData(){
        // donation_json is decoded the same way as user_json in getUserInfo.
        String JsonUser = SharedPreferencesUtils.getString(mInstance, "donation_json");
        JsonUser = EncryptionUtil.ConvertMD5(JsonUser);
        gson = new GsonBuilder().create();
        DonationCountModel dc=gson.fromJson(JsonUser,DonationCountModel.class);
        return dc;
    }

    public static void saveCount(DonationCountModel dc){
        // A null argument is ignored, which leaves the last saved count in place.
        if(dc!=null){
            String JsonUser = gson.toJson(dc, DonationCountModel.class);
            JsonUser = EncryptionUtil.ConvertMD5(JsonUser);
            SharedPreferencesUtils.putString(mInstance, "donation_json", JsonUser);
        }
    }
    public static void saveUserData(PersonalInaformationModel personal) {
        if (personal != null) {
            String JsonUser = gson.toJson(personal, PersonalInaformationModel.class);
            JsonUser = EncryptionUtil.ConvertMD5(JsonUser);
            // Stored under user_data, which getUserData reads and clear does not remove.
            SharedPreferencesUtils.putString(mInstance, "user_data", JsonUser);
        }
    }

    public static void clear() {
        // Removes only the user and login entries; profile, donation and schools data stay stored,
        // and the in-memory LOGIN_STATE is not changed here.
        SharedPreferencesUtils.clear(mInstance, "user_json");
        SharedPreferencesUtils.clear(mInstance, "login_state");
    }


    public static void saveSchools(String str) {
        // Stored as plain text in the private file schools.all, without the ConvertMD5 step the
        // preference-backed models use.
        FilesUtils.saveDataToFile(mInstance, str, "schools.all");
    }

    public static String getSchools() {
        return FilesUtils.loadDataFromFile(mInstance, "schools.all");
    }


    public static void showShare(String Title,String Text,Bitmap bitmap,String ImageUrl,String SiteUrl,String TitleUrl,String Url,String ImagePath) {
        // Title and Text are always set, even when null; each later argument left null is skipped,
        // so callers pass only the fields the target platform needs.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        LogUtil.e("分享地址："+Url);
        // title标题
        oks.setTitle(Title);
        // text是分享文本
        oks.setText(Text);
        // imageData是图片的数据
        if(bitmap!=null)
            oks.setImageData(bitmap);
        if(ImageUrl!=null)
            oks.setImageUrl(ImageUrl);
        if (ImagePath != null)
            oks.setImagePath(ImagePath);
        if(TitleUrl!=null)
            oks.setTitleUrl(TitleUrl);
        if(Url!=null)
            oks.setUrl(Url);
        // siteUrl是分享此内容的网站地址
        if(SiteUrl!=null)
            oks.setSiteUrl(SiteUrl);

        // All three callbacks are empty, so success, failure and cancel are never reported back to
        // the caller.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });

        // The dialog is shown from the application context rather than from an Activity.
        oks.show(mInstance);
    }
}
