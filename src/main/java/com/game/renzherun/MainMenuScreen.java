/*
 * Runs the main menu as a blocking frame loop in show() with two sets of three buttons that share
 * three slots: play, rank and more in the first set, then stages, endless and back in the second.
 * A state machine in drawMainMenu folds one set away and unfolds the other by stepping per-button
 * frame indices. handleMainInput starts a fold only from the two idle states. Rank runs a second
 * blocking loop, showRankScreen, before the first set unfolds again. Stages, endless, and
 * game.e().c(4) in the first set end the loop with GameState.nextState 3, 4 or 2. The music and
 * sound icons toggle their GameState flags in any state and then step through a nine-image
 * sequence.
 */
package com.game.renzherun;

import oms.GameEngine.w;

public class MainMenuScreen {
    private w game;

    /**
     * Each button sequence has the same shape. Index 0 is the image used in the idle states,
     * indices 1 and 2 are steps, index 3 is the shared act_mainmenubutton00, and index 4 is -1.
     * Folding walks an index up to 3, and unfolding walks it back to 0.
     */
    private final int[] playButtonFrames = {
            R.drawable.act_mainmenubutton03,
            R.drawable.act_mainmenubutton02,
            R.drawable.act_mainmenubutton01,
            R.drawable.act_mainmenubutton00,
            -1
    };

    private final int[] backButtonFrames = {
            R.drawable.act_mainmenubutton18,
            R.drawable.act_mainmenubutton17,
            R.drawable.act_mainmenubutton16,
            R.drawable.act_mainmenubutton00,
            -1
    };

    private final int[] rankButtonFrames = {
            R.drawable.act_mainmenubutton06,
            R.drawable.act_mainmenubutton05,
            R.drawable.act_mainmenubutton04,
            R.drawable.act_mainmenubutton00,
            -1
    };

    private final int[] stagesButtonFrames = {
            R.drawable.act_mainmenubutton12,
            R.drawable.act_mainmenubutton11,
            R.drawable.act_mainmenubutton10,
            R.drawable.act_mainmenubutton00,
            -1
    };

    private final int[] endlessButtonFrames = {
            R.drawable.act_mainmenubutton15,
            R.drawable.act_mainmenubutton14,
            R.drawable.act_mainmenubutton13,
            R.drawable.act_mainmenubutton00,
            -1
    };

    private final int[] moreButtonFrames = {
            R.drawable.act_mainmenubutton1b,
            R.drawable.act_mainmenubutton1a,
            R.drawable.act_mainmenubutton19,
            R.drawable.act_mainmenubutton00,
            -1
    };

    /**
     * The row is GameState.musicEnabled and the column is musicFlash. Each row is the other
     * reversed, and row[new][8] equals row[old][0]. The countdown from 8 to 0 after a toggle
     * therefore starts on the old state's idle image and ends on the new one's. For example,
     * turning music off gives 0f, 0e, five 07s, 0c, then rests on 0d.
     */
    private final int[][] musicIconFrames = {
            {R.drawable.act_mainmenubutton0d, R.drawable.act_mainmenubutton0c,
                    R.drawable.act_mainmenubutton07, R.drawable.act_mainmenubutton07,
                    R.drawable.act_mainmenubutton07, R.drawable.act_mainmenubutton07,
                    R.drawable.act_mainmenubutton07, R.drawable.act_mainmenubutton0e,
                    R.drawable.act_mainmenubutton0f},
            {R.drawable.act_mainmenubutton0f, R.drawable.act_mainmenubutton0e,
                    R.drawable.act_mainmenubutton07, R.drawable.act_mainmenubutton07,
                    R.drawable.act_mainmenubutton07, R.drawable.act_mainmenubutton07,
                    R.drawable.act_mainmenubutton07, R.drawable.act_mainmenubutton0c,
                    R.drawable.act_mainmenubutton0d}
    };

    /**
     * Same layout and hand-off as musicIconFrames, indexed by GameState.sfxEnabled and soundFlash.
     */
    private final int[][] soundIconFrames = {
            {R.drawable.act_mainmenubutton08, R.drawable.act_mainmenubutton09,
                    R.drawable.act_mainmenubutton07, R.drawable.act_mainmenubutton07,
                    R.drawable.act_mainmenubutton07, R.drawable.act_mainmenubutton07,
                    R.drawable.act_mainmenubutton07, R.drawable.act_mainmenubutton0b,
                    R.drawable.act_mainmenubutton0a},
            {R.drawable.act_mainmenubutton0a, R.drawable.act_mainmenubutton0b,
                    R.drawable.act_mainmenubutton07, R.drawable.act_mainmenubutton07,
                    R.drawable.act_mainmenubutton07, R.drawable.act_mainmenubutton07,
                    R.drawable.act_mainmenubutton07, R.drawable.act_mainmenubutton09,
                    R.drawable.act_mainmenubutton08}
    };

    /**
     * The index is the button number used throughout: 0 play, 1 back, 2 rank, 3 stages, 4 endless,
     * 5 more. Buttons 0, 2 and 5 form the first set, and 3, 4 and 1 form the second.
     */
    private final int[][] buttonFrameSets = {
            playButtonFrames,
            backButtonFrames,
            rankButtonFrames,
            stagesButtonFrames,
            endlessButtonFrames,
            moreButtonFrames
    };

    /**
     * These are the values of state. stateSlideIn shares the value 3 with stateSecondIdle. State
     * 6, the fold that ends the menu from the second set, has no named constant.
     */
    private final int stateSlideIn = 3;
    private final int stateFirstIdle = 0;
    private final int stateFirstFolding = 1;
    private final int stateSecondUnfolding = 2;
    private final int stateSecondIdle = 3;
    private final int stateSecondFolding = 4;
    private final int stateFirstUnfolding = 5;

    /**
     * Button slots: 0 and 3 share 174, 2 and 4 share 117, and 5 and 1 share 60, so both sets sit
     * in the same three slots.
     */
    private final int[] buttonX = {174, 60, 117, 174, 117, 60};
    private final int[] buttonY = {240, 240, 240, 240, 240, 240};
    /**
     * The row is runDirection. Both rows hold six images and a -1 end, so runFrame stays valid
     * when the direction flips.
     */
    private final int[][] runFrames = {
            {R.drawable.act_run00, R.drawable.act_run01, R.drawable.act_run02,
                    R.drawable.act_run03, R.drawable.act_run04, R.drawable.act_run05, -1},
            {R.drawable.act_run0d, R.drawable.act_run0e, R.drawable.act_run0f,
                    R.drawable.act_run10, R.drawable.act_run11, R.drawable.act_run12, -1}
    };

    private final int[] dartFrames = {
            R.drawable.act_darts00,
            R.drawable.act_darts01,
            R.drawable.act_darts02,
            -1
    };

    private final int dartY = 42;
    private final int spriteLayer = 3;

    /**
     * Holds -1 when no button is being acted on. States 1, 4 and 6 index buttonFrameIndex with it,
     * so it must hold a button number while the menu is in those states.
     */
    private int selectedButton;
    private boolean running;
    /**
     * show() does not reset this field, so it keeps its value across calls.
     */
    public int state;
    /**
     * Shared by every fold and unfold state and by the closing stage of showRankScreen. A fold or
     * unfold steps one frame index each time tickCounter reaches 2.
     */
    private int tickCounter;
    private int idleTicks;

    private int[] buttonFrameIndex;
    private int runX;
    private int runDirection;
    private int runFrame;
    private int runDelay;
    private int dartFrame;
    private int dartDelay;
    /**
     * Set to 9 by a toggle. drawMainMenu steps each counter down before using it, so the columns
     * used run from 8 to 0.
     */
    private int musicFlash;
    private int soundFlash;

    /**
     * Indexed both by column number and by GameState.highScores values, so all ten entries must
     * stay in this order.
     */
    private final int[] rankIconIds = {
            R.drawable.act_rank00,
            R.drawable.act_rank01,
            R.drawable.act_rank02,
            R.drawable.act_rank03,
            R.drawable.act_rank04,
            R.drawable.act_rank05,
            R.drawable.act_rank06,
            R.drawable.act_rank07,
            R.drawable.act_rank08,
            R.drawable.act_rank09
    };

    /**
     * Column i sits at 280 - 27 * i, which gives 280, 253, ..., and 37 for i = 9.
     */
    private final int rankX = 280;
    private final int rankY = 40;
    private final int rankSpacing = 27;

    public MainMenuScreen(w game) {
        this.game = game;
        buttonFrameIndex = new int[6];
    }

    /**
     * Each frame this handles the runner, the title, the two toggle icons, and then the buttons of
     * the current state, and it advances any fold or unfold by one step.
     */
    private void drawMainMenu() {
        drawRunner();
        game.c().b(R.drawable.act_gamename00, 253, 240, 1);

        // Stepping down before indexing means a counter set to 9 uses columns 8 to 0 and then
        // rests at 0, the idle image.
        if (musicFlash != 0) {
            musicFlash--;
        }
        if (soundFlash != 0) {
            soundFlash--;
        }

        game.c().b(musicIconFrames[GameState.musicEnabled][musicFlash], 58, GameState.offsetX + 379, 2);
        game.c().b(soundIconFrames[GameState.sfxEnabled][soundFlash], 58, GameState.offsetX + 455, 2);

        switch (state) {
            case stateFirstIdle -> {
                game.c().b(buttonFrameSets[0][buttonFrameIndex[0]], buttonX[0], buttonY[0], 2);
                game.c().b(buttonFrameSets[2][buttonFrameIndex[2]], buttonX[2], buttonY[2], 2);
                game.c().b(buttonFrameSets[5][buttonFrameIndex[5]], buttonX[5], buttonY[5], 2);
            }
            // The chosen button steps from 0 to 3 over six frames, and only then does idleTicks
            // start counting. For idleTicks 4 to 14 the whole set steps every second frame, with
            // the -1 check holding each button at 3, and all three reach 3 within those eleven
            // frames. At 15 the branch for the chosen button runs.
            case stateFirstFolding -> {
                if (buttonFrameIndex[selectedButton] < 3) {
                    tickCounter++;
                    if (tickCounter >= 2) {
                        tickCounter = 0;
                        buttonFrameIndex[selectedButton]++;
                    }
                } else {
                    idleTicks++;
                }

                if (idleTicks > 3) {
                    if (idleTicks < 15) {
                        tickCounter++;
                        if (tickCounter >= 2) {
                            tickCounter = 0;
                            buttonFrameIndex[0]++;
                            if (buttonFrameSets[0][buttonFrameIndex[0]] == -1) {
                                buttonFrameIndex[0]--;
                            }
                            buttonFrameIndex[2]++;
                            if (buttonFrameSets[2][buttonFrameIndex[2]] == -1) {
                                buttonFrameIndex[2]--;
                            }
                            buttonFrameIndex[5]++;
                            if (buttonFrameSets[5][buttonFrameIndex[5]] == -1) {
                                buttonFrameIndex[5]--;
                            }
                        }
                    } else {
                        switch (selectedButton) {
                            // Putting the second set at index 3 lets stateSecondUnfolding step it
                            // down to 0.
                            case 0 -> {
                                buttonFrameIndex[3] = 3;
                                buttonFrameIndex[4] = 3;
                                buttonFrameIndex[1] = 3;
                                state = stateSecondUnfolding;
                                idleTicks = 0;
                            }
                            case 2 -> {
                                // showRankScreen reads this same field and would end its closing
                                // stage at once if the value were above 3, so it is cleared first.
                                // The fold left the first set at index 3, which
                                // stateFirstUnfolding then steps back to 0.
                                idleTicks = 0;
                                showRankScreen();
                                state = stateFirstUnfolding;
                                selectedButton = -1;
                                idleTicks = 0;
                            }
                            // game.a() is cast to main here, and the first set then unfolds again
                            // without leaving the loop.
                            case 5 -> {
                                ((main) game.a()).requestLayout();
                                state = stateFirstUnfolding;
                                selectedButton = -1;
                                idleTicks = 0;
                            }
                            default -> {
                            }
                        }
                    }
                }

                game.c().b(buttonFrameSets[0][buttonFrameIndex[0]], buttonX[0], buttonY[0], 2);
                game.c().b(buttonFrameSets[2][buttonFrameIndex[2]], buttonX[2], buttonY[2], 2);
                game.c().b(buttonFrameSets[5][buttonFrameIndex[5]], buttonX[5], buttonY[5], 2);
            }
            // Starts from the index 3 set by the fold. All three buttons step together, so
            // checking button 1 alone finds the set at 0 after six frames.
            case stateSecondUnfolding -> {
                tickCounter++;
                if (tickCounter >= 2) {
                    tickCounter = 0;
                    buttonFrameIndex[3]--;
                    buttonFrameIndex[4]--;
                    buttonFrameIndex[1]--;
                    if (buttonFrameIndex[1] == 0) {
                        state = stateSecondIdle;
                        selectedButton = -1;
                    }
                }
                game.c().b(buttonFrameSets[3][buttonFrameIndex[3]], buttonX[3], buttonY[3], 2);
                game.c().b(buttonFrameSets[4][buttonFrameIndex[4]], buttonX[4], buttonY[4], 2);
                game.c().b(buttonFrameSets[1][buttonFrameIndex[1]], buttonX[1], buttonY[1], 2);
            }
            case stateSecondIdle -> {
                game.c().b(buttonFrameSets[3][buttonFrameIndex[3]], buttonX[3], buttonY[3], 2);
                game.c().b(buttonFrameSets[4][buttonFrameIndex[4]], buttonX[4], buttonY[4], 2);
                game.c().b(buttonFrameSets[1][buttonFrameIndex[1]], buttonX[1], buttonY[1], 2);
            }
            // Uses the same timing as stateFirstFolding for buttons 3, 4 and 1. Only button 1
            // leads here, so at idleTicks 15 it always hands over to the first set, and
            // selectedButton stays set until stateFirstUnfolding clears it.
            case stateSecondFolding -> {
                if (buttonFrameIndex[selectedButton] < 3) {
                    tickCounter++;
                    if (tickCounter >= 2) {
                        tickCounter = 0;
                        buttonFrameIndex[selectedButton]++;
                    }
                } else {
                    idleTicks++;
                }

                if (idleTicks > 3) {
                    if (idleTicks < 15) {
                        tickCounter++;
                        if (tickCounter >= 2) {
                            tickCounter = 0;
                            buttonFrameIndex[3]++;
                            if (buttonFrameSets[3][buttonFrameIndex[3]] == -1) {
                                buttonFrameIndex[3]--;
                            }
                            buttonFrameIndex[4]++;
                            if (buttonFrameSets[4][buttonFrameIndex[4]] == -1) {
                                buttonFrameIndex[4]--;
                            }
                            buttonFrameIndex[1]++;
                            if (buttonFrameSets[1][buttonFrameIndex[1]] == -1) {
                                buttonFrameIndex[1]--;
                            }
                        }
                    } else {
                        buttonFrameIndex[0] = 3;
                        buttonFrameIndex[2] = 3;
                        buttonFrameIndex[5] = 3;
                        state = stateFirstUnfolding;
                        idleTicks = 0;
                    }
                }

                game.c().b(buttonFrameSets[3][buttonFrameIndex[3]], buttonX[3], buttonY[3], 2);
                game.c().b(buttonFrameSets[4][buttonFrameIndex[4]], buttonX[4], buttonY[4], 2);
                game.c().b(buttonFrameSets[1][buttonFrameIndex[1]], buttonX[1], buttonY[1], 2);
            }
            // Ends in stateFirstIdle with selectedButton at -1. handleMainInput needs that value
            // before it accepts a new choice.
            case stateFirstUnfolding -> {
                tickCounter++;
                if (tickCounter >= 2) {
                    tickCounter = 0;
                    buttonFrameIndex[0]--;
                    buttonFrameIndex[2]--;
                    buttonFrameIndex[5]--;
                    if (buttonFrameIndex[5] == 0) {
                        state = stateFirstIdle;
                        selectedButton = -1;
                    }
                }

                game.c().b(buttonFrameSets[0][buttonFrameIndex[0]], buttonX[0], buttonY[0], 2);
                game.c().b(buttonFrameSets[2][buttonFrameIndex[2]], buttonX[2], buttonY[2], 2);
                game.c().b(buttonFrameSets[5][buttonFrameIndex[5]], buttonX[5], buttonY[5], 2);
            }
            // Only buttons 3 and 4 reach this state. The chosen one steps to index 3 over six
            // frames while the others stay at 0, and then the loop stops with nextState 3 for
            // button 3 or 4 for button 4.
            case 6 -> {
                tickCounter++;
                if (tickCounter >= 2) {
                    tickCounter = 0;
                    buttonFrameIndex[selectedButton]++;
                    if (buttonFrameIndex[selectedButton] == 3) {
                        running = false;
                        if (selectedButton == 3) {
                            GameState.nextState = 3;
                        } else {
                            GameState.nextState = 4;
                        }
                    }
                }

                game.c().b(buttonFrameSets[3][buttonFrameIndex[3]], buttonX[3], buttonY[3], 2);
                game.c().b(buttonFrameSets[4][buttonFrameIndex[4]], buttonX[4], buttonY[4], 2);
                game.c().b(buttonFrameSets[1][buttonFrameIndex[1]], buttonX[1], buttonY[1], 2);
            }
        }
    }

    /**
     * The toggle icons are tested in every state, but the buttons only in the two idle states.
     * touchX and touchY stay 0 when game.e().d() is false, and every use of them is behind that
     * same test.
     */
    private void handleMainInput() {
        int touchX = 0;
        int touchY = 0;

        if (game.e().d()) {
            touchX = game.e().e();
            touchY = game.e().f();

            if (game.c().a(
                    touchX, touchY, 4, 4, 4, 4,
                    musicIconFrames[GameState.musicEnabled][0], 58, GameState.offsetX + 379)) {
                game.d().b(0, R.raw.sfx_click_01);
                // XOR keeps the flag at 0 or 1, the only values that can index musicIconFrames.
                GameState.musicEnabled ^= 1;
                if (GameState.musicEnabled == 0) {
                    game.d().d();
                    game.d().b(false);
                } else {
                    game.d().b(true);
                    // 启动背景音乐
                     game.d().a(R.raw.bgm_menu, true);
                }
                musicFlash = 9;
            }

            if (game.c().a(
                    touchX, touchY, 4, 4, 4, 4,
                    soundIconFrames[GameState.sfxEnabled][0], 58, GameState.offsetX + 455)) {
                game.d().b(0, R.raw.sfx_click_01);
                GameState.sfxEnabled ^= 1;
                if (GameState.sfxEnabled == 0) {
                    game.d().a(false);
                } else {
                    game.d().a(true);
                }
                soundFlash = 9;
            }
        }

        switch (state) {
            case stateFirstIdle -> {
                // In the first set, game.e().c(4) leaves the menu at once with nextState 2 and no
                // fold.
                if (game.e().c(4)) {
                    GameState.nextState = 2;
                    running = false;
                }
                if (game.e().d()) {
                    // All three tests run, so if one touch matches several images the last match
                    // wins. Each test uses the button's current image.
                    if (game.c().a(
                            touchX, touchY, 4, 4, 4, 4,
                            buttonFrameSets[0][buttonFrameIndex[0]], buttonX[0], buttonY[0])) {
                        selectedButton = 0;
                    }
                    if (game.c().a(
                            touchX, touchY, 4, 4, 4, 4,
                            buttonFrameSets[2][buttonFrameIndex[2]], buttonX[2], buttonY[2])) {
                        selectedButton = 2;
                    }
                    if (game.c().a(
                            touchX, touchY, 4, 4, 4, 4,
                            buttonFrameSets[5][buttonFrameIndex[5]], buttonX[5], buttonY[5])) {
                        selectedButton = 5;
                    }
                }
                // selectedButton is -1 when this state is entered, so this fires only on a new
                // touch.
                if (selectedButton != -1) {
                    game.d().b(0, R.raw.sfx_click_01);
                    state = stateFirstFolding;
                }
            }
            case stateSecondIdle -> {
                // game.e().c(4) acts like touching button 1, but a touch on button 3 or 4 in the
                // same frame replaces it.
                if (game.e().c(4)) {
                    selectedButton = 1;
                }
                if (game.e().d()) {
                    if (game.c().a(
                            touchX, touchY, 4, 4, 4, 4,
                            buttonFrameSets[3][buttonFrameIndex[3]], buttonX[3], buttonY[3])) {
                        selectedButton = 3;
                    }
                    if (game.c().a(
                            touchX, touchY, 4, 4, 4, 4,
                            buttonFrameSets[4][buttonFrameIndex[4]], buttonX[4], buttonY[4])) {
                        selectedButton = 4;
                    }
                    if (game.c().a(
                            touchX, touchY, 4, 4, 4, 4,
                            buttonFrameSets[1][buttonFrameIndex[1]], buttonX[1], buttonY[1])) {
                        selectedButton = 1;
                    }
                }
                // Button 1 folds back to the first set, while buttons 3 and 4 go to state 6, which
                // ends the menu.
                if (selectedButton == 1) {
                    game.d().b(0, R.raw.sfx_click_01);
                    state = stateSecondFolding;
                }
                if (selectedButton == 3 || selectedButton == 4) {
                    game.d().b(0, R.raw.sfx_click_01);
                    state = 6;
                }
            }
        }
    }

    /**
     * runX rises by 3 until it reaches at least 646 and falls by 3 until it drops below -110,
     * turning at each end. The dart sits 60 behind the runner along its travel: runX - 60 while
     * rising and runX + 60 while falling. The dart uses dartFrame before advanceRunnerFrames steps
     * it, and the runner uses runFrame after.
     */
    private void drawRunner() {
        switch (runDirection) {
            case 0 -> {
                runX += 3;
                if (runX >= 646) {
                    runDirection = 1;
                }
                game.c().b(dartFrames[dartFrame], 42, runX - 60, spriteLayer);
            }
            case 1 -> {
                runX -= 3;
                if (runX < -110) {
                    runDirection = 0;
                }
                game.c().b(dartFrames[dartFrame], 42, runX + 60, spriteLayer);
            }
        }

        advanceRunnerFrames();
        game.c().b(runFrames[runDirection][runFrame], 42, runX, spriteLayer);
    }

    /**
     * The run cycle steps on every second call (runDelay > 1). The dart cycle steps on every call
     * because dartDelay is 1 right after its increment. Each cycle wraps to 0 at its -1 end,
     * giving six run images and three dart images.
     */
    private void advanceRunnerFrames() {
        runDelay++;
        if (runDelay > 1) {
            runDelay = 0;
            runFrame++;
            if (runFrames[runDirection][runFrame] == -1) {
                runFrame = 0;
            }
        }

        dartDelay++;
        if (dartDelay >= 1) {
            dartDelay = 0;
            dartFrame++;
            if (dartFrames[dartFrame] == -1) {
                dartFrame = 0;
            }
        }
    }

    /**
     * A blocking loop with its own frame steps. closeState 0 unfolds buttonFrameSets[1] from index
     * 3 to 0, one step every second frame. State 1 waits for game.e().c(4) or a touch on that
     * image. State 2 folds it back to 3, then waits four more frames on idleTicks before
     * returning. States 0 and 1 pace with the local frameDelay, and state 2 with the shared
     * tickCounter and idleTicks, leaving idleTicks at 0.
     */
    private void showRankScreen() {
        int rankState = 1;
        int closeState = 0;
        int frameIndex = 3;
        int frameDelay = 0;

        while (rankState != 0) {
            game.f();
            game.e().c();
            game.e().a();

            // Eight act_black00 images, 72 apart, starting at -12 (-12, 60, ..., 492).
            for (int j = 0; j < 8; j++) {
                game.c().b(
                        R.drawable.act_black00,
                        160,
                        j * 72 - 12,
                        1);
            }

            // Each column i shows rankIconIds[i + 1] under its header. The last column has no
            // index 10, so it shows index 1 with index 0 twelve further along.
            for (int i = 0; i < 10; i++) {
                game.c().b(R.drawable.act_rank0a, rankX - i * rankSpacing, rankY, 2);
                if (i != 9) {
                    game.c().b(rankIconIds[i + 1], rankX - i * rankSpacing, rankY + 24, 2);
                } else {
                    game.c().b(rankIconIds[1], rankX - i * rankSpacing, rankY + 24, 2);
                    game.c().b(rankIconIds[0], rankX - i * rankSpacing, rankY + 36, 2);
                }
            }

            // 绘制列表
            drawRankList();
            // 绘制忍者
            drawNinjaRow();

            switch (closeState) {
                case 0:
                    game.c().b(buttonFrameSets[1][frameIndex], 60, GameState.offsetX + 400, spriteLayer - 1);
                    frameDelay++;
                    if (frameDelay > 1) {
                        frameDelay = 0;
                        frameIndex--;
                        if (frameIndex == 0) {
                            closeState = 1;
                            frameDelay = 0;
                        }
                    }
                    break;
                case 1:
                    game.c().b(buttonFrameSets[1][frameIndex], 60, GameState.offsetX + 400, spriteLayer - 1);
                    if (game.e().c(4)) {
                        closeState = 2;
                        game.d().b(0, R.raw.sfx_click_01);
                    }
                    if (game.e().d()) {
                        int touchX = game.e().e();
                        int touchY = game.e().f();
                        if (game.c().a(touchX, touchY, 4, 4, 4, 4, buttonFrameSets[1][frameIndex], 60, GameState.offsetX + 400)) {
                            game.d().b(0, R.raw.sfx_click_01);
                            closeState = 2;
                        }
                    }
                    break;
                case 2:
                    game.c().b(buttonFrameSets[1][frameIndex], 60, GameState.offsetX + 400, spriteLayer - 1);
                    if (frameIndex != 3) {
                        tickCounter++;
                        if (tickCounter > 1) {
                            tickCounter = 0;
                            frameIndex++;
                        }
                    } else {
                        idleTicks++;
                    }
                    if (idleTicks > 3) {
                        idleTicks = 0;
                        rankState = 0;
                    }
                    break;
            }

            game.g();
        }
    }

    /**
     * For column i, highScoreLengths[i] is the highest filled index of highScores[i]. Entries are
     * drawn from that index down to 0, 13 apart starting at 240. With highScoreLengths[i] = 2,
     * entry 2 lands at 240, entry 1 at 253 and entry 0 at 266. Each highScores value must be 0..9
     * to index rankIconIds, and a negative highScoreLengths draws nothing.
     */
    private void drawRankList() {
        for (int i = 0; i < 10; i++) {
            for (int j = GameState.highScoreLengths[i]; j >= 0; j--) {
                game.c().b(
                        rankIconIds[GameState.highScores[i][j]],
                        rankX - i * rankSpacing,
                        (GameState.highScoreLengths[i] - j) * 13 + 240,
                        spriteLayer - 1);
            }
        }
    }

    /**
     * One act_ninja00 per rank column, at rankY + 110.
     */
    private void drawNinjaRow() {
        for (int i = 0; i < 10; i++) {
            game.c().b(R.drawable.act_ninja00, rankX - i * rankSpacing, rankY + 110, spriteLayer - 1);
        }
    }

    /**
     * Resets the animation counters and every button frame index to 0, then runs the frame loop
     * until running is cleared with nextState 2, 3 or 4. state keeps its earlier value. With
     * selectedButton at -1 and every index at 0, only states 0 and 3 avoid indexing
     * buttonFrameIndex with -1 or stepping an index below 0 on the first frame.
     */
    public void show() {
        running = true;
        selectedButton = -1;
        tickCounter = 0;
        idleTicks = 0;
        runX = 0;
        runDirection = 0;
        runDelay = 0;
        runFrame = 0;
        dartFrame = 0;
        dartDelay = 0;
        soundFlash = 0;
        musicFlash = 0;

        for (int i = 0; i < 6; i++) {
            buttonFrameIndex[i] = 0;
        }

        drawMainMenu();
        game.c().a(R.drawable.scr_mainmenu, 0, 0);
        game.b(40);

        while (running) {
            game.f();
            game.e().c();
            game.e().a();
            drawMainMenu();
            handleMainInput();
            game.g();
        }

        game.c(40);
    }
}
