/*
 * Checks main's menu-level behaviour: the music and sound icons against the engine's audio object,
 * quitting with BACK after a save and the toggles restored on the next start, the MORE button and
 * the Recommand list, which keys main consumes, and touch scaling on a larger screen. The audio
 * object d() exposes musicOn, effectsOn, playing and track, which the tests read in place of
 * hearing anything. Quitting calls System.exit, so one test installs a SecurityManager that
 * records the exit and refuses it.
 */
package com.game.renzherun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private Driver game;

    @After
    public void stop() {
        // The Recommand test builds its activities directly and leaves game null.
        if (game != null) {
            game.stop();
        }
    }

    @Test
    public void musicAndSoundIconsFlipTheSettingsAndTheEngineAudio() {
        game = new Driver();
        // (58, 379) toggles music and (58, 455) toggles sound; music off also stops the playing
        // track.
        game.tap(58, 379);
        assertEquals(0, GameState.musicEnabled);
        assertFalse(Driver.engine().d().musicOn);
        assertFalse(Driver.engine().d().playing);
        game.tap(58, 455);
        assertEquals(0, GameState.sfxEnabled);
        assertFalse(Driver.engine().d().effectsOn);
        game.tap(58, 379);
        assertEquals(1, GameState.musicEnabled);
        // Turning music back on restarts the menu track, not only the flag.
        assertTrue(Driver.engine().d().playing);
        assertEquals(R.raw.bgm_menu, Driver.engine().d().track);
    }

    /** Lets a test see the game's System.exit without the test JVM ending. */
    @SuppressWarnings("removal")
    private static class NoExit extends SecurityManager {
        /**
         * Set on the thread that calls System.exit and read by the test thread's waitFor loop,
         * hence volatile.
         */
        volatile boolean exited;

        /**
         * Allowing every other permission means installing this manager changes nothing but exit.
         */
        @Override public void checkPermission(Permission perm) {
        }

        @Override public void checkExit(int status) {
            exited = true;
            // Throwing makes System.exit fail in the calling thread, so the test JVM keeps
            // running.
            throw new SecurityException("exit");
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void backKeyQuitsAfterSavingAndTheNextStartRestoresTheToggles() throws Exception {
        NoExit noExit = new NoExit();
        System.setSecurityManager(noExit);
        try {
            game = new Driver();
            game.tap(58, 379);
            game.tap(58, 455);
            // main keeps its GameController in a private field, reached by reflection.
            Field field = main.class.getDeclaredField("controller");
            field.setAccessible(true);
            GameController controller = (GameController) field.get(game.activity);
            boolean[] keptInterrupt = new boolean[1];
            // shutdown runs on its own thread, which is interrupted at once; the test expects it
            // to wait without spinning and to leave the interrupt flag set.
            Thread closing = new Thread(() -> {
                controller.shutdown();
                keptInterrupt[0] = Thread.currentThread().isInterrupted();
            });
            closing.start();
            closing.interrupt();
            Driver.sleep(500);
            // Under 0.1 s of CPU over half a second of waiting rules out a busy loop.
            long spent = ManagementFactory.getThreadMXBean().getThreadCpuTime(closing.getId());
            assertTrue(spent + " ns of CPU while an interrupted shutdown waits", spent < 100_000_000L);
            game.key(KeyEvent.KEYCODE_BACK);
            Driver.waitFor("the exit", () -> noExit.exited);
            // After BACK has quit, the shutdown thread must end within 10 s with its interrupt
            // flag kept.
            closing.join(10000);
            assertFalse(closing.isAlive());
            assertTrue(keptInterrupt[0]);
            byte[] saved = game.saved();
            // Bytes 2 and 3 of the save hold the music and sound toggles.
            assertEquals(0, saved[2]);
            assertEquals(0, saved[3]);
        } finally {
            System.setSecurityManager(null);
        }
        // Turned back on in memory, so the 0 seen after the restart can only come from the save.
        GameState.musicEnabled = 1;
        GameState.sfxEnabled = 1;
        game = new Driver();
        assertEquals(0, GameState.musicEnabled);
        assertEquals(0, GameState.sfxEnabled);
        assertFalse(Driver.engine().d().musicOn);
        assertFalse(Driver.engine().d().playing);
        assertFalse(Driver.engine().d().effectsOn);
        // The music icon's position shows the sprite that matches the restored setting.
        assertTrue(Driver.shows(R.drawable.act_mainmenubutton0d, 58, 379));
    }

    @Test
    public void moreOpensTheRecommendedApps() {
        game = new Driver();
        // (60, 240) on the first menu is MORE.
        game.tap(60, 240);
        Driver.waitFor("Recommand", () -> shadowOf(game.activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Recommand.class.getName(), started.getComponent().getClassName());
        // The game's menu is still shown after Recommand starts.
        Driver.waitShows(R.drawable.act_mainmenubutton03, 174, 240);
    }

    @Test
    public void recommandRowsShowIconAndUnderlinedTextAndOpenTheirAddress() {
        Recommand screen = Robolectric.buildActivity(Recommand.class).setup().get();
        LinearLayout list = (LinearLayout) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Rows sit at the odd indexes 1 to 11 of the 13 children, six in all.
        assertEquals(13, list.getChildCount());
        for (int i = 0; i < 6; i++) {
            LinearLayout row = (LinearLayout) list.getChildAt(1 + 2 * i);
            ImageView icon = (ImageView) row.getChildAt(0);
            TextView text = (TextView) row.getChildAt(1);
            assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
            assertEquals(Paint.UNDERLINE_TEXT_FLAG, text.getPaintFlags());
        }
        LinearLayout third = (LinearLayout) list.getChildAt(5);
        // Clicking the third row's text opens its address with ACTION_VIEW and finishes the
        // screen; the first row then shows that its icon opens an address too.
        third.getChildAt(1).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().endsWith("/xingganyouhuo.apk"));
        assertTrue(screen.isFinishing());
        Recommand again = Robolectric.buildActivity(Recommand.class).setup().get();
        LinearLayout first = (LinearLayout) ((android.view.ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0);
        ((LinearLayout) first.getChildAt(1)).getChildAt(0).performClick();
        assertTrue(shadowOf(again).getNextStartedActivity().getDataString().endsWith("/kannimei.apk"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void volumeKeysChangeTheMusicVolumeAndSystemKeysGoToAndroid() {
        game = new Driver();
        AudioManager audio = (AudioManager) game.activity.getSystemService(Context.AUDIO_SERVICE);
        // From volume 5, one raise gives 6 and two lowers give 4, with onKeyDown consuming each
        // volume key.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(game.activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(game.activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(game.activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(game.activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
        // Home, menu, camera, call and end-call are passed on to Android on both down and up.
        for (int code : new int[] {KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_CAMERA, KeyEvent.KEYCODE_CALL, KeyEvent.KEYCODE_ENDCALL}) {
            assertFalse(game.activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
            assertFalse(game.activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code)));
        }
        // An unhandled code such as 92 is passed on as well, also for onKeyMultiple, while a
        // letter key is consumed.
        assertFalse(game.activity.onKeyDown(92, new KeyEvent(KeyEvent.ACTION_DOWN, 92)));
        assertFalse(game.activity.onKeyUp(92, new KeyEvent(KeyEvent.ACTION_UP, 92)));
        assertFalse(game.activity.onKeyMultiple(92, 2, new KeyEvent(KeyEvent.ACTION_MULTIPLE, 92)));
        assertTrue(game.activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void touchesOnALargeScreenAreScaledToTheGameSpace() {
        game = new Driver();
        game.tap(261, 400);
        Driver.waitShows(R.drawable.act_mainmenubutton12, 174, 240);
    }
}
