/*
 * Helpers for the app's private files and cache directories. saveDataToFile and loadDataFromFile
 * write and read one UTF-8 string per file name in private storage. getTotalCacheSize sums the
 * internal cache and, when present, the external cache recursively and formats the total;
 * clearAllCache deletes the same two directories recursively.
 */
package com.welvavia.program.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * 文件与缓存
 */
public class FilesUtils {

    /** 目录不存在时创建 */
    public static void isExist(String path) {
        // mkdirs also creates missing parent directories; its result is not checked.
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static void saveDataToFile(Context context, String data, String fileName) {
        // MODE_PRIVATE replaces any existing content instead of appending; the stream closes even
        // when write fails.
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Failures are only logged; the caller is not told.
            LogUtil.e("保存文件失败：" + e);
        }
    }

    /** 文件不存在时返回"" */
    public static String loadDataFromFile(Context context, String fileName) {
        File file = context.getFileStreamPath(fileName);
        if (!file.exists()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // Reads in a loop because a single read may return fewer bytes than asked for.
            byte[] b = new byte[(int) file.length()];
            int n = 0;
            while (n < b.length) {
                int r = in.read(b, n, b.length - n);
                // If the file shrank after its length was taken, only the n bytes actually read
                // are decoded.
                if (r < 0) break;
                n += r;
            }
            return new String(b, 0, n, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Read errors also give "", the same as a missing file.
            return "";
        }
    }

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes children depth-first because File.delete removes only empty directories; the first
     * failing child stops the walk and returns false. A null dir counts as success.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            for (String child : dir.list()) {
                if (!deleteDir(new File(dir, child))) {
                    return false;
                }
            }
        }
        return dir == null || dir.delete();
    }

    /**
     * Files add their length and subdirectories recurse; when listFiles returns null, as for a
     * plain file, the size is 0.
     */
    private static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    /**
     * Under 1024 bytes gives "0K"; 1536 bytes gives "1.50KB"; 3145728 bytes gives "3.00MB".
     * Locale.US keeps a dot as the decimal separator.
     */
    private static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        return String.format(Locale.US, "%.2fMB", mb);
    }
}
