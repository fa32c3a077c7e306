package com.game.renzherun;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import oms.GameEngine.w;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts main as the launcher would and plays it as a player would: taps, keys and waits. */
class Driver {
    final ActivityController<main> controller;
    final main activity;

    Driver() {
        this(Robolectric.buildActivity(main.class).setup());
    }

    /** Takes over a game whose main has been resumed and plays it until the main menu shows. */
    Driver(ActivityController<main> controller) {
        this.controller = controller;
        activity = controller.get();
        engine().a(500);
        waitFor("the main menu", () -> engine().c().background(0) == R.drawable.scr_mainmenu
                && shows(R.drawable.act_mainmenubutton03, 174, 240));
    }

    static w engine() {
        return GameController.engine;
    }

    /** Holds the game thread in its next frame, so that it leaves the next test alone. */
    void stop() {
        engine().h();
        sleep(100);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            sleep(1);
        }
    }

    static boolean shows(int res) {
        for (int[] sprite : engine().c().shown()) {
            if (sprite[0] == res) {
                return true;
            }
        }
        return false;
    }

    static boolean shows(int res, int x, int y) {
        for (int[] sprite : engine().c().shown()) {
            if (sprite[0] == res && sprite[1] == x && sprite[2] == y) {
                return true;
            }
        }
        return false;
    }

    static void waitShows(int res, int x, int y) {
        waitFor("sprite " + res + " at " + x + ", " + y, () -> shows(res, x, y));
    }

    static void waitBackground(int res) {
        waitFor("background " + res, () -> engine().c().background(0) == res);
    }

    /** Lets n more frames run. */
    static void frames(int n) {
        int target = engine().l() + n;
        waitFor(n + " frames", () -> engine().l() >= target);
    }

    void tap(int x, int y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        frames(2);
    }

    void key(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** PLAY on the first menu, then waits for the second menu. */
    void play() {
        tap(174, 240);
        waitShows(R.drawable.act_mainmenubutton12, 174, 240);
    }

    /** From the first menu: PLAY, STAGES, then the group list of level select. */
    void levelSelect() {
        play();
        tap(174, 240);
        groups();
    }

    /** Waits for the group list of level select. */
    static void groups() {
        waitShows(R.drawable.act_selectsp00, 280, 240);
    }

    /** Picks a group in level select and waits for its levels. */
    void group(int y) {
        tap(144, y);
        waitFor("the group's levels", () -> engine().c().background(1) != 0 && shows(R.drawable.act_selectsp01, 26, 240)
                && !shows(R.drawable.act_selectsp00));
    }

    /** Waits for the runner to land and run. */
    static void running() {
        waitFor("the runner running", () -> Player.state == 1);
    }

    /** Lets the runner run for n frames, then taps to flip it. */
    void flipAfter(int n) {
        running();
        frames(n);
        tap(160, 300);
    }

    byte[] saved() throws IOException {
        byte[] data = new byte[129];
        try (FileInputStream in = activity.openFileInput("NinjaRunData.ini")) {
            assertTrue(in.read(data) == 129);
        }
        return data;
    }
}
