/*
 * Holds the app's push-receive permission name as a constant.
 */
package com.teltefen.launchapp;

public final class Manifest {
  public static final class permission {
    /**
     * <b>小米APP推送的权限，其名称必须为当前应用的包名拼接上“permission.MIPUSH_RECEIVE"<b>
     */
    public static final String MIPUSH_RECEIVE = "com.teltefen.zhelitou.permission.MIPUSH_RECEIVE";
  }
}
