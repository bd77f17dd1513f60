/*
 * Hosts the four-tab main screen, where a bottom bar switches fragments kept in a list by hiding
 * and showing them. On start it checks version info from the launch Intent and from saved
 * preferences, and offers an update dialog when the offered version is newer than the installed
 * one. Confirming either installs an APK that was already saved or downloads a new one on a
 * network thread. Progress, failure and completion are sent through mHandler to the main thread,
 * and installApk launches the installer only after the package name and signatures match. The Back
 * key needs two presses within two seconds to exit.
 */
package com.welvavia.program.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ashokvarma.bottomnavigation.BadgeItem;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.welvavia.program.R;
import com.welvavia.program.base.BaseActivity;
import com.welvavia.program.fragment.FourFragment;
import com.welvavia.program.fragment.OneFragment;
import com.welvavia.program.fragment.ThreeFragment;
import com.welvavia.program.fragment.TowFragment;
import com.welvavia.program.utils.AppConfig;
import com.welvavia.program.utils.FilesUtils;
import com.welvavia.program.utils.HttpUtils;
import com.welvavia.program.utils.LogUtil;
import com.welvavia.program.utils.SharedPreferencesUtils;
import com.welvavia.program.view.VersionUpdateDialog;
import com.welvavia.program.view.VersionUpdateProgressbarDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MainActivity extends BaseActivity {

    private BottomNavigationBar mBottomNavigationBar;
    private BadgeItem badgeItem;// 角标
    private FragmentManager mFragmentManager;
    private Fragment mCurrentFragment;
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private String type;
    private File file;
    private VersionUpdateProgressbarDialog dialog;
    private boolean UPDATA_STATE = false;
    private MediaPlayer music = null;  // 音乐
    /**
     * Lets other components see every touch the activity receives; they join through
     * registerMyTouchListener and leave through unRegisterMyTouchListener.
     */
    public interface MyTouchListener {
        public void onTouchEvent(MotionEvent event);
    }
    private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<MyTouchListener>();
    public void registerMyTouchListener(MyTouchListener listener) {
        myTouchListeners.add(listener);
    }
    public void unRegisterMyTouchListener(MyTouchListener listener) {
        myTouchListeners.remove(listener);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Each listener sees the event before normal dispatch but cannot consume it, because the
        // return value always comes from super.
        for (MyTouchListener listener : myTouchListeners) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A non-null "type" makes the screen open on tab 1 instead of tab 0.
        type = getIntent().getStringExtra("type");
        init();
    }

    private void init() {
        mBottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        initAppVersion();
        initData();
    }

    /**
     * Version info can come from two places, the launch extras and saved preferences, and each can
     * open its own dialog. A missing "Version" extra reads as 0, which no installed version is
     * below, so no dialog appears for it.
     */
    private void initAppVersion() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            String content = b.getString("Content");
            String url = b.getString("Url");
            final int version = b.getInt("Version");
            ShowDialog(version, content, url);
        }
        String content = SharedPreferencesUtils.getString(this, "Content");
        String url = SharedPreferencesUtils.getString(this, "Url");
        String shar = SharedPreferencesUtils.getString(this, "Version");
        if(!"".equals(shar)){
            int version=Integer.parseInt(shar);
            ShowDialog(version, content, url);
        }
    }

    private void ShowDialog(final int version, String content, final String url) {
        int versionCode = 0;
        PackageInfo packageInfo = null;
        try {
            packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0 );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The dialog is built on every call but shown only for a newer version: installed 10 and
        // offered 11 shows it, while offered 10 does not.
        versionCode = packageInfo.versionCode;
        LogUtil.e("当前系统版本号：" + versionCode);
        VersionUpdateDialog Dialog = new VersionUpdateDialog(this, content,
                "版本更新");
        if (versionCode < version) {
            Dialog.show();
        }
        // Not cancelable, so the user has to pick one of the two buttons.
        Dialog.setCancelable(false);
        Dialog.setOnPosNegClickListener(new VersionUpdateDialog.OnPosNegClickListener() {
            @Override
            public void posClickListener() {
                // From API 23, writing to storage needs a runtime grant. If it is missing, the
                // grant is requested and the method returns, so this tap neither downloads nor
                // installs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int REQUEST_CODE_CONTACT = 101;
                    String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    //验证是否许可权限
                    for (String str : permissions) {
                        if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                            //申请权限
                            requestPermissions(permissions, REQUEST_CODE_CONTACT);
                            return;
                        }
                    }
                }
                file = new File(savePath);
                // A file of an earlier update is installed only if it holds the offered version.
                PackageInfo saved = file.exists() ? getPackageManager().getPackageArchiveInfo(savePath, 0) : null;
                // E.g. with version 12 offered, a saved APK of version 12 or higher is installed
                // directly. Version 11, or a file that does not parse, leads to a new download
                // over savePath.
                if(saved != null && saved.versionCode >= version){
                    installApk(file);
                }else{
                    updataVersion(url);
                    // Assigning the dialog after the download has started is fine: this click runs
                    // on the main thread, so mHandler handles the download's messages only after
                    // this method returns.
                    dialog = new VersionUpdateProgressbarDialog(MainActivity.this);
                    dialog.show();
                }
            }
            @Override
            public void negCliclListener() {
                showToast("您取消了版本更新");
            }
        });
    }

    /**
     * Streams the response to savePath in 2 KB chunks. It sends message 5 after each chunk,
     * message 2 after the flush, and message 1 on a request failure, a stream error, or an
     * exception thrown by Get itself.
     */
    private void updataVersion(String url) {
        LogUtil.e("请求地址：" + url);
        try {
            HttpUtils.Get(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mHandler.sendEmptyMessageDelayed(1, 0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    // 储存下载文件的目录
                    FilesUtils.isExist(AppConfig.INNER_SD);
                    try {
                        is = response.body().byteStream();
                        long total = response.body().contentLength();
                        file = new File(savePath);
                        fos = new FileOutputStream(file);
                        long sum = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // Percent done, e.g. 1024 of 4096 bytes gives 25. It is kept in the
                            // field so the handler can read it when message 5 arrives.
                            progress = (int) (sum * 1.0f / total * 100);
                            // 下载中
                            mHandler.sendEmptyMessageDelayed(5, 0);
                        }
                        fos.flush();
                        // 下载完成
                        mHandler.sendEmptyMessageDelayed(2, 0);
                    } catch (Exception e) {
                        mHandler.sendEmptyMessageDelayed(1, 0);
                    } finally {
                        // Both streams are closed whether or not the copy succeeded; errors while
                        // closing are ignored.
                        try {
                            if (is != null)
                                is.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessageDelayed(1, 0);
        }
    }
    /**
     * Written on the download thread and read on the main thread in case 5.
     */
    private int progress=0;//进度
    /**
     * Field initialisers run when the activity is constructed, so the path is set before any
     * dialog button can be pressed.
     */
    String savePath = AppConfig.INNER_SD + "welvavia.apk";
    /**
     * Message 0 resets the exit flag, 1 closes the progress dialog with a failure toast, 2 closes
     * it and installs the downloaded file, and 5 moves the progress bar.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 0 :
                    super.handleMessage(msg);
                    isExit = false;
                    break;
                case 1:
                    dialog.dismiss();
                    showToast("更新包下载失败");
                    break;
                case 2:
                    dialog.dismiss();
                    installApk(file);
                    showToast("更新包下载成功");
                    break;
                case 5:
                    dialog.setmProgress(progress);
                    break;
            }
        }
    };
    @Override
    protected void initData() {
        mFragmentManager = getSupportFragmentManager();
        initFragment();
        LogUtil.e("type："+type);
        // The first position is set before initialise so the bar highlights the same tab as the
        // fragment shown.
        if(type!=null){
            showFragment(1);
            mBottomNavigationBar.setFirstSelectedPosition(1);
        }else{
            showFragment(0);
            mBottomNavigationBar.setFirstSelectedPosition(0);
        }
        mBottomNavigationBar.setMode(1);
        mBottomNavigationBar.setBackgroundStyle(1);
        mBottomNavigationBar.setBarBackgroundColor(android.R.color.white);
        mBottomNavigationBar.setActiveColor(R.color.dominantHue).setInActiveColor(R.color.colorfont);

        // Item order matches the mFragmentList indexes, so a tab position can be passed straight
        // to showFragment.
        mBottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.icon_news_normal2, "新闻")
                .setInactiveIcon(ContextCompat.getDrawable(this,R.drawable.icon_news_normal)))
                .addItem(new BottomNavigationItem(R.drawable.icon_book_normal2, "学校")
                        .setInactiveIcon(ContextCompat.getDrawable(this,R.drawable.icon_book_normal)))
                .addItem(new BottomNavigationItem(R.drawable.icon_monry_normal2, "捐钱")
                        .setInactiveIcon(ContextCompat.getDrawable(this,R.drawable.icon_monry_normal)))
                .addItem(new BottomNavigationItem(R.drawable.icon_my_normal2, "我的")
                        .setInactiveIcon(ContextCompat.getDrawable(this,R.drawable.icon_my_normal))
                        .setBadgeItem(badgeItem))
                .initialise();

        // Selecting a tab plays the sound and switches fragment; reselecting plays only the sound.
        mBottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
            	PlayMusic(R.raw.qipao);
                showFragment(position);
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {
            	PlayMusic(R.raw.qipao);
            }
        });
    }

    private void initFragment() {
        mFragmentList.add(new OneFragment());
        mFragmentList.add(new TowFragment());
        mFragmentList.add(new ThreeFragment());
        mFragmentList.add(new FourFragment());
    }

    /**
     * Hides the current fragment, then shows the target if it is already added, or puts it into
     * the R.id.fragment container on first use. Everything is committed as one transaction.
     */
    private void showFragment(int page) {
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        if (mCurrentFragment != null) {
            mFragmentTransaction.hide(mCurrentFragment);
        }

        mCurrentFragment = mFragmentList.get(page);
        if (mCurrentFragment.isAdded()) {
            mFragmentTransaction.show(mCurrentFragment);
        } else {
            mFragmentTransaction.replace(R.id.fragment, mCurrentFragment);
        }
        mFragmentTransaction.commit();
    }
    
    /**
     * A new player is made on each call, so quick taps can overlap sounds.
     */
    private void PlayMusic(int MusicId)   // play Music
    {
		music = MediaPlayer.create(this, MusicId);
		// Each player is released once its sound has played.
		music.setOnCompletionListener(MediaPlayer::release);
		music.start();
    }
    // =======================================================
    // 自定义 onKeyDown 响应method
    // =======================================================
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keytag = false;
        // Back never reaches super, so the default Back handling that super starts is skipped and
        // keytag stays false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        } else {
            keytag=super.onKeyDown(keyCode, event);
        }
        return keytag;
    }
    /**
     * Static, so it is shared by every instance of the activity in the process.
     */
    private static boolean isExit = false;
    /**
     * The first press sets the flag and posts message 0 to clear it after 2000 ms. Presses at 0 s
     * and 1.5 s exit the app, while a second press at 2.5 s only shows the toast again.
     */
    public void exit(){
        if(!isExit){
            isExit = true;
            this.showToast("再按一次退出应用");
            mHandler.sendEmptyMessageDelayed(0,2000);
        }else{
            finish();
            System.exit(0);
        }
    }
    /**
     * If the archive does not match, the file is deleted, so the next confirm downloads a fresh
     * copy rather than reusing it.
     */
    public void installApk(File file) {
        if (!matchesInstalledPackage(file)) {
            file.delete();
            showToast("更新包校验失败");
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * True only when the archive parses, has at least one signature, has this app's package name,
     * and its signature array equals the installed app's element by element and in order. A lookup
     * failure for the installed package gives false.
     */
    private boolean matchesInstalledPackage(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
