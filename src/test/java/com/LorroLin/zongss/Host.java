package com.LorroLin.zongss;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The host's part of every Robolectric run of MainActivity, for the tests and the launcher. */
class Host {
    static final int SONG_MS = 30000;
    static final int PREPARE_MS = 500;

    /** Call before the activity is built. */
    static void prepare() {
        // Else the app's 10 ms screen loops keep drawing frames and setup() never returns.
        ShadowChoreographer.setPaused(true);
        // Robolectric's player plays every stream: 30 s long, 0.5 s to prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_MS, PREPARE_MS));
        MainActivity.urls.clear();
        MainActivity.singers.clear();
        MainActivity.songs.clear();
        MainActivity.nums.clear();
        MainActivity.lines.clear();
        MainActivity.front.clear();
        MainActivity.back.clear();
        MainActivity.offset = 0;
        MainActivity.fronttask = null;
        MainActivity.backtask = null;
        MainActivity.mp = new MediaPlayer();
        // A call in the wrong state puts the player into its error state, as on a phone.
        shadowOf(MainActivity.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
    }

    /**
     * Robolectric's player, except that start() while it prepares plays nothing: on a phone that
     * call is an error and playback begins when the app starts it once prepared.
     */
    @Implements(MediaPlayer.class)
    public static class PhonePlayer extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void start() {
            if (getState() != State.PREPARING) {
                super.start();
            }
        }
    }

    /** Taps a button as a finger does: touch down, then up, 100 ms in all. */
    static void tap(View button) {
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        walk(100);
    }

    static void touch(View button, int action) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** Lets time pass on the main thread in 10 ms steps. */
    static void walk(int ms) {
        for (int t = 0; t < ms; t += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }
}
