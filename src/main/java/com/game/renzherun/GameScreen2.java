/*
 * Runs one play session. A ring of 200 path rows is filled from the PathData tables, scrolled by
 * GameState.scale, drawn, and tested against the ball each frame. run drives each round: reset,
 * path generation, an optional speed screen, then a per-frame loop whose order matters, because
 * the tap and contact window from earlier frames decide a flip before velocity, path refill,
 * scroll and collision run. generatePath writes at writeIndex and drawAndUpdate frees rows at
 * scroller.frameIndex, with -1 in column 0 marking a free row. The score is kept as decimal digits
 * and merged into a ten-row high-score table when a round ends. The pause, game-over and speed
 * screens each run their own frame loop and return a boolean that says whether play should end.
 */
package com.game.renzherun;

import java.util.Random;

import oms.GameEngine.GameContext;

public class GameScreen2
{
    private final short bufferSize = 200;
    private final int digitCount = 11;
    private final float animStep = 0.1F;
    private final int noValue = -1;
    private final int selectedOne = 1;
    private final int pauseIconX = 300;
    private final int pauseIconY = 34;
    private final int rightOptionX = 130;
    private final int rightOptionY = 240;
    private final int leftOptionX = 200;
    private final int leftOptionY = 240;
    /**
     * Pause icon frames, indexed by pauseIconFrame from 0 to 2; the pause menu steps through them
     * as it opens and closes.
     */
    private final int[] pauseFrames = { R.drawable.act_pause00, R.drawable.act_pause01, R.drawable.act_pause02 };
    /**
     * Pause menu option frames: leftOptionFrames is drawn at (200, 240) and rightOptionFrames at
     * (130, 240), each indexed 0 to 3 as the menu slides in and back out.
     */
    private final int[] leftOptionFrames = { R.drawable.act_pause06, R.drawable.act_pause05, R.drawable.act_pause04, R.drawable.act_pause03 };
    private final int[] rightOptionFrames = { R.drawable.act_pause0a, R.drawable.act_pause09, R.drawable.act_pause08, R.drawable.act_pause07 };
    /**
     * Digit sprites indexed by digit value 0..9, used for the in-game score and for the best row
     * of the table.
     */
    private final int[] smallDigitSprites = { R.drawable.act_smallnumber00, R.drawable.act_smallnumber01, R.drawable.act_smallnumber02, R.drawable.act_smallnumber03, R.drawable.act_smallnumber04, R.drawable.act_smallnumber05, R.drawable.act_smallnumber06, R.drawable.act_smallnumber07, R.drawable.act_smallnumber08, R.drawable.act_smallnumber09 };
    /**
     * Large digits for the final score on the game-over screen, indexed by digit value.
     */
    private final int[] gameOverDigitSprites = { R.drawable.act_gameover03, R.drawable.act_gameover04, R.drawable.act_gameover05, R.drawable.act_gameover06, R.drawable.act_gameover07, R.drawable.act_gameover08, R.drawable.act_gameover09, R.drawable.act_gameover0a, R.drawable.act_gameover0b, R.drawable.act_gameover0c };
    /**
     * Indexed by table row 0..9 as returned by insertHighScore, not by digit value.
     */
    private final int[] gameOverDigitSpritesAlt = { R.drawable.act_gameover0e, R.drawable.act_gameover0f, R.drawable.act_gameover10, R.drawable.act_gameover11, R.drawable.act_gameover12, R.drawable.act_gameover13, R.drawable.act_gameover14, R.drawable.act_gameover15, R.drawable.act_gameover16, R.drawable.act_gameover0d };
    /**
     * Pressed-button frame list: index 0 is idle, a press sets 1, each loop moves one entry on,
     * and reaching the -1 fires the button's action. Repeated entries hold the last picture for
     * extra frames. The game-over and speed screens both use this list for their bottom button.
     */
    private final int[] bottomButtonSprites = { R.drawable.act_pause07, R.drawable.act_pause08, R.drawable.act_pause09, R.drawable.act_pause0a, R.drawable.act_pause0a, R.drawable.act_pause0a, R.drawable.act_pause0a, -1 };
    /**
     * Same scheme for the game-over top button, ending at index 4.
     */
    private final int[] gameOverButtonSprites = { R.drawable.act_pause0b, R.drawable.act_pause0c, R.drawable.act_pause0d, R.drawable.act_pause0e, -1 };
    private final int resultCenterX = 165;
    private final int centerY = 240;
    /**
     * Same scheme for the speed screen's start button, ending at index 7.
     */
    private final int[] speedSelectSprites = { R.drawable.act_selectspeed01, R.drawable.act_selectspeed02, R.drawable.act_selectspeed03, R.drawable.act_selectspeed04, R.drawable.act_selectspeed04, R.drawable.act_selectspeed04, R.drawable.act_selectspeed04, -1 };
    /**
     * Index 0 is drawn as a fixed sprite; indexes 1 to 5 match GameState.currentLevel.
     */
    private final int[] speedIconSprites = { R.drawable.act_selectspeed06, R.drawable.act_selectspeed07, R.drawable.act_selectspeed08, R.drawable.act_selectspeed09, R.drawable.act_selectspeed0a, R.drawable.act_selectspeed0b };
    /**
     * Kept between pauses; reset sets it to 0, and closing the menu with choice 0 winds it back to
     * 0.
     */
    private int pauseIconFrame;
    private GameContext engine;
    private Player ball;
    private PlayerState scroller;
    private StageData sprites;
    private SmokeEffect flipEffect;
    private DartTrap darts;
    private SaveData saveData;
    /**
     * Collision candidates for the current frame. queueItem fills them during the ring walk and
     * caps them at four, and -1 in queuedSprites marks the end.
     */
    private int[] queuedSprites;
    private int[] queuedX;
    private int[] queuedY;
    private int[] queuedIndices;
    private int[][] segmentBuffer;
    private Random random;
    private int rightOptionFrame;
    private int leftOptionFrame;
    private int menuTimer;
    /**
     * Decimal score, least significant digit first, one digit per entry.
     */
    private int[] scoreDigits;
    /**
     * Index of the highest digit that gets drawn; only carries in addScore raise it.
     */
    private int scoreLength;
    /**
     * Generation cursor: the PathData group and variant being copied, and the next step in it.
     * Together with writeIndex, it lets generatePath resume a variant that a full ring cut off.
     */
    private int pathGroup;
    private int pathVariant;
    private int segmentStep;
    /**
     * Next ring slot to write. scroller.frameIndex is the oldest live row, and generation stops
     * when writeIndex reaches an occupied slot.
     */
    private int writeIndex;
    /**
     * Pause menu phase: 0 slides in, 1 waits for a choice, 2 slides out, 3 acts on menuChoice.
     */
    private int menuState;
    private int menuChoice;
    /**
     * Ball position before this frame's move; resolveCollisions replays the move from here.
     */
    private float prevX;
    private float prevY;
    /**
     * Zoom and slide factor from 0 to 1, shared by the game-over and speed screens; each resets it
     * on entry.
     */
    private float animProgress;
    private int queueCount;
    /**
     * paused stops both movement and collision handling in drawAndUpdate, while speedSelecting
     * stops only movement.
     */
    private boolean paused;
    private boolean speedSelecting;

    /**
     * Stores the shared game objects. The ring rows start as zeros rather than -1, so reset must
     * run before generatePath or drawAndUpdate reads the ring.
     */
    public GameScreen2(GameContext engine, Player player, PlayerState scroller, StageData sprites, SmokeEffect flipEffect, DartTrap darts, SaveData saveData)
    {
        this.engine = engine;
        this.ball = player;
        this.scroller = scroller;
        this.sprites = sprites;
        this.flipEffect = flipEffect;
        this.darts = darts;
        this.saveData = saveData;
        // Four entries each, matching queueItem's cap.
        this.queuedSprites = new int[4];
        this.queuedX = new int[4];
        this.queuedY = new int[4];
        this.queuedIndices = new int[4];
        // Ring of path rows holding [element index, x, world y]; -1 in column 0 marks a free row.
        this.segmentBuffer = new int[this.bufferSize][3];
        this.random = new Random();
        this.scoreDigits = new int[11];
    }

    /**
     * generatePath passes a group's variant count as bound to pick a variant index.
     */
    private int randomInt(int from, int bound)
    {
        // The first argument is not used. The result is taken modulo bound, and a zero
        // bound throws ArithmeticException.
        return Math.abs(this.random.nextInt()) % bound;
    }

    /**
     * Collects up to four elements whose sprite overlaps the ball's running frame at its world
     * position. Further ones in the same frame are dropped. The four excluded sprites never
     * collide. ringIndex is the row's ring index.
     */
    private void queueItem(int spriteRes, int x, int y, int ringIndex)
    {
        // These four element sprites are skipped before the overlap test, so they are drawn but
        // never queued and never stop the ball.
        if ((spriteRes == R.drawable.act_elements0304) || (spriteRes == R.drawable.act_elements0406) || (spriteRes == R.drawable.act_elements0407) || (spriteRes == R.drawable.act_elements0408)) {
            return;
        }
        // The overlap uses the ball's position after this frame's move, since drawAndUpdate calls
        // updatePosition before walking the ring. Entries keep world y, not screen y, to match the
        // ball's world coordinates.
        if ((this.queueCount < 4) && (this.engine.getGraphics().overlaps(GameState.runFrameRes, (int)this.ball.worldX, (int)this.ball.worldY, spriteRes, x, y)))
        {
            this.queuedSprites[this.queueCount] = spriteRes;
            this.queuedIndices[this.queueCount] = ringIndex;
            this.queuedX[this.queueCount] = x;
            this.queuedY[this.queueCount] = y;
            this.queueCount += 1;
        }
    }

    /**
     * Writes step segmentStep of the current variant at writeIndex and advances both. The row's y
     * is the previous row's y plus the step's own y plus the gap. With a previous y of
     * 500, a step y of 40 and a gap of 22, the row gets 562. Returns true when the slot after it
     * is still occupied, which means the ring is full and generation must stop. Returns false when
     * there is room.
     */
    private boolean appendSegment(int gap)
    {
        boolean ringFull = true;
        int previous = previousIndex();
        this.segmentBuffer[this.writeIndex][0] = PathData.variantSegments[this.pathGroup][this.pathVariant][(this.segmentStep * 3)];
        this.segmentBuffer[this.writeIndex][1] = PathData.variantSegments[this.pathGroup][this.pathVariant][(1 + this.segmentStep * 3)];
        // Unlike fillSegments, the step's y is added whole here, because this is a variant's first
        // step and there is no earlier step to subtract.
        this.segmentBuffer[this.writeIndex][2] = (this.segmentBuffer[previous][2] + PathData.variantSegments[this.pathGroup][this.pathVariant][(2 + this.segmentStep * 3)] + gap);
        this.segmentStep += 1;
        this.writeIndex += 1;
        if (this.writeIndex == this.bufferSize) {
            this.writeIndex = 0;
        }
        // The slot just moved to is tested, not the one written; an occupied slot means the next
        // write would overwrite a row drawAndUpdate still uses.
        if (this.segmentBuffer[this.writeIndex][0] == -1) {
            ringFull = false;
        }
        return ringFull;
    }

    private boolean collides(int px, int py, int spriteRes, int x, int y)
    {
        // The same call as the touch tests but with all margins 0, so it checks a single point
        // against the element sprite at (x, y).
        return this.engine.getGraphics().hitTest(px, py, 0, 0, 0, 0, spriteRes, x, y);
    }

    /**
     * Restores the ball, scroller, effects and path state for a new round and reloads the opening
     * section. generatePath then continues variant 0 of group 0 from the segmentStep left here,
     * which equals the number of opening rows copied.
     */
    private void reset()
    {
        this.ball.reset();
        this.scroller.reset();
        // scale is subtracted from world y to get screen y, so zero makes the two equal at the
        // start.
        GameState.scale = 0.0F;
        // Starting position and the level-1 base targetY; run adds the level boost after reset.
        this.ball.worldX = 91.0F;
        this.ball.worldY = 117.0F;
        this.ball.targetY = 4.5F;
        for (int i = 0; i < 3; i++) {
            this.flipEffect.alive[i] = false;
        }
        this.flipEffect.nextSlot = 0;
        this.darts.start(1);
        this.paused = false;
        this.pauseIconFrame = 0;
        this.rightOptionFrame = 0;
        this.leftOptionFrame = 0;
        this.menuTimer = 0;
        this.pathGroup = 0;
        this.pathVariant = 0;
        this.segmentStep = 0;
        this.writeIndex = 0;
        // Only column 0 needs clearing, because -1 there is what every reader of the ring checks.
        for (int j = 0; j < this.bufferSize; j++) {
            this.segmentBuffer[j][0] = -1;
        }
        // copy the fixed opening section into the ring buffer
        while (PathData.startSegments[(this.segmentStep * 3)] != -1)
        {
            this.segmentBuffer[this.segmentStep][0] = PathData.startSegments[(this.segmentStep * 3)];
            this.segmentBuffer[this.segmentStep][1] = PathData.startSegments[(1 + this.segmentStep * 3)];
            this.segmentBuffer[this.segmentStep][2] = PathData.startSegments[(2 + this.segmentStep * 3)];
            this.segmentStep += 1;
            this.writeIndex += 1;
            // An opening section that reaches 200 rows stops copying at the ring's end, with
            // writeIndex back at 0.
            if (this.writeIndex == this.bufferSize)
            {
                this.writeIndex = 0;
                break;
            }
        }
        for (int k = 0; k < 11; k++) {
            this.scoreDigits[k] = 0;
        }
        this.scoreLength = 0;
    }

    /**
     * Runs two bubble passes over the four slots, stopping at the first -1. Entries with equal y
     * are put in increasing x. queuedY is not swapped because the swapped pair shares it. Any
     * facing other than 1 leaves the queue untouched.
     */
    private void sortQueue(int facing)
    {
        if (facing == 1)
        {
            for (int i = 0; i < 2; i++)
            {
                // Comparing j with j + 1 for j up to 2 covers all four slots; the -1 check stops
                // early on a shorter queue.
                for (int j = 0; (j < 3) && (this.queuedSprites[(j + 1)] != -1); j++)
                {
                    if ((this.queuedY[j] == this.queuedY[(j + 1)]) && (this.queuedX[j] > this.queuedX[(j + 1)]))
                    {
                        int k = this.queuedX[j];
                        this.queuedX[j] = this.queuedX[(j + 1)];
                        this.queuedX[(j + 1)] = k;
                        int m = this.queuedSprites[j];
                        this.queuedSprites[j] = this.queuedSprites[(j + 1)];
                        this.queuedSprites[(j + 1)] = m;
                        int n = this.queuedIndices[j];
                        this.queuedIndices[j] = this.queuedIndices[(j + 1)];
                        this.queuedIndices[(j + 1)] = n;
                    }
                }
            }
            return;
        }
    }

    /**
     * Raises targetY and jumpSpeed a little every frame, with smaller steps once targetY passes 7,
     * 11 and 15. From the level-1 base of 4.5, the bottom tier adds 0.002 a frame, so reaching 7
     * takes 1250 frames. jumpSpeed is the horizontal step set in updateVelocity, and targetY
     * multiplies the gaps generatePath leaves between variants.
     */
    private void increaseSpeed()
    {
        if (this.ball.targetY > 15.0F)
        {
            this.ball.targetY += 0.0008D;
            this.ball.jumpSpeed += 0.0002D;
        }
        else if (this.ball.targetY > 11.0F)
        {
            this.ball.targetY += 0.001D;
            this.ball.jumpSpeed += 0.00032D;
        }
        else if (this.ball.targetY > 7.0F)
        {
            this.ball.targetY += 0.0014D;
            this.ball.jumpSpeed += 0.00045D;
        }
        else
        {
            this.ball.targetY += 0.002D;
            this.ball.jumpSpeed += 0.00065D;
        }
    }

    private void drawResultBanner(int row)
    {
        // row is the table row from insertHighScore; -1 means the score made no row.
        if (row == -1) {
            return;
        }
        // Both sprites grow and slide out from (165, 240) as animProgress rises; at 1.0 the banner
        // sits at (220, 305).
        this.engine.getGraphics().drawScaled(R.drawable.act_gameover02, 165 + (int)(55.0F * this.animProgress), 240 + (int)(65.0F * this.animProgress), 41, 0.0F, this.animProgress);
        // At full size the row sprite sits at (220, 354). The array has ten entries, one for each
        // row 0..9.
        this.engine.getGraphics().drawScaled(this.gameOverDigitSpritesAlt[row], 165 + (int)(55.0F * this.animProgress), 240 + (int)(114.0F * this.animProgress), 41, 0.0F, this.animProgress);
    }

    private void drawBackground()
    {
        this.engine.getGraphics().draw(this.sprites.backgroundSprites[0], 160, 240, 0);
    }

    /**
     * Adds points plus a level bonus, computed as ((level - 1) * points) >> 2 because * binds
     * tighter than >>. At level 3 with 7 points the bonus is 14 >> 2 = 3, so the total is 10: 0
     * goes to the units and 1 to the tens.
     */
    private void addScore(int points)
    {
        int bonus = (GameState.currentLevel - 1) * points >> 2;
        int total = points + bonus;
        int tens = total / 10;
        this.scoreDigits[0] += (total - tens * 10);
        this.scoreDigits[1] += tens;
        // carry over into the next decimal digit
        for (int m = 0; m < 11; m++)
        {
            // One pass from the lowest digit lets a carry into m + 1 be handled in the same pass.
            // With digits 8, 9 and a total of 5, the units become 13 and then 3 with a carry, the
            // tens become 10 and then 0 with a carry into the hundreds, and scoreLength becomes 2.
            if (this.scoreDigits[m] >= 10)
            {
                this.scoreDigits[m] -= 10;
                this.scoreDigits[(1 + m)] += 1;
                // drawScore and runGameOver draw digits from scoreLength down to 0, so this sets
                // how many digits show.
                if (this.scoreLength < m + 1) {
                    this.scoreLength = (m + 1);
                }
            }
        }
    }

    /**
     * Fills free ring slots, first by finishing the current variant and then by chaining new ones,
     * until writeIndex reaches an occupied slot. Each new variant's group is the finished
     * variant's header[2] XOR 1. Its first row is placed after a gap sized by how far its
     * header[0] start x lies from the old exit x.
     */
    private void generatePath()
    {
        // These record the first three variants picked in this call only; they restart at -1 on
        // every call, so the neighbor pattern below restarts each time the ring is refilled.
        int thirdVariant = -1;
        int secondVariant = -1;
        int firstVariant = -1;
        // fillSegments runs first so an unfinished variant is continued before a new one is
        // picked. Its true result (ring full) ends the loop, as does an occupied next slot.
        while ((this.segmentBuffer[this.writeIndex][0] == -1) && (!fillSegments()))
        {
            // exit x of the finished variant, shifted toward the opposite wall
            int exitX;
            if (PathData.variantHeaders[this.pathGroup][this.pathVariant][2] == 0) {
                // segmentStep - 1 is the variant's last real step, because fillSegments stopped on
                // its -1 sentinel.
                exitX = PathData.variantSegments[this.pathGroup][this.pathVariant][(1 + (this.segmentStep - 1) * 3)] + 17;
            } else {
                exitX = PathData.variantSegments[this.pathGroup][this.pathVariant][(1 + (this.segmentStep - 1) * 3)] - 17;
            }
            this.pathGroup = (PathData.variantHeaders[this.pathGroup][this.pathVariant][2] ^ 0x1);
            // The first pick is random. The second is its neighbor: one lower, unless the first
            // was 0. The third keeps going the same way, or jumps to firstVariant + 1 when the
            // second hit 0 below the first. So a first pick of 3 gives 3, 2, 1; 1 gives 1, 0, 2; 0
            // gives 0, 1, 2. Later picks are random.
            if (firstVariant == -1)
            {
                this.pathVariant = randomInt(0, PathData.variantCounts[this.pathGroup]);
                firstVariant = this.pathVariant;
            }
            else if (secondVariant == -1)
            {
                if (firstVariant != 0) {
                    this.pathVariant -= 1;
                } else {
                    this.pathVariant += 1;
                }
                secondVariant = this.pathVariant;
            }
            else if (thirdVariant == -1)
            {
                if (secondVariant < firstVariant)
                {
                    if (secondVariant != 0) {
                        this.pathVariant -= 1;
                    } else {
                        this.pathVariant = firstVariant + 1;
                    }
                }
                else
                {
                    this.pathVariant += 1;
                }
                thirdVariant = this.pathVariant;
            }
            else
            {
                this.pathVariant = randomInt(0, PathData.variantCounts[this.pathGroup]);
            }
            this.segmentStep = 0;
            // frames needed to cross horizontally to the new variant's start
            float f = (exitX > PathData.variantHeaders[this.pathGroup][this.pathVariant][0] ? (exitX - PathData.variantHeaders[this.pathGroup][this.pathVariant][0]) / this.ball.jumpSpeed : (PathData.variantHeaders[this.pathGroup][this.pathVariant][0] - exitX) / this.ball.jumpSpeed) - 5.0F;
            // For exitX 120, a start x of 60 and jumpSpeed 4, f is 60 / 4 - 5 = 10, and with
            // targetY 4.5 the gap is 45. The floor of 1 keeps a gap of at least targetY for starts
            // close to the exit.
            if (f < 1.0F) {
                f = 1.0F;
            }
            // appendSegment writes step 0 with the gap, so fillSegments can then subtract a
            // previous step's y. Stopping on either true result keeps writes from running into the
            // oldest live row.
            if ((appendSegment((int)(f * this.ball.targetY))) || (fillSegments())) {
                break;
            }
        }
    }

    /**
     * Moves GameState.currentLevel one step. 0 lowers it but not below 1, 1 raises it but not
     * above 5, and each change plays a click; other values do nothing. The 1..5 range matches
     * speedIconSprites indexes 1..5.
     */
    private void adjustSpeed(int step)
    {
        if ((step == 0) && (GameState.currentLevel != 1))
        {
            this.engine.getAudio().play(0, R.raw.sfx_click_02);
            GameState.currentLevel--;
        }
        if ((step != 1) || (GameState.currentLevel == 5)) {
            return;
        }
        this.engine.getAudio().play(0, R.raw.sfx_click_02);
        GameState.currentLevel++;
    }

    /**
     * Ring predecessor of writeIndex, so 0 maps to 199. appendSegment and fillSegments read that
     * row's y as the base for the new row.
     */
    private int previousIndex()
    {
        if (this.writeIndex == 0) {
            return -1 + this.bufferSize;
        }
        return -1 + this.writeIndex;
    }

    /**
     * Copies the rest of the current variant up to its -1 sentinel. It returns true as soon as the
     * next slot is occupied (ring full) and false when the variant ends with room left.
     * segmentStep must be at least 1, since each row adds the difference between this step's y and
     * the previous step's. With a previous row at 562 and step y values 40 then 70, the new row
     * gets 592.
     */
    private boolean fillSegments()
    {
        while (PathData.variantSegments[this.pathGroup][this.pathVariant][(this.segmentStep * 3)] != -1)
        {
            int i = previousIndex();
            this.segmentBuffer[this.writeIndex][0] = PathData.variantSegments[this.pathGroup][this.pathVariant][(this.segmentStep * 3)];
            this.segmentBuffer[this.writeIndex][1] = PathData.variantSegments[this.pathGroup][this.pathVariant][(1 + this.segmentStep * 3)];
            this.segmentBuffer[this.writeIndex][2] = (this.segmentBuffer[i][2] + PathData.variantSegments[this.pathGroup][this.pathVariant][(2 + this.segmentStep * 3)] - PathData.variantSegments[this.pathGroup][this.pathVariant][(2 + (this.segmentStep - 1) * 3)]);
            this.segmentStep += 1;
            this.writeIndex += 1;
            if (this.writeIndex == this.bufferSize) {
                this.writeIndex = 0;
            }
            if (this.segmentBuffer[this.writeIndex][0] != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the horizontal step from facing: 0 subtracts jumpSpeed from worldX and any other value
     * adds it. While the ball is less than 200 below scale, the scroll speed is that distance over
     * 200 times currentY, so 100 below with currentY 6 scrolls 3 a frame. From 200 on, scrolling
     * matches currentY.
     */
    private void updateVelocity()
    {
        if (this.ball.facing == 0) {
            this.ball.velocityY = (-this.ball.jumpSpeed);
        } else {
            this.ball.velocityY = this.ball.jumpSpeed;
        }
        if (this.ball.worldY - GameState.scale < 200.0F) {
            this.scroller.speed = (this.ball.worldY - GameState.scale) / 200.0F * this.ball.currentY;
        } else {
            this.scroller.speed = this.ball.currentY;
        }
    }

    /**
     * Skipped in Player states 5 and 6. Points equal the integer part of this frame's scroll, so a
     * speed of 3.7 scores 3 and any speed below 1 scores nothing.
     */
    private void advanceScroll()
    {
        if ((Player.state == 5) || (Player.state == 6)) {
            return;
        }
        GameState.scale += this.scroller.speed;
        addScore((int)this.scroller.speed);
    }

    /**
     * prevX and prevY are saved before the state check, so resolveCollisions has this frame's
     * starting point even when states 5 and 6 hold the ball still.
     */
    private void updatePosition()
    {
        this.prevX = this.ball.worldX;
        this.prevY = this.ball.worldY;
        if ((Player.state == 5) || (Player.state == 6)) {
            return;
        }
        // velocityY is the horizontal step and currentY the vertical one, both here and in
        // resolveCollisions.
        this.ball.worldX += this.ball.velocityY;
        this.ball.worldY += this.ball.currentY;
    }

    /**
     * Moves the ball unless paused or in speed select, then walks the live rows from
     * scroller.frameIndex. Each row is drawn at screen y = world y - scale and queued for
     * collision. Rows scrolled above -68 are freed from the front of the ring, and the walk stops
     * after the first row drawn below 548. Collisions and the contact window run only when not
     * paused, and the score is drawn last.
     */
    private void drawAndUpdate()
    {
        // hit is cleared on each call and set again below only while spriteGroup counts down, so
        // it always describes the current contact window.
        this.ball.hit = false;
        if ((!this.paused) && (!this.speedSelecting)) {
            updatePosition();
        }
        clearQueue();
        // Walking forward from the oldest live row visits rows in ring order, which is also the
        // order the freeing step below removes them in.
        int j = this.scroller.frameIndex;
        while (this.segmentBuffer[j][0] != -1)
        {
            int i = this.segmentBuffer[j][2] - (int)GameState.scale;
            this.engine.getGraphics().draw(this.sprites.elementSprites[this.segmentBuffer[j][0]], this.segmentBuffer[j][1], i, this.segmentBuffer[j][1] >> 3);
            queueItem(this.sprites.elementSprites[this.segmentBuffer[j][0]], this.segmentBuffer[j][1], this.segmentBuffer[j][2], j);
            // drop segments that scrolled off the top
            if (i < -68)
            {
                // The row freed is the one at frameIndex, not j, so rows leave from the front of
                // the ring in order while y grows along it.
                this.segmentBuffer[this.scroller.frameIndex][0] = -1;
                this.scroller.frameIndex += 1;
                if (this.scroller.frameIndex == this.bufferSize) {
                    this.scroller.frameIndex = 0;
                }
            }
            // A row past 548 has already been drawn and queued before the walk stops.
            if (i > 548) {
                break;
            }
            j++;
            if (j == this.bufferSize) {
                j = 0;
            }
        }
        if (!this.paused)
        {
            resolveCollisions();
            // resolveCollisions sets spriteGroup to 1 on a side contact. The count then runs 1, 2,
            // 0 over this call and the next, so hit stays true for two calls and tryFlip, which
            // runs earlier in each following frame, sees it twice.
            if (this.ball.spriteGroup != 0)
            {
                this.ball.hit = true;
                this.ball.spriteGroup += 1;
                if (this.ball.spriteGroup >= 3) {
                    this.ball.spriteGroup = 0;
                }
            }
        }
        drawScore();
    }

    /**
     * Buffers a tap as a flip request. A touch while Player.state is not 0 sets airborne and
     * restarts reserved at 0, and the increment runs first so the touch frame starts at 0. The
     * request holds on the touch frame and the ten after it, lapsing once reserved reaches 11; a
     * held touch keeps renewing it.
     */
    private void updateFlipTimer()
    {
        if (this.ball.airborne)
        {
           ball.reserved+=1;
            if (ball.reserved > 10) {
                this.ball.airborne = false;
            }
        }
        if ((this.engine.getInput().isTouched()) && (Player.state != 0))
        {
            this.ball.airborne = true;
            this.ball.reserved = 0;
        }
    }

    /**
     * A flip needs both a buffered tap and the contact window from drawAndUpdate. It reverses
     * facing, spends the tap and zeros spriteGroup, so the next drawAndUpdate leaves hit false.
     * Smoke appears 17 pixels from Player.screenX: at x - 17 for facing 1 and at x + 17 for facing
     * 0.
     */
    private void tryFlip()
    {
        if ((Player.state == 5) || (Player.state == 6)) {
            return;
        }
        if ((this.ball.airborne) && (this.ball.hit))
        {
            this.ball.facing ^= 0x1;
            this.ball.airborne = false;
            this.ball.spriteGroup = 0;
            if (this.ball.facing == 1) {
                this.flipEffect.spawn(Player.screenX - 17, Player.screenY - 8, this.ball.facing);
            } else {
                this.flipEffect.spawn(17 + Player.screenX, Player.screenY - 8, this.ball.facing);
            }
            Player.setState(4);
            this.engine.getAudio().play(0, R.raw.sfx_flip);
        }
    }

    /**
     * Only the sprite slots are reset. The -1 in queuedSprites is what sortQueue and
     * resolveCollisions stop on, so stale x, y and index values are never read.
     */
    private void clearQueue()
    {
        this.queuedSprites[0] = -1;
        this.queuedSprites[1] = -1;
        this.queuedSprites[2] = -1;
        this.queuedSprites[3] = -1;
        this.queueCount = 0;
    }

    /**
     * Each queued element is re-tested first, because resolving an earlier one may already have
     * moved the ball clear of it. A hit is resolved by replaying the last move in tenths n = 0..10
     * from prevX, prevY, probing the leading side and the bottom corners, and placing the ball at
     * the tenth before the first contact. A contact at n = 0 places the ball a tenth behind the
     * start.
     */
    private void resolveCollisions()
    {
        sortQueue(this.ball.facing);
        for (int i = 0; (i < 4) && (this.queuedSprites[i] != -1); i++)
        {
            int spriteRes = this.queuedSprites[i];
            int x = this.queuedX[i];
            int y = this.queuedY[i];
            if (this.engine.getGraphics().overlaps(GameState.runFrameRes, (int)this.ball.worldX, (int)this.ball.worldY, spriteRes, x, y))
            {
                int sx = (int)this.prevX;
                int sy = (int)this.prevY;
                // replay the last move in tenths to find the point of contact
                for (int n = 0; n != 11; n++)
                {
                    // With facing 0, worldX falls, so the leading side is ox - spriteHeight. The
                    // other branch mirrors every probe.
                    if (this.ball.facing == 0)
                    {
                        // Side probes sit on the leading side at sy - spriteOffsetY, sy +
                        // spriteOffsetX and sy.
                        int ox = (int)(this.prevX + this.ball.velocityY * (n * 0.1F));
                        // side contact: stop horizontally, then look for the floor
                        if ((collides(ox - this.ball.spriteHeight, sy - this.ball.spriteOffsetY, spriteRes, x, y)) || (collides(ox - this.ball.spriteHeight, sy + this.ball.spriteOffsetX, spriteRes, x, y)) || (collides(ox - this.ball.spriteHeight, sy, spriteRes, x, y)))
                        {
                            // For prevX 100, velocityY -4 and a contact at n = 3, worldX becomes
                            // 100 - 4 * 0.2 = 99.2; a contact at n = 0 gives 100.4.
                            this.ball.worldX = (this.prevX + this.ball.velocityY * ((n - 1) * 0.1F));
                            this.ball.spriteGroup = 1;
                            // The remaining tenths are then scanned for the floor from the same n.
                            // If none is found, worldY keeps the full move from updatePosition.
                            for (; n != 11; n++)
                            {
                                int oy = (int)(this.prevY + this.ball.currentY * (n * 0.1F));
                                // Floor probes sit one pixel inside both bottom corners, at worldX
                                // - spriteHeight + 1 and worldX + spriteWidth - 1, one pixel below
                                // y + spriteOffsetX.
                                if ((collides((int)this.ball.worldX - this.ball.spriteHeight + 1, this.ball.spriteOffsetX + oy + 1, spriteRes, x, y)) || (collides((int)this.ball.worldX + this.ball.spriteWidth - 1, oy + this.ball.spriteOffsetX + 1, spriteRes, x, y)))
                                {
                                    this.ball.worldY = (this.prevY + this.ball.currentY * ((n - 1) * 0.1F));
                                    break;
                                }
                            }
                            // This break leaves only the tenth loop; the outer loop goes on to the
                            // next queued element.
                            break;
                        }
                        // The side probe at step n uses the y of step n - 1, because sy only
                        // advances here. X is checked first, so a wall wins over the floor in the
                        // same tenth.
                        sy = (int)(this.prevY + this.ball.currentY * (n * 0.1F));
                        // floor contact: stop vertically, then look for a wall
                        if ((collides(ox - this.ball.spriteHeight + 1, this.ball.spriteOffsetX + sy + 1, spriteRes, x, y)) || (collides(this.ball.spriteWidth + ox - 1, this.ball.spriteOffsetX + sy + 1, spriteRes, x, y)))
                        {
                            // After a floor contact, worldY is fixed and x is swept on at that
                            // height. If no wall turns up, worldX keeps the full move and
                            // spriteGroup is not touched, so landing alone does not open the flip
                            // window.
                            this.ball.worldY = (this.prevY + this.ball.currentY * ((n - 1) * 0.1F));
                            while (n != 11)
                            {
                                int sweepX = (int)(this.prevX + this.ball.velocityY * (n * 0.1F));
                                if ((!collides(sweepX - this.ball.spriteHeight, (int)this.ball.worldY - this.ball.spriteOffsetY, spriteRes, x, y)) && (!collides(sweepX - this.ball.spriteHeight, this.ball.spriteOffsetX + (int)this.ball.worldY, spriteRes, x, y)) && (!collides(sweepX - this.ball.spriteHeight, (int)this.ball.worldY, spriteRes, x, y)))
                                {
                                    n++;
                                    continue;
                                }
                                this.ball.worldX = (this.prevX + this.ball.velocityY * ((n - 1) * 0.1F));
                                this.ball.spriteGroup = 1;
                                break;
                            }
                            break;
                        }
                    }
                    else
                    {
                        // Mirror of the facing-0 branch: the leading side is ox + spriteHeight and
                        // the far bottom corner is x - spriteWidth + 1.
                        int ox = (int)(this.prevX + this.ball.velocityY * (n * 0.1F));
                        if ((collides(ox + this.ball.spriteHeight, sy - this.ball.spriteOffsetY, spriteRes, x, y)) || (collides(ox + this.ball.spriteHeight, sy + this.ball.spriteOffsetX, spriteRes, x, y)) || (collides(ox + this.ball.spriteHeight, sy, spriteRes, x, y)))
                        {
                            this.ball.worldX = (this.prevX + this.ball.velocityY * ((n - 1) * 0.1F));
                            this.ball.spriteGroup = 1;
                            for (; n != 11; n++)
                            {
                                int oy = (int)(this.prevY + this.ball.currentY * (n * 0.1F));
                                if ((collides((int)this.ball.worldX + this.ball.spriteHeight - 1, this.ball.spriteOffsetX + oy + 1, spriteRes, x, y)) || (collides((int)this.ball.worldX - this.ball.spriteWidth + 1, oy + this.ball.spriteOffsetX + 1, spriteRes, x, y)))
                                {
                                    this.ball.worldY = (this.prevY + this.ball.currentY * ((n - 1) * 0.1F));
                                    break;
                                }
                            }
                            break;
                        }
                        sy = (int)(this.prevY + this.ball.currentY * (n * 0.1F));
                        if ((collides(this.ball.spriteHeight + ox - 1, this.ball.spriteOffsetX + sy + 1, spriteRes, x, y)) || (collides(ox - this.ball.spriteWidth + 1, this.ball.spriteOffsetX + sy + 1, spriteRes, x, y)))
                        {
                            this.ball.worldY = (this.prevY + this.ball.currentY * ((n - 1) * 0.1F));
                            while (n != 11)
                            {
                                int sweepX = (int)(this.prevX + this.ball.velocityY * (n * 0.1F));
                                if ((!collides(sweepX + this.ball.spriteHeight, (int)this.ball.worldY - this.ball.spriteOffsetY, spriteRes, x, y)) && (!collides(sweepX + this.ball.spriteHeight, this.ball.spriteOffsetX + (int)this.ball.worldY, spriteRes, x, y)) && (!collides(sweepX + this.ball.spriteHeight, (int)this.ball.worldY, spriteRes, x, y)))
                                {
                                    n++;
                                    continue;
                                }
                                this.ball.worldX = (this.prevX + this.ball.velocityY * ((n - 1) * 0.1F));
                                this.ball.spriteGroup = 1;
                                break;
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Drives Player.state from hit and currentY, leaving states 5 and 6 as they are. Without hit,
     * states 1 and 3 fall to 2. With hit in state 2, the land sound plays and the state becomes 3
     * if currentY is at least 6, else 1. A ball in state 1 that reaches currentY 6 moves to 3, so
     * a hit in state 2 at currentY 6.5 lands straight in 3.
     */
    private void handleLanding()
    {
        if ((Player.state == 5) || (Player.state == 6)) {
            return;
        }
        if ((!this.ball.hit) && ((Player.state == 1) || (Player.state == 3))) {
            Player.setState(2);
        }
        if ((this.ball.hit) && (Player.state == 2))
        {
            this.engine.getAudio().play(5, R.raw.sfx_land);
            if (this.ball.currentY >= 6.0F) {
                Player.setState(3);
            } else {
                Player.setState(1);
            }
        }
        if ((Player.state == 1) && (this.ball.currentY >= 6.0F)) {
            Player.setState(3);
        }
    }

    /**
     * Returns true only when the menu ends with choice 1; false means play goes on this frame.
     * GameState.exitRequested, key 4 or a touch near the pause icon (8-pixel margins) opens the
     * menu, which then runs its own frame loop until a choice has played out.
     */
    private boolean runPauseMenu()
    {
        if (GameState.exitRequested)
        {
            GameState.exitRequested = false;
            this.paused = true;
        }
        if (!this.paused)
        {
            // The icon's y adds offsetY and subtracts offsetX, the same formula its hit test uses,
            // so the touch area follows the drawn icon.
            this.engine.getGraphics().draw(this.pauseFrames[this.pauseIconFrame], 300, 34 - GameState.offsetX + GameState.offsetY, 41);
            if (this.engine.getInput().isKeyDown(4))
            {
                this.paused = true;
                this.engine.getAudio().play(0, R.raw.sfx_click_01);
            }
            if (this.engine.getInput().isTouched())
            {
                int x = this.engine.getInput().getTouchX();
                int y = this.engine.getInput().getTouchY();
                if (this.engine.getGraphics().hitTest(x, y, 8, 8, 8, 8, R.drawable.act_pause00, 300, 34 - GameState.offsetX + GameState.offsetY))
                {
                    this.paused = true;
                    this.engine.getAudio().play(0, R.raw.sfx_click_01);
                }
            }
        }
        if (!this.paused) {
            return false;
        }
        // The menu animation restarts from frame 0 each time it opens, and the game music stays
        // paused until the menu closes.
        this.menuState = 0;
        this.leftOptionFrame = 0;
        this.rightOptionFrame = 0;
        this.menuTimer = 0;
        this.engine.getAudio().pause(R.raw.bgm_game);
        // While paused, drawAndUpdate redraws the scene without moving the ball or resolving
        // contacts, so the frozen game shows behind the menu.
        while (this.paused)
        {
            this.engine.beginFrame();
            this.engine.getInput().clear();
            this.engine.getInput().update();
            drawBackground();
            drawAndUpdate();
            this.ball.renderSimple();
            this.flipEffect.draw();
            this.darts.draw();
            drawBlackBars();
            this.engine.getGraphics().draw(this.pauseFrames[this.pauseIconFrame], 300, 34 - GameState.offsetX + GameState.offsetY, 40);
            this.engine.getGraphics().draw(this.leftOptionFrames[this.leftOptionFrame], 200, 240, 41);
            this.engine.getGraphics().draw(this.rightOptionFrames[this.rightOptionFrame], 130, 240, 41);
            switch (this.menuState)
            {
            // menuTimer reaches 1 on every frame, so each frame is one animation step. The options
            // reach frame 3 after three frames, the pause icon stops at 2, and state 1 begins on
            // the fourth frame.
            case 0:
                // slide the menu in
                this.menuTimer++;
                if (this.menuTimer >= 1)
                {
                    this.menuTimer = 0;
                    if (this.pauseIconFrame != 2) {
                        this.pauseIconFrame++;
                    }
                    if (this.leftOptionFrame != 3)
                    {
                        this.leftOptionFrame++;
                        this.rightOptionFrame++;
                        // This break leaves the switch only, not the frame loop; menuState stays 0
                        // until leftOptionFrame reaches 3.
                        break;
                    }
                    this.menuState = 1;
                }
                break;
            case 1:
                if (this.engine.getInput().isTouched())
                {
                    int x = this.engine.getInput().getTouchX();
                    int y = this.engine.getInput().getTouchY();
                    // The option at (200, 240) is tested with the act_pause07 shape and gives
                    // choice 0; the one at (130, 240) uses act_pause0c and gives choice 1. If a
                    // touch falls in both areas, the later test wins. Key 4 also gives choice 0.
                    if (this.engine.getGraphics().hitTest(x, y, 2, 2, 2, 2, R.drawable.act_pause07, 200, 240))
                    {
                        this.menuChoice = 0;
                        this.menuState = 2;
                        this.engine.getAudio().play(0, R.raw.sfx_click_01);
                    }
                    if (this.engine.getGraphics().hitTest(x, y, 2, 2, 2, 2, R.drawable.act_pause0c, 130, 240))
                    {
                        this.menuChoice = 1;
                        this.menuState = 2;
                        this.engine.getAudio().play(0, R.raw.sfx_click_01);
                    }
                }
                if (this.engine.getInput().isKeyDown(4))
                {
                    this.menuChoice = 0;
                    this.menuState = 2;
                    this.engine.getAudio().play(0, R.raw.sfx_click_01);
                }
                break;
            // Slide-out winds back only the chosen side: choice 0 lowers the pause icon and the
            // left option, while choice 1 lowers the right option and leaves the icon open. It
            // ends when either option frame reaches 0, three frames after starting from 3.
            case 2:
                // slide the menu out
                this.menuTimer++;
                if (this.menuTimer >= 1)
                {
                    this.menuTimer = 0;
                    if ((this.pauseIconFrame != 0) && (this.menuChoice == 0)) {
                        this.pauseIconFrame--;
                    }
                    if ((this.leftOptionFrame != 0) && (this.rightOptionFrame != 0))
                    {
                        if (this.menuChoice == 0)
                        {
                            this.leftOptionFrame--;
                            break;
                        }
                        this.rightOptionFrame--;
                        break;
                    }
                    this.menuState = 3;
                }
                break;
            // Choice 0 resumes play and returns false; any other choice returns true, which run
            // treats as ending the game. Both paths clear input and exitRequested, so neither the
            // closing touch nor a pending request reopens the menu at once.
            case 3:
                if (this.menuChoice == 0)
                {
                    this.paused = false;
                    this.engine.getInput().clear();
                    this.engine.getAudio().resume(R.raw.bgm_game);
                    GameState.exitRequested = false;
                    return false;
                }
                this.engine.getInput().clear();
                this.engine.getAudio().resume(R.raw.bgm_game);
                GameState.exitRequested = false;
                return true;
            default:
                break;
            }
            this.engine.endFrame();
        }
        this.engine.getAudio().resume(R.raw.bgm_game);
        return false;
    }

    /**
     * Draws eight act_black00 sprites centered at x 160, 72 pixels apart, from y -12 down to 492.
     */
    private void drawBlackBars()
    {
        for (int i = 0; i < 8; i++) {
            this.engine.getGraphics().draw(R.drawable.act_black00, 160, i * 72 - 12, 41);
        }
    }

    /**
     * Shows the result screen for the finished round and tells run whether to stop: false for the
     * top button, true for the bottom button or key 4. The score is inserted into the table and
     * saved once on entry, before any frame is drawn.
     */
    private boolean runGameOver()
    {
        this.animProgress = 0.0F;
        int row = insertHighScore();
        this.saveData.save();
        float step = 0.1F;
        int topFrame = 0;
        int bottomFrame = 0;
        for (;;)
        {
            this.engine.beginFrame();
            this.engine.getInput().clear();
            this.engine.getInput().update();
            drawBackground();
            drawBlackBars();
            this.engine.getGraphics().drawScaled(R.drawable.act_gameover00, 281, 240, 41, 0.0F, this.animProgress);
            this.engine.getGraphics().drawScaled(R.drawable.act_gameover01, 165, 240, 41, 0.0F, this.animProgress);
            // The top button sits at (38, 60 + offsetY) and the bottom one at (38, 420); their
            // pictures come from the pressed-button frame lists.
            this.engine.getGraphics().drawScaled(this.gameOverButtonSprites[topFrame], 38, 60 + GameState.offsetY, 41, 0.0F, this.animProgress);
            this.engine.getGraphics().drawScaled(this.bottomButtonSprites[bottomFrame], 38, 420, 41, 0.0F, this.animProgress);
            drawResultBanner(row);
            drawHighScores();
            // Digits are drawn from the most significant down. At full size digit n sits at x 178,
            // y 246 + (scoreLength - n) * 24, so the highest digit comes first and each lower one
            // is 24 pixels further down.
            for (int n = this.scoreLength; n >= 0; n--) {
                this.engine.getGraphics().drawScaled(this.gameOverDigitSprites[this.scoreDigits[n]], 165 + (int)(13.0F * this.animProgress), 240 + (int)(((this.scoreLength - n) * 24 + 246 - 240) * this.animProgress), 41, 0.0F, this.animProgress);
            }
            // Input is read only after the zoom finishes and before any button is pressed, so a
            // press cannot be changed or repeated.
            if ((bottomFrame == 0) && (topFrame == 0) && (this.animProgress >= 1.0F))
            {
                if (this.engine.getInput().isKeyDown(4))
                {
                    bottomFrame = 1;
                    this.engine.getAudio().play(0, R.raw.sfx_click_01);
                }
                if (this.engine.getInput().isTouched())
                {
                    int x = this.engine.getInput().getTouchX();
                    int y = this.engine.getInput().getTouchY();
                    if (this.engine.getGraphics().hitTest(x, y, 4, 4, 4, 4, this.gameOverButtonSprites[topFrame], 38, 60 + GameState.offsetY))
                    {
                        topFrame = 1;
                        this.engine.getAudio().play(0, R.raw.sfx_click_01);
                    }
                    if (this.engine.getGraphics().hitTest(x, y, 4, 4, 4, 4, this.bottomButtonSprites[bottomFrame], 38, 420))
                    {
                        bottomFrame = 1;
                        this.engine.getAudio().play(0, R.raw.sfx_click_01);
                    }
                }
            }
            // The frame index also moves on in the same loop as the press. So the top button
            // returns when it reaches index 4, two frames after the press frame, and the bottom
            // one at index 7, five frames after.
            if (topFrame != 0)
            {
                topFrame++;
                if (this.gameOverButtonSprites[topFrame] == -1) {
                    return false;
                }
            }
            if (bottomFrame != 0)
            {
                bottomFrame++;
                if (this.bottomButtonSprites[bottomFrame] == -1) {
                    return true;
                }
            }
            // animProgress eases in: it grows by step, which starts at 0.1 and shrinks by 0.001 a
            // frame down to 0.02. After ten frames it is 0.955, and on the eleventh it is clamped
            // to 1.
            if (this.animProgress < 1.0F)
            {
                this.animProgress += step;
                if (this.animProgress >= 1.0F) {
                    this.animProgress = 1.0F;
                }
                step -= 0.001D;
                if (step < 0.02D) {
                    step = 0.02F;
                }
            }
            this.engine.endFrame();
        }
    }

    /**
     * Inserts the score into the ten-row table in GameState.highScores. Each row holds eleven
     * digits, least significant first, and highScoreLengths holds each row's scoreLength. The score
     * goes above the first row it beats; lower rows shift down and the tenth is dropped. An equal
     * score lands below the rows that match it. Returns the row index, or -1 when the score beats
     * none.
     */
    private int insertHighScore()
    {
        int n = 0;
        for (int i = 0; i < 10; i++)
        {
            // compare digit by digit from the most significant one
            for (int k = this.digitCount - 1; k >= 0; k--)
            {
                // The first differing digit decides: higher inserts here and lower moves on to the
                // next row. If all eleven match, the digit loop ends without a break and the next
                // row is tried.
                if (this.scoreDigits[k] > GameState.highScores[i][k])
                {
                    // Rows shift from the bottom up so each copy reads a row not yet overwritten;
                    // row 9's old content is lost.
                    for (int m = 9; m > i; m--)
                    {
                        for (int i1 = 0; i1 < 11; i1++) {
                            GameState.highScores[m][i1] = GameState.highScores[(m - 1)][i1];
                        }
                        GameState.highScoreLengths[m] = GameState.highScoreLengths[(m - 1)];
                    }
                    GameState.highScoreLengths[i] = this.scoreLength;
                    for (; n < 11; n++) {
                        GameState.highScores[i][n] = this.scoreDigits[n];
                    }
                    return i;
                }
                if (this.scoreDigits[k] < GameState.highScores[i][k]) {
                    break;
                }
            }
        }
        return -1;
    }

    /**
     * Draws only row 0 of the table, most significant digit first. At full size the digits sit at
     * x 132, starting at y 270 and 17 pixels apart.
     */
    private void drawHighScores()
    {
        for (int i = GameState.highScoreLengths[0]; i >= 0; i--) {
            this.engine.getGraphics().drawScaled(this.smallDigitSprites[GameState.highScores[0][i]], 165 - (int)(33.0F * this.animProgress), 240 + (int)(((GameState.highScoreLengths[0] - i) * 17 + 270 - 240) * this.animProgress), 41, 0.0F, this.animProgress);
        }
    }

    /**
     * In-game score: digit i is drawn at x 304, y 460 - i * 18 + offsetX, so the units digit is
     * lowest on screen and each higher digit sits 18 pixels above the one before.
     */
    private void drawScore()
    {
        for (int i = this.scoreLength; i >= 0; i--) {
            this.engine.getGraphics().draw(this.smallDigitSprites[this.scoreDigits[i]], 304, 460 - i * 18 + GameState.offsetX, 40);
        }
    }

    /**
     * Runs only while speedSelecting is set. run sets it once per call and this method clears it
     * on either exit, so only the first round of a run shows the screen, and rounds retried from
     * game over start at once with the chosen level. Returns true for the exit button or key 4,
     * and false for start.
     */
    private boolean runSpeedSelect()
    {
        if (!this.speedSelecting) {
            return false;
        }
        this.animProgress = 0.0F;
        int exitFrame = 0;
        int startFrame = 0;
        float step = 0.1F;
        for (;;)
        {
            this.engine.beginFrame();
            this.engine.getInput().clear();
            this.engine.getInput().update();
            drawBackground();
            // drawAndUpdate keeps the path on screen, while speedSelecting stops the ball from
            // moving.
            drawAndUpdate();
            this.engine.getGraphics().draw(this.pauseFrames[this.pauseIconFrame], 300, 34 - GameState.offsetX + GameState.offsetY, 41);
            drawBlackBars();
            this.engine.getGraphics().drawScaled(R.drawable.act_selectspeed00, 186, 240, 41, 0.0F, this.animProgress);
            this.engine.getGraphics().drawScaled(this.speedSelectSprites[startFrame], 38, 60 + GameState.offsetY, 41, 0.0F, this.animProgress);
            this.engine.getGraphics().drawScaled(this.bottomButtonSprites[exitFrame], 38, 420, 41, 0.0F, this.animProgress);
            // speedIconSprites[currentLevel] shows the level, 1 to 5, below the fixed sprite at
            // index 0.
            this.engine.getGraphics().drawScaled(this.speedIconSprites[GameState.currentLevel], (int)(186.0F - 11.0F * this.animProgress), (int)(240.0F + 76.0F * this.animProgress), 41, 0.0F, this.animProgress);
            this.engine.getGraphics().drawScaled(this.speedIconSprites[0], (int)(186.0F - 11.0F * this.animProgress), (int)(240.0F + 52.0F * this.animProgress), 41, 0.0F, this.animProgress);
            if ((exitFrame == 0) && (startFrame == 0) && (this.animProgress >= 1.0F))
            {
                if (this.engine.getInput().isKeyDown(4))
                {
                    exitFrame = 1;
                    this.engine.getAudio().play(0, R.raw.sfx_click_01);
                }
                if (this.engine.getInput().isTouched())
                {
                    int x = this.engine.getInput().getTouchX();
                    int y = this.engine.getInput().getTouchY();
                    if (this.engine.getGraphics().hitTest(x, y, 4, 4, 4, 4, this.speedSelectSprites[startFrame], 38, 60 + GameState.offsetY))
                    {
                        startFrame = 1;
                        this.engine.getAudio().play(0, R.raw.sfx_click_01);
                    }
                    if (this.engine.getGraphics().hitTest(x, y, 4, 4, 4, 4, this.bottomButtonSprites[exitFrame], 38, 420))
                    {
                        exitFrame = 1;
                        this.engine.getAudio().play(0, R.raw.sfx_click_01);
                    }
                    // The two arrow areas reuse the act_selectspeed06 shape with 16-pixel margins:
                    // the one at y 122 lowers the level and the one at y 362 raises it.
                    if (this.engine.getGraphics().hitTest(x, y, 16, 16, 16, 16, R.drawable.act_selectspeed06, 176, 122)) {
                        adjustSpeed(0);
                    }
                    if (this.engine.getGraphics().hitTest(x, y, 16, 16, 16, 16, R.drawable.act_selectspeed06, 176, 362)) {
                        adjustSpeed(1);
                    }
                }
            }
            // As in runGameOver, a pressed button plays its frame list to the -1 at index 7 before
            // the screen returns.
            if (startFrame != 0)
            {
                startFrame++;
                if (this.speedSelectSprites[startFrame] == -1)
                {
                    this.speedSelecting = false;
                    return false;
                }
            }
            if (exitFrame != 0)
            {
                exitFrame++;
                if (this.bottomButtonSprites[exitFrame] == -1)
                {
                    this.speedSelecting = false;
                    return true;
                }
            }
            if (this.animProgress < 1.0F)
            {
                this.animProgress += step;
                if (this.animProgress >= 1.0F) {
                    this.animProgress = 1.0F;
                }
                step -= 0.001D;
                if (step < 0.02D) {
                    step = 0.02F;
                }
            }
            this.engine.endFrame();
        }
    }

    /**
     * Plays rounds until the pause menu, speed screen or game-over screen asks to stop; i is the
     * continue flag for the outer loop. Each round resets, fills the ring and fades in, then adds
     * the level boost: targetY gains 3.5 and jumpSpeed 0.6 for each level above 1. At level 3
     * targetY starts at 4.5 + 7 = 11.5, in increaseSpeed's second tier.
     */
    public void run()
    {
        this.speedSelecting = true;
        int i = 1;
        while (i != 0)
        {
            reset();
            generatePath();
            this.engine.fadeIn(40);
            if (runSpeedSelect())
            {
                this.engine.fadeOut(40);
                return;
            }
            // A pending exit request is cleared so the first frame of play does not open the pause
            // menu.
            GameState.exitRequested = false;
            this.ball.targetY += 3.5D * (GameState.currentLevel - 1);
            this.ball.jumpSpeed += 0.6D * (GameState.currentLevel - 1);
            this.engine.getAudio().play(0, R.raw.sfx_ready);
            for (;;)
            {
                // The order below matters. The flip uses the tap and hit window from earlier
                // frames, velocity is set before drawAndUpdate moves the ball, and generatePath
                // refills rows freed in the previous frame before this frame scrolls and draws.
                this.engine.beginFrame();
                this.engine.getInput().clear();
                this.engine.getInput().update();
                // A true result ends the run after the fade below.
                if (runPauseMenu())
                {
                    i = 0;
                    break;
                }
                drawBackground();
                updateFlipTimer();
                tryFlip();
                // scroller.speed here is still the value from the previous frame's updateVelocity,
                // which runs next.
                this.flipEffect.advance(this.scroller.speed);
                updateVelocity();
                this.ball.tick();
                generatePath();
                advanceScroll();
                drawAndUpdate();
                this.ball.render();
                handleLanding();
                increaseSpeed();
                this.darts.update(1);
                if (this.ball.isDead())
                {
                    if (runGameOver()) {
                        i = 0;
                    }
                    break;
                }
                // Leaving the x range -30 to 350 ends the round the same way as death, and
                // runGameOver's result decides between a new round and leaving run.
                if ((this.ball.worldX < -30.0F) || (this.ball.worldX > 350.0F))
                {
                    if (runGameOver()) {
                        i = 0;
                    }
                    break;
                }
                this.engine.endFrame();
            }
            // The fade runs after every round, including the one that ends the run.
            this.engine.fadeOut(40);
        }
    }
}
