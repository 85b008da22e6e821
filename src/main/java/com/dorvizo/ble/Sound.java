/*
 * Wraps a SoundPool that holds one sound, loaded from a raw resource when the object is built.
 * play starts that sound once at full volume, and release frees the pool, after which this object
 * can't play again.
 */
package com.dorvizo.ble;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class Sound {
    private SoundPool soundPool;
    private int playId;
    private Context mContext;

    public Sound(Context context, int resId) {
        this.mContext = context;
        init();
        load(resId);
    }

    public void init() {
        // Lollipop and later use the builder; older devices use the constructor with one stream on
        // the music channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            this.soundPool = builder.build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
    }

    private void load(int resId) {
        // Loading is asynchronous, so a play call made before it finishes may give no sound.
        this.playId = soundPool.load(mContext, resId, 1);
    }

    public void play() {
        // Left and right volume 1, priority 0, no loop, normal rate.
        soundPool.play(playId, 1, 1, 0, 0, 1);
    }

    public void release() {
        soundPool.release();
    }
}
