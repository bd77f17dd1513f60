/*
 * Saves any Serializable object to an app-private file named by the key, and reads it back, using
 * Java object serialization. saveObject and getObject share only that file name. A read must use
 * the same key as the earlier write, and the stored class must still deserialize. Both methods
 * print and swallow every exception, so callers get no error signal.
 */
package com.welvavia.program.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 保存自定义类
 */
public class ObjectSaveUtils {
    /**
     * 保存类文本信息
     * @param context    当前环境
     * @param key       保存的key
     * @param obj       需要保存的类
     */
    public static void saveObject(Context context, String key,
                                  Object obj) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE truncates any existing file for this key, so each save replaces the
            // previous object rather than appending to it.
            fos = context.openFileOutput(key, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (oos != null)
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * 获取文件类信息
     * @param context     当前环境
     * @param key        获取的key
     * @return          返回文件类
     */
    public static Object getObject(Context context, String key) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = context.openFileInput(key);
            ois = new ObjectInputStream(fis);
            // The object is fully read before the finally block closes the streams.
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (ois != null)
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        // Reached after any failure, such as no file for the key or a stored class that no longer
        // matches; a stored null also yields null.
        return null;
    }
}
