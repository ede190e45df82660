// 替身：云从活体检测 SDK 的 cn.cloudwalk.jni.FaceInfo（代码只把它当数组类型用）。
package cn.cloudwalk.jni;

public class FaceInfo {
}
