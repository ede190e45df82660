// 替身：云从活体检测 SDK 的 cn.cloudwalk.exception.InitializeException（初始化失败）。
package cn.cloudwalk.exception;

public class InitializeException extends Exception {
    public InitializeException(String message) {
        super(message);
    }
}
