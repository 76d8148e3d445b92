package com.zalroro.news.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalroro.news.bean.DataCache;
import com.zalroro.news.db.dao.DataCacheDao;
import com.zalroro.news.global.App;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;

/**
 * The app's cache as the settings screen shows and clears it: the cache folders (internal and
 * external, which hold the picture cache) and the cached server pages of the DataCache table.
 */
public class NativeDataManage {

    /** The size of the cache, e.g. "1.25MB"; "0B" when it is empty. */
    public static String getTotalCacheSize() {
        Context context = App.getInstance();
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        List<DataCache> caches = new DataCacheDao(context).getALL();
        if (caches != null) {
            for (DataCache cache : caches) {
                if (cache.content != null) {
                    size += cache.content.getBytes(Charset.forName("UTF-8")).length;
                }
            }
        }
        return formatSize(size);
    }

    /**
     * Clears the cache: the picture cache, the files in the cache folders, the DataCache rows and,
     * when filePath is not empty, the files in that folder.
     */
    public static void cleanApplicationData(Context context, String filePath) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        File keep = null;
        if (imageLoader.isInited()) {
            imageLoader.clearMemoryCache();
            imageLoader.clearDiskCache();
            // The loader has just emptied its own folder and keeps using it.
            keep = imageLoader.getDiskCache().getDirectory();
        }
        deleteContents(context.getCacheDir(), keep);
        deleteContents(context.getExternalCacheDir(), keep);
        new DataCacheDao(context).deleteALL();
        if (filePath != null && filePath.length() > 0) {
            deleteContents(new File(filePath), keep);
        }
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    /** Deletes everything inside dir except the folder keep. */
    private static void deleteContents(File dir, File keep) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.equals(keep)) {
                continue;
            }
            if (child.isDirectory()) {
                deleteContents(child, keep);
            }
            child.delete();
        }
    }

    private static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        double kb = size / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024.0);
    }
}
