/* Stand-in for Umeng's UmengUpdateListener (update service, not rebuilt): told the result of an update check. */
package com.umeng.update;

public interface UmengUpdateListener {

    /** updateStatus 0: a new version exists; 1: no update. */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
