/*
 * Plays stage mode through level select, where GameState.stageProgress decides which groups and
 * levels open: the help screen before stage 1, clearing and failing stages, the pause menu
 * including after the activity pauses and resumes, the rate prompt that follows failing stage 20,
 * and the all-clear screen after stage 30. Tests set stageProgress once the Driver has started,
 * and read byte 1 of the save for progress and byte 126 for the rate answer.
 */
package com.game.renzherun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StagesTest {
    private Driver game;

    @After
    public void stop() {
        game.stop();
    }

    /** Starts the game with that progress and picks a level in level select. */
    private void pick(int progress, int groupY, int x, int y) {
        game = new Driver();
        // Set after the Driver starts because startup loads progress from the save and would
        // overwrite an earlier value.
        GameState.stageProgress = progress;
        game.levelSelect();
        game.group(groupY);
        game.tap(x, y);
    }

    @Test
    public void levelSelectOpensOnlyWhatProgressUnlocksAndBacksOut() {
        game = new Driver();
        game.levelSelect();
        // Level select runs as state 3.
        assertEquals(3, GameState.nextState);
        // The group at y 90 is open and the one at y 190 is drawn locked; 30 frames after a tap on
        // it the group list still shows.
        assertTrue(Driver.shows(R.drawable.act_selectsp05, 144, 90));
        assertTrue(Driver.shows(R.drawable.act_selectsp0a, 144, 190));
        game.tap(144, 190);
        Driver.frames(30);
        assertTrue(Driver.shows(R.drawable.act_selectsp00));
        game.group(90);
        assertEquals(R.drawable.scr_level01, Driver.engine().c().background(1));
        // With no progress only the level at (173, 102) lacks the blank cover; covered levels such
        // as (173, 153) and (111, 368) ignore taps, leaving the state at 3.
        assertFalse(Driver.shows(R.drawable.act_menublank00, 173, 102));
        assertTrue(Driver.shows(R.drawable.act_menublank00, 173, 153));
        assertTrue(Driver.shows(R.drawable.act_menublank00, 111, 368));
        game.tap(173, 153);
        Driver.frames(12);
        assertEquals(3, GameState.nextState);
        // The first BACK goes from the levels to the group list, the second to the menu in state
        // 0.
        game.key(KeyEvent.KEYCODE_BACK);
        Driver.groups();
        game.key(KeyEvent.KEYCODE_BACK);
        Driver.waitBackground(R.drawable.scr_mainmenu);
        assertEquals(0, GameState.nextState);
        Driver.waitShows(R.drawable.act_mainmenubutton12, 174, 240);
    }

    @Test
    public void firstLevelShowsHelpRunsAndClearsIntoTheNextLevel() throws Exception {
        pick(0, 90, 173, 102);
        Driver.waitBackground(R.drawable.scr_help);
        // A tap leaves the help screen and starts the stage; stage 1 is cleared with no further
        // input.
        game.tap(160, 300);
        Driver.running();
        Driver.waitFor("stage 1 cleared", () -> GameState.stageProgress == 1);
        // The progress is already saved before the pause menu opens.
        game.tap(300, 34);
        assertEquals(1, game.saved()[1]);
        Driver.waitShows(R.drawable.act_pause07, 130, 240);
        game.tap(130, 240);
        Driver.groups();
        game.group(90);
        // Clearing stage 1 uncovers level 2; selectedStage counts from 0, so level 2 is 1.
        assertFalse(Driver.shows(R.drawable.act_menublank00, 173, 153));
        game.tap(173, 153);
        Driver.waitFor("stage 2 running", () -> Player.state == 1 && GameState.selectedStage == 1);
    }

    @Test
    public void backOnTheHelpScreenLeavesForTheMenu() {
        pick(0, 90, 173, 102);
        Driver.waitBackground(R.drawable.scr_help);
        game.key(KeyEvent.KEYCODE_BACK);
        Driver.waitBackground(R.drawable.scr_mainmenu);
        Driver.waitShows(R.drawable.act_mainmenubutton12, 174, 240);
        assertEquals(0, GameState.stageProgress);
    }

    @Test
    public void aFlipWithoutCeilingFliesOffAndRestartsTheStage() {
        pick(0, 90, 173, 102);
        Driver.waitBackground(R.drawable.scr_help);
        game.tap(160, 300);
        // Stage 1 has no ceiling, so a flip after 5 frames flies off; the restart puts the ball
        // back at x 284 in state 0 with progress unchanged.
        game.flipAfter(5);
        Driver.waitFor("the stage restarted", () -> Player.state == 0 && Player.screenX == 284);
        assertEquals(0, GameState.stageProgress);
    }

    @Test
    public void stageWithACeilingIsClearedWithOneTap() {
        // Progress 4 opens stage 5 at (173, 225), where one flip reaches the ceiling and clears
        // it.
        pick(4, 90, 173, 225);
        game.flipAfter(5);
        Driver.waitFor("stage 5 cleared", () -> GameState.stageProgress == 5);
    }

    @Test
    public void pauseMenuResumesOrExitsToLevelSelect() {
        pick(1, 90, 173, 153);
        Driver.running();
        game.tap(300, 34);
        Driver.waitShows(R.drawable.act_pause03, 200, 240);
        float scale = GameState.scale;
        Driver.frames(10);
        // While the pause menu shows, the scroll does not advance.
        assertEquals(scale, GameState.scale, 0f);
        game.tap(200, 240);
        Driver.waitFor("the stage going on", () -> GameState.scale > scale && !Driver.shows(R.drawable.act_pause07));
        // Pausing and resuming the activity while the stage runs brings the pause menu back.
        game.controller.pause();
        game.controller.resume();
        Driver.waitShows(R.drawable.act_pause03, 200, 240);
        // BACK closes the pause menu, a second BACK opens it again, and (130, 240) exits to level
        // select.
        game.key(KeyEvent.KEYCODE_BACK);
        Driver.waitFor("the menu closed", () -> !Driver.shows(R.drawable.act_pause07));
        game.key(KeyEvent.KEYCODE_BACK);
        Driver.waitShows(R.drawable.act_pause07, 130, 240);
        game.tap(130, 240);
        Driver.groups();
        assertEquals(3, GameState.nextState);
    }

    /** Goes to stage 20 and flies off it, which brings the rate prompt. */
    private void failAtStage20() {
        // Progress 19 opens stage 20 in the group at y 280, level at (152, 236).
        pick(19, 280, 152, 236);
        game.flipAfter(5);
        Driver.waitShows(R.drawable.act_rateit00, 196, 240);
        Driver.frames(15);
    }

    @Test
    public void rateSavesAndOpensTheStorePage() throws Exception {
        failAtStage20();
        // (35, 60) rates: it opens the store with ACTION_VIEW, sets maxLevel to 1, saves 1 in byte
        // 126 and lets the stage go on.
        game.tap(35, 60);
        Driver.waitFor("the store page", () -> shadowOf(game.activity).peekNextStartedActivity() != null);
        Intent store = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.app", store.getDataString());
        assertEquals(1, GameState.maxLevel);
        assertEquals(1, game.saved()[126]);
        Driver.running();
    }

    @Test
    public void noSavesWithoutTheStoreAndLaterOnlyGoesOn() throws Exception {
        failAtStage20();
        // (35, 434) saves the same answer but opens nothing.
        game.tap(35, 434);
        Driver.running();
        assertEquals(1, game.saved()[126]);
        assertEquals(null, shadowOf(game.activity).getNextStartedActivity());
    }

    @Test
    public void laterGoesOnWithoutSaving() throws Exception {
        failAtStage20();
        // (35, 240) saves nothing, and the next flip off restarts the stage without the prompt
        // returning within 20 frames.
        game.tap(35, 240);
        Driver.running();
        assertEquals(0, GameState.maxLevel);
        assertEquals(0, game.saved()[126]);
        Driver.frames(5);
        game.tap(160, 300);
        Driver.waitFor("the stage restarted", () -> Player.state == 0);
        Driver.frames(20);
        assertFalse(Driver.shows(R.drawable.act_rateit00));
    }

    @Test
    public void lastStageEndsOnTheAllClearScreen() throws Exception {
        // Progress 29 opens stage 30 in the group at y 370, level at (125, 366); it ends on the
        // all-clear screen without a tap, raising progress and saved byte 1 to 30, and a tap there
        // returns to the menu.
        pick(29, 370, 125, 366);
        Driver.waitBackground(R.drawable.scr_clearalllevel);
        Driver.frames(1);
        assertEquals(30, GameState.stageProgress);
        assertEquals(30, game.saved()[1]);
        game.tap(160, 240);
        Driver.waitBackground(R.drawable.scr_mainmenu);
    }
}
