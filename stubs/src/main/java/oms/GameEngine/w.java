// Stand-in for the game's engine (oms.GameEngine), which can't be had: see README.md.
// It keeps the frame clock, the pause state and the screen scale, and hands out the graphics,
// audio and input parts; it renders nothing.
package oms.GameEngine;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class w implements GameContext {
    private final Context context;
    private final Graphics graphics;
    private final Audio audio;
    private final Input input = new Input();
    private Activity activity;
    private long frameMillis = 40;
    private long nextFrame;
    private boolean paused;
    private int frames;

    /** The three numbers are sizes the real engine reserves; the stand-in needs none. */
    public w(Context context, int unused1, int unused2, int unused3) {
        this.context = context;
        this.graphics = new Graphics(context.getResources());
        this.audio = new Audio(context);
    }

    /** Frame rate: each frame lasts 1000 / fps ms. */
    public void a(int fps) {
        frameMillis = 1000 / fps;
    }

    /** Scale of the screen's shorter and longer side against the game's 320 x 480. */
    public void a(float shortScale, float longScale) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        input.setScale(shortScale, longScale, metrics.widthPixels > metrics.heightPixels);
    }

    /** The small-screen form: pixels are the game's units. */
    public void a(int width, int height, float density) {
        input.setScale(1f, 1f, width > height);
    }

    public void a(Activity activity) {
        this.activity = activity;
    }

    public Activity a() {
        return activity;
    }

    /** The context that the save file uses. */
    public Context b() {
        return context;
    }

    /** Fade in over n frames: the stand-in shows no fades. */
    public void b(int frames) {
    }

    /** Fade out over n frames: the stand-in shows no fades. */
    public void c(int frames) {
    }

    public Graphics c() {
        return graphics;
    }

    public Audio d() {
        return audio;
    }

    public Input e() {
        return input;
    }

    public void f() {
        synchronized (this) {
            while (paused) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        long wait = nextFrame - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        nextFrame = Math.max(nextFrame, System.currentTimeMillis()) + frameMillis;
    }

    public synchronized void g() {
        graphics.show();
        frames++;
    }

    public synchronized void h() {
        paused = true;
    }

    public synchronized void i() {
        paused = false;
        notifyAll();
    }

    /** Frames shown so far. */
    public synchronized int l() {
        return frames;
    }

    @Override public void beginFrame() {
        f();
    }

    @Override public void endFrame() {
        g();
    }

    @Override public void fadeIn(int frames) {
        b(frames);
    }

    @Override public void fadeOut(int frames) {
        c(frames);
    }

    @Override public Graphics getGraphics() {
        return graphics;
    }

    @Override public Audio getAudio() {
        return audio;
    }

    @Override public Input getInput() {
        return input;
    }
}
