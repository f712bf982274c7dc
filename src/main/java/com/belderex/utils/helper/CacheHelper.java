/*
 * Stores one string per key as a file in the app's cache directory and reads it back, the key
 * being URL-encoded into the file name with a ".json" suffix. save writes the text with writeUTF,
 * so retrieve must read it with readUTF; errors in either are only printed.
 */
package com.belderex.utils.helper;

import com.belderex.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;

public class CacheHelper {
    public static void save(String fileName, String content) {
        try {
            String url = URLEncoder.encode(fileName, "UTF-8");
            File f = new File(BaseApplication.getContext().getCacheDir() + "/" + url + ".json");
            try (ObjectOutput out = new ObjectOutputStream(new FileOutputStream(f))) {
                out.writeUTF(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String retrieve(String fileName) {
        try {
            String url = URLEncoder.encode(fileName, "UTF-8");
            File f = new File(BaseApplication.getContext().getCacheDir()+"/" + url + ".json");
            if (f.exists()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
                    return in.readUTF();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returned both when no file exists and when reading fails.
        return "";
    }
}
