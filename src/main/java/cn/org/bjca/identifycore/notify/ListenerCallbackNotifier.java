/*
 * Forwards to the given PermissionCallBack's notifyPermission; a null callback throws
 * NullPointerException.
 */
package cn.org.bjca.identifycore.notify;

import cn.org.bjca.identifycore.callback.PermissionCallBack;

public final class ListenerCallbackNotifier {

    public static void notifyListener(PermissionCallBack callBack) {
        callBack.notifyPermission();
    }
}
