/*
 * Runs each time SoundPool finishes loading a sample. It marks the activity as able to play sound
 * and plays the start prompt, whatever the load status reports.
 */
package cn.org.bjca.livecheckplugin.ui;

import android.media.SoundPool;

/**
 * 提示音加载完成后允许播放，并播放开始提示音
 */
final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

    private final LiveActivity activity;

    SoundLoadListener(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        activity.canPlaySound = true;
        activity.playStartSound();
    }
}
