/*
 * Runs a blocking menu in show() that moves between a group page and a level page until a level is
 * picked or the group page is left. Each pass of the outer loop runs one frame loop for the
 * current phase. In that loop the draw method runs before the input method, so a choice made by
 * input first shows up on the next frame. Choosing a group grows and then shrinks that group's
 * icon through updateGroupTransition before the phase changes, and picking a level blinks its
 * button before the screen exits. selectFrame is shared by both phases and steps through a
 * five-frame back sequence in activeGroupIconIds; its -1 end returns phase 1 to phase 0, or exits
 * phase 0 with GameState.nextState 0.
 */
package com.game.renzherun;

import oms.GameEngine.w;

/**
 * Blocking two-phase menu: phase 0 picks one of four level groups, phase 1 picks a level inside
 * that group. The chosen group index is kept in GameState.levelGroup and the chosen global level in
 * GameState.selectedStage.
 */
public class LevelSelectScreen {

    /**
     * Indexed by GameState.levelGroup and passed to game.c().a when the level page opens.
     */
    private final int[] levelImageIds = {
            R.drawable.scr_level01,
            R.drawable.scr_level02,
            R.drawable.scr_level03,
            R.drawable.scr_level04
    };

    /**
     * Per group, one {x, y} pair per level, in global level order; y gets GameState.offsetY / 2
     * added wherever it is used. The row lengths 8, 7, 7, 8 must match levelCounts.
     */
    private final int[][][] levelButtonPositions = {
            {
                    {173, 102}, {173, 153}, {111, 153}, {111, 225}, {173, 225},
                    {173, 303}, {111, 303}, {111, 368}
            },
            {
                    {108, 109}, {108, 160}, {108, 213}, {171, 213}, {171, 267},
                    {171, 320}, {171, 367}
            },
            {
                    {190, 112}, {190, 175}, {102, 175}, {104, 234}, {152, 236},
                    {152, 294}, {152, 352}
            },
            {
                    {155, 101}, {155, 160}, {100, 159}, {101, 227}, {184, 228},
                    {184, 306}, {125, 307}, {125, 366}
            }
    };

    /**
     * Loop bounds for each group's buttons in drawLevelButtons and handleLevelInput.
     */
    private final int[] levelCounts = {8, 7, 7, 8};
    /**
     * Each start is the previous start plus the previous count (0, 0+8=8, 8+7=15, 15+7=22). Button
     * i of group g is therefore global level groupStartLevels[g] + i, and the last group ends at
     * level 29.
     */
    private final int[] groupStartLevels = {0, 8, 15, 22};
    /**
     * Indexed by selectFrame: 0 while idle, then 1 to 5, one step per frame after a back trigger.
     * The -1 at index 6 is the sentinel that show() checks to end the sequence.
     */
    private final int[] activeGroupIconIds = {
            R.drawable.act_selectsp01,
            R.drawable.act_selectsp02,
            R.drawable.act_selectsp03,
            R.drawable.act_selectsp04,
            R.drawable.act_selectsp04,
            R.drawable.act_selectsp04,
            -1
    };

    /**
     * Used for groups already reached (groupStartLevels[i] <= GameState.stageProgress) and passed
     * with iconScales[i].
     */
    private final int[] groupIconIds = {
            R.drawable.act_selectsp05,
            R.drawable.act_selectsp06,
            R.drawable.act_selectsp07,
            R.drawable.act_selectsp08
    };

    /**
     * Used at fixed size for groups whose start level is above GameState.stageProgress.
     */
    private final int[] groupIconIdsSelected = {
            R.drawable.act_selectsp09,
            R.drawable.act_selectsp0a,
            R.drawable.act_selectsp0b,
            R.drawable.act_selectsp0c
    };

    private final int listX = 144;
    /**
     * One entry per group; the matching x is the literal 144 at each use.
     */
    private final int[] groupY = {90, 190, 280, 370};

    /**
     * active keeps show()'s outer loop going, and running keeps the current phase's frame loop
     * going. Clearing both ends the screen after the current frame.
     */
    private boolean active;
    private boolean running;
    private w game;
    private int blinkTimer;
    /**
     * selectedLevel is -1 until a level is touched and then holds its global number. selectedIndex
     * holds the button position inside the group, which the blink overlay uses.
     */
    private int selectedLevel;
    private int selectedIndex;
    private int phase;
    private int selectFrame;
    /**
     * The scale passed for each reached group icon. It is 1.0 at rest, and only the chosen group's
     * entry changes during the transition.
     */
    private float[] iconScales;
    private float scrollSpeed;
    /**
     * scrollState is the stage of updateGroupTransition (0 grow, 1 hold, 2 shrink). scrollSpeed is
     * that stage's per-frame step, and waitFrames counts the hold.
     */
    private int scrollState;
    private int waitFrames;
    /**
     * Set by a group touch. It starts the transition and blocks further group input.
     */
    private boolean groupChosen;

    public LevelSelectScreen(w game) {
        this.game = game;
        iconScales = new float[4];
    }

    /**
     * Covers each locked button with act_menublank00, where locked means the button's global
     * number is above GameState.stageProgress. With stageProgress 9 in group 1 (start 8), buttons
     * 0 and 1 (levels 8 and 9) stay open and buttons 2 to 6 get the overlay.
     */
    private void drawLevelButtons() {
        // GameState.levelGroup is used as the group index and must be 0..3.
        int groupIndex = GameState.levelGroup;
        for (int i = 0; i < levelCounts[groupIndex]; i++) {
            if (groupStartLevels[groupIndex] + i > GameState.stageProgress) {
                game.c().b(
                        R.drawable.act_menublank00,
                        levelButtonPositions[groupIndex][i][0],
                        levelButtonPositions[groupIndex][i][1] + GameState.offsetY / 2,
                        1);
            }
        }

        // After a pick, blinkTimer rises once per frame. The act_menublank01 overlay is passed for
        // values 1 to 4, and on the frame the timer reaches 8 both loops in show() are told to
        // stop with nextState 1.
        if (selectedLevel != -1) {
            blinkTimer++;
            if (blinkTimer < 5) {
                game.c().b(
                        R.drawable.act_menublank01,
                        levelButtonPositions[groupIndex][selectedIndex][0],
                        levelButtonPositions[groupIndex][selectedIndex][1] + GameState.offsetY / 2,
                        1);
            }

            if (blinkTimer > 7) {
                GameState.nextState = 1;
                running = false;
                active = false;
            }
        }

        // Passes the current index before stepping it, so index 5 is the last image passed. The
        // step to 6 lands on -1, which show() catches before the next call could use it.
        game.c().b(activeGroupIconIds[selectFrame], 26, GameState.offsetY / 2 + 240, 1);
        if (selectFrame != 0) {
            selectFrame++;
        }
    }

    /**
     * Takes input only while the back sequence is idle and no level is picked, so taps are ignored
     * during either animation. Both game.e().c(4) and a touch on the back image start the back
     * sequence.
     */
    private void handleLevelInput() {
        if (selectFrame == 0 && selectedLevel == -1) {
            if (game.e().c(4)) {
                selectFrame = 1;
                game.d().b(0, R.raw.sfx_click_01);
            }

            if (game.e().d()) {
                int touchX = game.e().e();
                int touchY = game.e().f();
                if (game.c().a(
                        touchX, touchY, 6, 6, 6, 6,
                        activeGroupIconIds[selectFrame], 26, GameState.offsetY / 2 + 240)) {
                    selectFrame = 1;
                    game.d().b(0, R.raw.sfx_click_01);
                }

                int groupIndex = GameState.levelGroup;
                // If one touch matches several open buttons, the last one in loop order wins.
                for (int i = 0; i < levelCounts[groupIndex]; i++) {
                    // 判断是否锁定
                    if (groupStartLevels[groupIndex] + i > GameState.stageProgress) {
                        continue;
                    }

                    if (game.c().a(
                            touchX,
                            touchY,
                            9,
                            9,
                            9,
                            9,
                            R.drawable.act_menublank00,
                            levelButtonPositions[groupIndex][i][0],
                            levelButtonPositions[groupIndex][i][1] + GameState.offsetY / 2)) {
                        // selectedLevel and GameState.selectedStage get the global number, while
                        // selectedIndex keeps the in-group position. For example, group 2 button 3
                        // gives 15 + 3 = 18.
                        selectedLevel = groupStartLevels[groupIndex] + i;
                        selectedIndex = i;
                        GameState.selectedStage = selectedLevel;
                        game.d().b(0, R.raw.sfx_click_02);
                    }
                }
            }
        }
    }

    /**
     * Reached groups go through game.c().a with their iconScales value, which lets the chosen icon
     * grow and shrink. Unreached groups use groupIconIdsSelected at fixed size.
     */
    private void drawGroupSelect() {
        game.c().b(R.drawable.act_selectsp00, 280, GameState.offsetY / 2 + 240, 1);
        for (int i = 0; i < 4; i++) {
            if (groupStartLevels[i] <= GameState.stageProgress) {
                game.c().a(
                        groupIconIds[i],
                        144,
                        groupY[i] + GameState.offsetY / 2,
                        1,
                        0.0f,
                        iconScales[i]);
            } else {
                game.c().b(
                        groupIconIdsSelected[i],
                        144,
                        groupY[i] + GameState.offsetY / 2,
                        1);
            }
        }

        // selectedLevel is only set in phase 1. This therefore holds only when a level was touched
        // and a back sequence then returned to phase 0, and it takes the same exit as a finished
        // blink.
        if (selectedLevel != -1) {
            GameState.nextState = 1;
            running = false;
            active = false;
        }

        game.c().b(activeGroupIconIds[selectFrame], 26, GameState.offsetY / 2 + 240, 1);
        if (selectFrame != 0) {
            selectFrame++;
        }
    }

    /**
     * Ignores input once the back sequence has started or a group is chosen, so the transition
     * cannot be restarted or redirected. The touch test for a group passes the icon with no scale,
     * and a match stores the index in GameState.levelGroup, which the transition and phase 1 then
     * read.
     */
    private void handleGroupInput() {
        if (selectFrame != 0 || groupChosen) {
            return;
        }

        if (game.e().c(4)) {
            selectFrame = 1;
            game.d().b(0, R.raw.sfx_click_01);
        }

        if (game.e().d()) {
            int touchX = game.e().e();
            int touchY = game.e().f();
            if (game.c().a(touchX, touchY, 6, 6, 6, 6, activeGroupIconIds[selectFrame], 26, GameState.offsetY / 2 + 240)) {
                selectFrame = 1;
                game.d().b(0, R.raw.sfx_click_01);
            }

            for (int i = 0; i < 4; i++) {
                if (groupStartLevels[i] <= GameState.stageProgress && game.c().a(touchX, touchY, 6, 6, 6, 6, groupIconIds[i], 144, groupY[i] + GameState.offsetY / 2)) {
                    groupChosen = true;
                    GameState.levelGroup = i;
                    game.d().b(0, R.raw.sfx_click_02);
                }
            }
        }
    }

    /**
     * Stage 0 adds scrollSpeed, which starts at 0.2 and drops by 0.012 per frame with a floor of
     * 0.012. The scale goes 1.0, 1.2, 1.388, and then 1.564 is clamped to 1.5 on the third frame.
     * Stage 1 holds for five frames. Stage 2 starts the speed at 0 and adds 0.012 per frame, so
     * the scale falls 1.5, 1.488, 1.464, ..., 1.068, 0.96 and ends on the tenth frame.
     */
    private void updateGroupTransition() {
        if (!groupChosen) {
            return;
        }

        switch (scrollState) {
            case 0 -> {
                iconScales[GameState.levelGroup] += scrollSpeed;
                scrollSpeed -= 0.012;
                if (scrollSpeed <= 0.012) {
                    scrollSpeed = 0.012f;
                }
                if (iconScales[GameState.levelGroup] >= 1.5f) {
                    scrollState = 1;
                    iconScales[GameState.levelGroup] = 1.5f;
                }
            }
            case 1 -> {
                waitFrames++;
                if (waitFrames >= 5) {
                    scrollState = 2;
                    scrollSpeed = 0.0f;
                }
            }
            case 2 -> {
                iconScales[GameState.levelGroup] -= scrollSpeed;
                scrollSpeed += 0.012;
                if (iconScales[GameState.levelGroup] <= 1.0f) {
                    // The scale is left below 1.0 here, and only the back path from phase 1 resets
                    // all four scales. selectFrame and blinkTimer are cleared for the level page.
                    running = false;
                    phase = 1;
                    selectFrame = 0;
                    blinkTimer = 0;
                }
            }
        }
    }

    /**
     * Resets all selection and animation state, then loops until active is cleared. Each phase
     * pass calls its draw method once, then game.c().a with the background, then game.b(40) before
     * the frame loop and game.c(40) after it. The method returns with nextState 0 after the
     * group-page back sequence, or with nextState 1 and GameState.selectedStage set after a level
     * is picked.
     */
    public void show() {
        running = true;
        selectFrame = 0;
        blinkTimer = 0;
        selectedLevel = -1;
        phase = 0;
        active = true;
        iconScales[0] = 1.0f;
        iconScales[1] = 1.0f;
        iconScales[2] = 1.0f;
        iconScales[3] = 1.0f;
        groupChosen = false;
        scrollState = 0;
        waitFrames = 0;
        scrollSpeed = 0.2f;

        while (active) {
            if (phase == 0) {
                drawGroupSelect();
                game.c().a(R.drawable.scr_level, 0, 0);
                game.b(40);

                while (running) {
                    game.f();
                    game.e().c();
                    game.e().a();
                    drawGroupSelect();
                    handleGroupInput();

                    // This check runs right after input, so an index of 6 never reaches
                    // drawGroupSelect. That call would otherwise pass -1 as an image and step
                    // selectFrame to 7, past the end of the array.
                    if (activeGroupIconIds[selectFrame] == -1) {
                        GameState.nextState = 0;
                        active = false;
                        break;
                    }

                    // Runs after the check, so it can clear running and set phase 1 on the same
                    // frame. The outer loop then opens the level page.
                    updateGroupTransition();
                    game.g();
                }

                // Every way out of the frame loop either clears running or breaks. Setting it
                // again lets the next phase's loop run.
                running = true;
                game.c(40);
            } else if (phase == 1) {
                drawLevelButtons();
                game.c().a(R.drawable.scr_level, 0, 0);
                game.c().a(levelImageIds[GameState.levelGroup], 1, 1);
                game.c().d(1, GameState.offsetY / 2 + 0);
                game.b(40);

                while (running) {
                    game.f();
                    game.e().c();
                    game.e().a();
                    drawLevelButtons();
                    handleLevelInput();

                    // Going back from the level page restores the group page to its starting look
                    // so that another group can be chosen. running stays true, and the scroll
                    // fields are reset below.
                    if (activeGroupIconIds[selectFrame] == -1) {
                        phase = 0;
                        selectFrame = 0;
                        blinkTimer = 0;
                        iconScales[0] = 1.0f;
                        iconScales[1] = 1.0f;
                        iconScales[2] = 1.0f;
                        iconScales[3] = 1.0f;
                        groupChosen = false;
                        break;
                    }

                    game.g();
                }

                running = true;
                // Lets the next group choice replay updateGroupTransition from stage 0 with a
                // speed of 0.2.
                scrollState = 0;
                waitFrames = 0;
                scrollSpeed = 0.2f;
                game.c(40);
            }
        }
    }
}
