/*
 * Each call builds its own single-stream SoundPool, loads one raw resource, plays it from the load
 * callback and frees the pool holdMillis later on the main thread, so nothing is kept between
 * calls.
 */
package net.telvonix.qxzs.util;

import android.media.AudioAttributes;
import android.media.SoundPool;

import net.telvonix.qxzs.base.App;

/**
 * Short sounds (the scanner's beep).
 */
public class SoundPoolUtil {

    /** Plays the raw sound once as soon as it is loaded; its resources go after holdMillis. */
    public static void playOnce(int rawId, final long holdMillis) {
        final SoundPool pool = new SoundPool.Builder().setMaxStreams(1)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
                .build();
        pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Status 0 means the sample loaded. On any other status nothing plays, but the
                // pool is still released below.
                if (status == 0) soundPool.play(sampleId, 1, 1, 1, 0, 1);
                // The delay gives the sound time to play before release frees the pool, so
                // holdMillis has to cover the sound's length.
                new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pool.release();
                    }
                }, holdMillis);
            }
        });
        pool.load(App.ctx, rawId, 1);
    }
}
