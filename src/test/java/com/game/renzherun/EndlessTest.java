/*
 * Plays endless mode as a player would: speed select from the second menu's ENDLESS button, rounds
 * at the chosen speed, a flip onto the far side, game over with the high-score table and its save,
 * the pause menu, and the rank table read from a prepared save file. Game state lives in static
 * fields of GameState and Player, which the tests both seed and assert on. Screen checks scan the
 * engine's shown sprites, each an array of resource id, x and y. Each test creates its own Driver,
 * and the @After method holds the game thread once the test ends.
 */
package com.game.renzherun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileOutputStream;
import java.util.Arrays;

import android.content.Context;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EndlessTest {
    /**
     * Digit sprites 0 to 9 by position; shownScore looks a sprite up with Arrays.binarySearch,
     * which only returns correct indexes if these resource ids are in ascending order.
     */
    private static final int[] DIGITS = {R.drawable.act_smallnumber00, R.drawable.act_smallnumber01,
            R.drawable.act_smallnumber02, R.drawable.act_smallnumber03, R.drawable.act_smallnumber04,
            R.drawable.act_smallnumber05, R.drawable.act_smallnumber06, R.drawable.act_smallnumber07,
            R.drawable.act_smallnumber08, R.drawable.act_smallnumber09};
    private Driver game;

    @After
    public void stop() {
        game.stop();
    }

    /** PLAY, then ENDLESS. */
    private void speedSelect() {
        game.play();
        endless();
    }

    /** ENDLESS on the second menu, then waits until the speed select takes input. */
    private void endless() {
        game.tap(117, 240);
        Driver.waitShows(R.drawable.act_selectspeed00, 186, 240);
        // The extra 15 frames let the screen start taking taps; a tap sent as soon as the sprite
        // appears could be ignored.
        Driver.frames(15);
    }

    /** The score that the round draws along x 304, read back digit by digit. */
    private static int shownScore() {
        int score = 0;
        for (int[] sprite : Driver.engine().c().shown()) {
            // A negative result means the sprite is not a digit, so it is skipped, as are digits
            // drawn anywhere but x 304.
            int digit = Arrays.binarySearch(DIGITS, sprite[0]);
            if (sprite[1] == 304 && digit >= 0) {
                // Digits stack every 18 pixels up from y 460, and (460 - y) / 18 gives the power
                // of ten: a 7 at y 460 and a 3 at y 442 give 7 + 30 = 37.
                score += digit * (int) Math.pow(10, (460 - sprite[2]) / 18);
            }
        }
        return score;
    }

    /** Taps the button at (x, y) and waits for the second menu, which ends endless mode. */
    private void leaveForTheMenu(int x, int y) {
        game.tap(x, y);
        Driver.waitShows(R.drawable.act_mainmenubutton12, 174, 240);
        // State 0 is the menu state, so endless mode has really been left, not just covered.
        assertEquals(0, GameState.nextState);
    }

    /** Lets the ball run on the floor, then flips it where no piece waits, so the round ends. */
    private void flyOff() {
        // Twenty frames on the floor before the tap, so that no piece waits on the other side and
        // the ball flies off.
        game.flipAfter(20);
        Driver.waitShows(R.drawable.act_gameover00, 281, 240);
        Driver.frames(15);
    }

    @Test
    public void speedSelectKeepsTheSpeedWithinOneToFiveAndExitsOrStarts() {
        game = new Driver();
        speedSelect();
        assertEquals(4, GameState.nextState);
        // (176, 122) lowers the speed and (176, 362) raises it; lowering from 1 keeps 1, and five
        // raises from 1 stop at 5 instead of 6.
        game.tap(176, 122);
        assertEquals(1, GameState.currentLevel);
        for (int i = 0; i < 5; i++) {
            game.tap(176, 362);
        }
        assertEquals(5, GameState.currentLevel);
        game.tap(176, 122);
        assertEquals(4, GameState.currentLevel);
        // (38, 420) leaves speed select; re-entering and starting with (38, 60) keeps the speed of
        // 4 chosen before leaving.
        leaveForTheMenu(38, 420);
        endless();
        game.tap(38, 60);
        Driver.running();
        assertFalse(Driver.shows(R.drawable.act_selectspeed00));
        assertEquals(4, GameState.currentLevel);
    }

    @Test
    public void aTapFlipsTheBallAcrossAndTheScoreOutgrowsTheScrollAtSpeedThree() {
        game = new Driver();
        speedSelect();
        // Two raises from the starting speed of 1 give speed 3.
        game.tap(176, 362);
        game.tap(176, 362);
        game.tap(38, 60);
        Driver.running();
        Driver.waitFor("a piece on the far side in reach", () -> {
            for (int[] sprite : Driver.engine().c().shown()) {
                // Far-side pieces are drawn at x 280, as group 1 in PathData; less than 150 ahead
                // of the ball means the flip will land on one.
                if (sprite[0] == R.drawable.act_elements0100 && sprite[1] == 280 && sprite[2] - Player.screenY < 150) {
                    return true;
                }
            }
            return false;
        });
        game.tap(160, 300);
        // State 1 or 3 with x past 250 means the ball stands on the far side rather than flying.
        Driver.waitFor("the ball landed on the far side", () -> Player.screenX > 250 && (Player.state == 1 || Player.state == 3));
        int score = shownScore();
        assertTrue(score + " against a scroll of " + GameState.scale, score > GameState.scale);
    }

    @Test
    public void gameOverPutsTheScoreInTheTableAndRetriesOrExits() throws Exception {
        game = new Driver();
        // Digits sit lowest first and the length is the index of the top digit, so row 0 holds
        // 99999 and row 1 holds 1; the round's score must land between them.
        GameState.highScores[0] = new int[] {9, 9, 9, 9, 9, 0, 0, 0, 0, 0, 0};
        GameState.highScoreLengths[0] = 4;
        GameState.highScores[1][0] = 1;
        speedSelect();
        game.tap(38, 60);
        flyOff();
        // Row 0 keeps 99999, drawn as the table's top entry, and the old row 1 has moved down to
        // row 2.
        assertEquals(9, GameState.highScores[0][4]);
        assertTrue(Driver.shows(R.drawable.act_smallnumber09, 132, 270));
        assertArrayEquals(new int[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, GameState.highScores[2]);
        int score = 0;
        // Rebuilds row 1 from its top digit down: digits {5, 0, 3} with length 2 give 305.
        for (int i = GameState.highScoreLengths[1]; i >= 0; i--) {
            score = score * 10 + GameState.highScores[1][i];
        }
        assertTrue(score > 1);
        byte[] saved = game.saved();
        // In the save, byte 4 + r holds row r's length and the 11 bytes from 14 + 11r hold its
        // digits, here bytes 25 to 35 for row 1.
        assertEquals(GameState.highScoreLengths[1], saved[5]);
        for (int i = 0; i < 11; i++) {
            assertEquals(GameState.highScores[1][i], saved[14 + 11 + i]);
        }
        // (38, 60) on game over retries at once, without passing through speed select.
        game.tap(38, 60);
        Driver.running();
        assertFalse(Driver.shows(R.drawable.act_selectspeed00));
        flyOff();
        leaveForTheMenu(38, 420);
    }

    @Test
    public void pauseInARoundResumesOrExitsToTheMenu() {
        game = new Driver();
        speedSelect();
        game.tap(38, 60);
        Driver.running();
        // (300, 34) is the pause button; on the pause menu (200, 240) resumes and (130, 240)
        // exits.
        game.tap(300, 34);
        Driver.waitShows(R.drawable.act_pause07, 130, 240);
        float scale = GameState.scale;
        game.tap(200, 240);
        // A growing scale proves the round runs again, not only that the menu closed.
        Driver.waitFor("the round going on", () -> GameState.scale > scale && !Driver.shows(R.drawable.act_pause07));
        game.tap(300, 34);
        Driver.waitShows(R.drawable.act_pause07, 130, 240);
        leaveForTheMenu(130, 240);
    }

    @Test
    public void rankShowsTheSavedTableAndClosesOnBackButtonOrKey() throws Exception {
        // The same 129-byte layout a fresh start writes, with row 0 set to 305 (length 2, digits
        // 5, 0, 3) and row 1 left at 0.
        byte[] data = new byte[129];
        data[0] = 1;
        data[2] = 1;
        data[3] = 1;
        data[4] = 2;
        data[14] = 5;
        data[16] = 3;
        data[125] = 1;
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("NinjaRunData.ini", Context.MODE_PRIVATE)) {
            out.write(data);
        }
        game = new Driver();
        // The rank table is opened twice, closed first with its back button at (60, 400) and then
        // with the BACK key.
        for (int close = 0; close < 2; close++) {
            game.tap(117, 240);
            Driver.waitShows(R.drawable.act_mainmenubutton18, 60, 400);
            // A row's digits are drawn top digit first along its x, so 305 shows as 3, 0, 5 at y
            // 240, 253, 266, and row 1's 0 sits at x 253.
            assertTrue(Driver.shows(R.drawable.act_rank03, 280, 240));
            assertTrue(Driver.shows(R.drawable.act_rank00, 280, 253));
            assertTrue(Driver.shows(R.drawable.act_rank05, 280, 266));
            assertTrue(Driver.shows(R.drawable.act_rank00, 253, 240));
            if (close == 0) {
                game.tap(60, 400);
            } else {
                game.key(android.view.KeyEvent.KEYCODE_BACK);
            }
            Driver.waitShows(R.drawable.act_mainmenubutton03, 174, 240);
            assertFalse(Driver.shows(R.drawable.act_black00));
        }
    }
}
