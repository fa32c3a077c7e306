// Stand-in for the game's engine (oms.GameEngine), which can't be had: see README.md.
// The input part: key presses and touches come in from the UI thread; each frame the game
// thread forgets the last frame's presses (c) and takes those that came in since (a). Touches
// are turned from screen pixels into the game's 320 x 480 space: x along the screen's shorter
// side, y along the longer, each divided by its scale.
package oms.GameEngine;

import java.util.HashSet;
import java.util.Set;

public class Input {
    private final Set<Integer> pendingKeys = new HashSet<>();
    private final Set<Integer> keys = new HashSet<>();
    private boolean pendingTouch;
    private int pendingX;
    private int pendingY;
    private boolean touched;
    private int touchX;
    private int touchY;
    private float shortScale = 1f;
    private float longScale = 1f;
    private boolean landscape;

    synchronized void setScale(float shortScale, float longScale, boolean landscape) {
        this.shortScale = shortScale;
        this.longScale = longScale;
        this.landscape = landscape;
    }

    /** Key down. */
    public synchronized void a(int key) {
        pendingKeys.add(key);
    }

    /** Key up: the game reads only presses. */
    public void b(int key) {
    }

    /** Touch down, in screen pixels. */
    public synchronized void b(int x, int y) {
        pendingTouch = true;
        pendingX = (int) ((landscape ? y : x) / shortScale);
        pendingY = (int) ((landscape ? x : y) / longScale);
    }

    /** Touch move: the game reads only where a touch went down. */
    public void c(int x, int y) {
    }

    /** Touch up: the game reads only where a touch went down. */
    public void d(int x, int y) {
    }

    /** Forgets the last frame's presses. */
    public synchronized void c() {
        keys.clear();
        touched = false;
    }

    /** Takes the presses that came in since the last update. */
    public synchronized void a() {
        keys.addAll(pendingKeys);
        pendingKeys.clear();
        if (pendingTouch) {
            touched = true;
            touchX = pendingX;
            touchY = pendingY;
            pendingTouch = false;
        }
    }

    /** That key went down since the last frame. */
    public synchronized boolean c(int key) {
        return keys.contains(key);
    }

    /** A touch went down since the last frame. */
    public synchronized boolean d() {
        return touched;
    }

    public synchronized int e() {
        return touchX;
    }

    public synchronized int f() {
        return touchY;
    }

    public void clear() {
        c();
    }

    public void update() {
        a();
    }

    public boolean isKeyDown(int key) {
        return c(key);
    }

    public boolean isTouched() {
        return d();
    }

    public int getTouchX() {
        return e();
    }

    public int getTouchY() {
        return f();
    }
}
