/*
 * Holds the two class names that CtidUtils.checkNfcClassesPresent loads. The fields are public and
 * non-final, so they can be reassigned at runtime.
 */
package cn.org.bjca.identifycore.config;

/**
 * NFC组件包中通过反射调用的类名；组件包未集成时反射失败，按缺省处理
 */
public final class ReflectClassNames {
    public static String nfcReaderReflectClass = "cn.org.bjca.nfcplugin.NfcReaderApi";
    public static String nfcComponentApiClass = "cn.org.bjca.nfcplugin.NfcComponentApi";

    private ReflectClassNames() {
    }
}
