/*
 * Stand-in for the UD (有盾) liveness SDK's result listener, as UDhelper calls it.
 */
package com.authreal.api;

public interface OnResultListener {
    void onResult(int op_type, String result);
}
