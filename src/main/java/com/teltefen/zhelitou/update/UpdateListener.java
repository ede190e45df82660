/*
 * Callback receiving an UpdateStatus code and UpdateInfo, null when none.
 */
package com.teltefen.zhelitou.update;

public interface UpdateListener {
    void onUpdateReturned(int updateStatus, UpdateInfo updateInfo);
}
