/*
 * Static fields shared by every class as the game's global state: GameRunner's loop switches on
 * nextState, and SaveData copies most fields to and from its save buffer.
 */
package com.game.renzherun;

public class GameState {
    public static int saveInitialized = 0;

    public static int nextState;
    public static boolean exitRequested;
    public static float scale;
    public static int offsetX;
    public static int offsetY;
    public static int[] highScoreLengths;
    public static int currentLevel;
    public static int maxLevel;
    public static int startLevel;
    public static int runFrameRes = R.drawable.act_run0c;
    public static int[][] highScores;
    public static int selectedStage;
    public static int levelGroup;
    public static int sfxEnabled;
    public static int musicEnabled;
    public static int stageProgress;

    /**
     * Ends with 65535, the sentinel at which GameRunner.resetGame stops reading.
     */
    public static final int[] sfxIds = new int[] {
            R.raw.sfx_flip, R.raw.sfx_click_01, R.raw.sfx_click_02, R.raw.sfx_land,
            R.raw.sfx_levelcleared, R.raw.sfx_accel, R.raw.sfx_dead, R.raw.sfx_ready,
            R.raw.sfx_complete, 65535};
}
