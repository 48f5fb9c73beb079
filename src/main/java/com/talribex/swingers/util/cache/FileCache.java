/*
 * Each entry is one file under getFilesDir, named by the caller. It is written with Java
 * serialization and read back by the same name, so that name is the only key the three methods
 * share. A reader must cast the result, and a class changed since the write may fail to
 * deserialize, which also shows up as null.
 */
package com.talribex.swingers.util.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serialized objects kept as files in the app's private files folder (so clearing the cache keeps them). A missing or unreadable
 * file reads as null.
 */
public class FileCache {

    public static Object readFromFile(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) return null;
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean writeToFile(Context context, Serializable object, String name) {
        File file = new File(context.getFilesDir(), name);
        ObjectOutputStream out = null;
        try {
            // Opening the stream truncates any existing file, so a failed write can leave a
            // partial file that later reads as null.
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean deleteFile(Context context, String name) {
        return new File(context.getFilesDir(), name).delete();
    }
}
