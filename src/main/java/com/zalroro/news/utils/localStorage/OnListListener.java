package com.zalroro.news.utils.localStorage;

import java.util.List;

/**
 * Receives the list read from a local file.
 */
public interface OnListListener<T> {
    /**
     * @param success whether the file was read (a missing file reads as an empty list)
     * @param ts the items of the file
     * @param code 0 on success
     * @param desc null on success
     */
    public void onList(boolean success, List<T> ts, int code, String desc);

    /**
     * The file could not be read (IOError) or does not hold a list of the items (DataError).
     */
    public void onError(ErrorCode errorCode);
}
