/*
 * Starts main step by step, calling the engine's a(1) between create and start, so the title logo
 * can be seen before a Driver takes over and waits for the main menu. It then checks that the menu
 * music plays and that the save holds a fresh start's defaults.
 */
package com.game.renzherun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void titleLeadsToMainMenuWithMusicAndDefaultSave() throws Exception {
        ActivityController<main> start = Robolectric.buildActivity(main.class).create();
        GameController.engine.a(1);
        start.start().postCreate(null).resume().visible();
        Driver.waitBackground(R.drawable.scr_logo);
        Driver game = new Driver(start);
        assertEquals(R.raw.bgm_menu, Driver.engine().d().track);
        assertTrue(Driver.engine().d().playing);
        // A first start writes 129 bytes with only bytes 0, 2, 3 and 125 set to 1; bytes 2 and 3
        // are the music and sound toggles.
        byte[] defaults = new byte[129];
        defaults[0] = 1;
        defaults[2] = 1;
        defaults[3] = 1;
        defaults[125] = 1;
        assertArrayEquals(defaults, game.saved());
        game.stop();
    }
}
