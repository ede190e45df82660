/*
 * Two callbacks reporting whether the liveness engine initialised, with no argument carrying a
 * reason.
 */
package cn.org.bjca.livecheckplugin.callback;

/**
 * 活体引擎初始化结果回调
 */
public interface ErrorReporter {

    void onInitFailed();

    void onInitSuccess();
}
