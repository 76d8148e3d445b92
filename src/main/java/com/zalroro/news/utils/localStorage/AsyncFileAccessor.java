package com.zalroro.news.utils.localStorage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes a list of items as a JSON array in a local file (UTF-8).
 */
public class AsyncFileAccessor {

    /**
     * Reads the list of clazz items in the file at path and hands it to listener before this
     * returns: the callers look at the list right after the call, so the file is read on the
     * calling thread (every caller passes sync = true). A missing file gives an empty list.
     */
    public static <T> void read(String path, Class<T> clazz, boolean sync, OnListListener<T> listener) {
        File file = new File(path);
        if (!file.exists()) {
            listener.onList(true, new ArrayList<T>(), 0, null);
            return;
        }
        String json;
        try {
            json = readText(file);
        } catch (IOException e) {
            listener.onError(ErrorCode.IOError);
            return;
        }
        List<T> list;
        try {
            list = new Gson().fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (JsonParseException e) {
            listener.onError(ErrorCode.DataError);
            return;
        }
        listener.onList(true, list == null ? new ArrayList<T>() : list, 0, null);
    }

    /** Replaces the file at path with the JSON array of list; the old file stays if writing fails. */
    public static <T> void write(String path, List<T> list) {
        File file = new File(path);
        File tmp = new File(path + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            out.write(new Gson().toJson(list).getBytes("UTF-8"));
            out.close();
            out = null;
            if (!tmp.renameTo(file)) {
                throw new IOException("Could not replace " + path);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (tmp.exists()) {
                tmp.delete();
            }
        }
    }

    private static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
