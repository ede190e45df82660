/*
 * Listener whose constructor ignores the activity it receives and which defines no methods.
 */
package cn.org.bjca.livecheckplugin.ui;

import java.util.EventListener;

/**
 * FaceMonitor 的监听，当前不处理任何事件
 */
final class FaceMonitorListener implements EventListener {

    FaceMonitorListener(LiveActivity activity) {
    }
}
