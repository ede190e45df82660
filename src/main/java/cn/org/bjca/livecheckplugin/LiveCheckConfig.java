/*
 * Holds private static package name, version and build type values for the live check plugin.
 */
package cn.org.bjca.livecheckplugin;

public final class LiveCheckConfig {

    private static String sPackageName = "cn.org.bjca.livecheckplugin";

    private static int sVersionCode = 1;

    private static String sVersionName = "1.0";

    private static String sBuildType = "release";

    private static String sExtra = "";

    private static boolean sIsDebugFlag;

}
