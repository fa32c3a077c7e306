// Stand-in for the game's engine (oms.GameEngine), which can't be had: see README.md.
// The audio part makes no sound. It keeps which music track is set and whether it plays, and
// whether music and effects are on; volume keys go to Android's AudioManager.
package oms.GameEngine;

import android.content.Context;
import android.media.AudioManager;

public class Audio {
    private final Context context;
    public boolean effectsOn = true;
    public boolean musicOn = true;
    /** The music track that was started and not stopped, 0 for none. */
    public int track;
    public boolean playing;

    Audio(Context context) {
        this.context = context;
    }

    /** Sets up the mixer: the stand-in has none. */
    public void a(int channels, int unused) {
    }

    /** Loads an effect: the stand-in plays nothing, so nothing is loaded. */
    public void b(int res) {
    }

    /** Releases the mixer. */
    public synchronized void a() {
        d();
    }

    public synchronized void a(boolean on) {
        effectsOn = on;
    }

    public synchronized void b(boolean on) {
        musicOn = on;
    }

    /** Starts a music track, silent while music is off. */
    public synchronized void a(int res, boolean loop) {
        track = res;
        playing = musicOn;
    }

    /** Stops the music track. */
    public synchronized void d() {
        track = 0;
        playing = false;
    }

    /** Pauses the music. */
    public synchronized void c(int res) {
        playing = false;
    }

    /** Resumes the music. */
    public synchronized void d(int res) {
        playing = musicOn && track != 0;
    }

    /** Plays an effect on a channel: silent, and ignored while effects are off. */
    public void b(int channel, int res) {
    }

    /** Volume up (0) or down (1) on the music stream. */
    public void a(int step) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        manager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                step == 0 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
    }

    public void play(int channel, int res) {
        b(channel, res);
    }

    public void pause(int res) {
        c(res);
    }

    public void resume(int res) {
        d(res);
    }
}
