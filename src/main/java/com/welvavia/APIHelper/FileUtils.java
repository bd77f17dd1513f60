/*
 * Checks whether external storage is mounted. It also gives a downloaded APK to the system
 * installer, but only after comparing the APK's package name and signing certificates with the
 * running app. The constructor takes a Context but stores nothing.
 */
package com.welvavia.APIHelper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;

/**
 * 文件工具
 */
public class FileUtils {

    public FileUtils(Context context) {
    }

    public boolean hasSDCard() {
        // True only when storage is mounted read-write; a read-only mount counts as absent.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 打开下载好的安装包：只有本应用、与已安装版本签名相同的安装包才交给安装器 */
    public void openAPKFile(File file, Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        try {
            // The archive must parse, carry this app's package name, and have a signature array
            // equal element by element to the installed one; on any mismatch the file is deleted
            // so it is not offered again.
            if (archive == null || !context.getPackageName().equals(archive.packageName) || !Arrays.equals(
                    pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures, archive.signatures)) {
                file.delete();
                Toast.makeText(context, "更新包校验失败", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the given context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
