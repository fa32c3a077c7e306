/*
 * Runs one play session over a sequence of 30 stages. Vertical positions are world values, and a
 * screen y is derived as a world offset minus GameState.scale, which autoScroll raises by
 * progress.speed each frame. run() drives each frame: the player moves, updateFrame scans the
 * layout rows near the view and queues overlapping elements, and resolveCollisions replays the
 * move in sub-steps against them. The pause menu and the rate prompt each run their own frame loop
 * that calls updateFrame with paused set, which skips movement and collisions but keeps the scan.
 * State is shared through static GameState fields and the Player, PlayerState and StageData
 * objects passed in, and resetLevel must run before each attempt.
 */
package com.game.renzherun;

import android.content.Intent;
import android.net.Uri;

public class GameScreen {
	/**
	 * Maps a stage index to a row of animFrames, using the same tiers as GameState.levelGroup:
	 * stages 0 to 7 give 0, 8 to 14 give 1, 15 to 21 give 2 and 22 to 29 give 3.
	 */
	private final int[] animSetIndex = { 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3 };
	/**
	 * x of the first finish segment for each stage; later segments sit 29 px apart, so stage 3
	 * with 8 segments covers x 60, 89 and so on up to 263.
	 */
	private final int[] levelX = { 288, 207, 114, 60, 80, 180, 228, 160, 150, 140, 94, 175, 116, 211, 42, 200, 130, 96, 130, 176, 143, 136, 50, 43, 198, 176, 134, 117, 103, 130 };
	private final int[] segmentCount = { 2, 3, 3, 8, 3, 3, 2, 4, 3, 4, 6, 4, 3, 3, 3, 4, 3, 6, 4, 2, 3, 3, 3, 3, 3, 3, 2, 4, 2, 3 };
	private oms.GameEngine.w engine;
	private Player player;
	private PlayerState progress;
	private StageData levelData;
	private SmokeEffect effects;
	private DartTrap darts;
	private SaveData storage;
	private PassAnimation passAnimation;
	/**
	 * queuedSprites, queuedX, queuedY and queuedIndices are parallel arrays indexed by queue slot,
	 * holding at most 4 entries per frame; queuedY holds a world y, not a screen y.
	 */
	private int[] queuedSprites;
	private int[] queuedX;
	private int[] queuedY;
	private int[] queuedIndices;
	private int queueCount;
	/**
	 * Position before this frame's move, the start point that resolveCollisions replays the move
	 * from.
	 */
	private float prevX;
	private float prevY;
	/**
	 * 0 means no finish row is animating, which is also the only state in which checkFinish can
	 * fire; 1 to 3 step through the animFrames row.
	 */
	private int animFrame;
	private int animTick;
	/**
	 * Scratch screen y shared by drawSegments and drawSegmentsPreview.
	 */
	private int rowY;
	/**
	 * When true, updateFrame skips movement and collisions; it is raised by the pause menu and the
	 * rate prompt.
	 */
	private boolean paused;

	/**
	 * While set, drawBackground scrolls scrollOffset from 0 down to -576 in steps of 8, so the
	 * change lasts 72 calls.
	 */
	private boolean transitioning;
	private int scrollOffset;

	private int exitFrame;
	private int resumeFrame;
	private int menuTick;
	/**
	 * Pause menu phase: 0 opening frames, 1 waiting for a choice, 2 closing frames, 3 act on
	 * menuChoice.
	 */
	private int menuState;
	private int menuChoice;

	/**
	 * Frame 0 of each row is the resting image; frames 1 to 3 are only used while animFrame is
	 * nonzero.
	 */
	private final int[][] animFrames = { { R.drawable.act_recordline00, R.drawable.act_recordline01, R.drawable.act_recordline02, R.drawable.act_recordline03 }, { R.drawable.act_recordline04, R.drawable.act_recordline05, R.drawable.act_recordline06, R.drawable.act_recordline07 }, { R.drawable.act_recordline08, R.drawable.act_recordline09, R.drawable.act_recordline0a, R.drawable.act_recordline0b }, { R.drawable.act_recordline0c, R.drawable.act_recordline0d, R.drawable.act_recordline0e, R.drawable.act_recordline0f } };

	/**
	 * With stepSize 0.1, sub-step m goes from 0 to 10 and covers fractions 0.0 to 1.0 of one
	 * frame's move.
	 */
	private final int stepCount = 11;
	private final float stepSize = 0.1F;
	private final int noValue = -1;
	private final int unitStep = 1;

	private final int pauseX = 300;
	private final int pauseBaseY = 34;
	private final int exitOptionX = 130;
	private final int menuRowY = 240;
	private final int resumeOptionX = 200;

	private final int hudRowY = 240;
	private final int[] pauseButtonFrames = { R.drawable.act_pause00, R.drawable.act_pause01, R.drawable.act_pause02 };
	private final int[] resumeButtonFrames = { R.drawable.act_pause06, R.drawable.act_pause05, R.drawable.act_pause04, R.drawable.act_pause03 };
	private final int[] exitButtonFrames = { R.drawable.act_pause0a, R.drawable.act_pause09, R.drawable.act_pause08, R.drawable.act_pause07 };

	/**
	 * Each prompt sequence ends in -1; showRatePrompt acts when the advancing index reaches that
	 * entry.
	 */
	private final int[] rateButtonFrames = { R.drawable.act_rateit01, R.drawable.act_rateit02, R.drawable.act_rateit03, R.drawable.act_rateit04, -1 };
	private final int[] rateLaterFrames = { R.drawable.act_rateit05, R.drawable.act_rateit06, R.drawable.act_rateit07, R.drawable.act_rateit04, -1 };
	private final int[] rateNoFrames = { R.drawable.act_rateit08, R.drawable.act_rateit09, R.drawable.act_rateit0a, R.drawable.act_rateit04, -1 };
	
	/**
	 * Index into pauseButtonFrames, 0 to 2; the opening phase raises it and the closing phase
	 * lowers it only when resuming.
	 */
	private int pauseFrame;

	public GameScreen(oms.GameEngine.w engine, Player player, PlayerState progress, StageData levelData, SmokeEffect effects, DartTrap darts, SaveData storage) {
		this.engine = engine;
		this.player = player;
		this.progress = progress;
		this.levelData = levelData;
		this.effects = effects;
		this.darts = darts;
		this.storage = storage;
		passAnimation = new PassAnimation(engine);
		queuedSprites = new int[4];
		queuedX = new int[4];
		queuedY = new int[4];
		queuedIndices = new int[4];
	}

	/**
	 * Sets state 5 when the queued element is the stab sprite; states 5 and 6 are never
	 * overwritten here.
	 */
	private void checkDeath(int spriteRes) {
		if (player.state != 5 && player.state != 6)
			if (spriteRes == R.drawable.act_elements_stab00) {
				player.setState(5);
				engine.d().b(0, R.raw.sfx_dead);
			}
	}

	/**
	 * Called with the world position of one segment of the next stage's finish row. On a match it
	 * raises progress.baseX, starts the row animation and calls storage.save(); animFrame being 1
	 * afterwards blocks the remaining segments in the same loop from adding a second increment.
	 */
	private void checkFinish(int x, int y) {
		if (animFrame == 0)
			if (engine.c().a(GameState.runFrameRes, (int) player.worldX, (int) player.worldY, R.drawable.act_recordline00, x, y)) {
				engine.d().b(2, R.raw.sfx_levelcleared);
				animFrame = 1;
				progress.baseX += 1;
				// A tileScales entry of 0 keeps the current targetY.
				if (levelData.tileScales[progress.baseX] != 0.0F)
					player.targetY = levelData.tileScales[progress.baseX];
				passAnimation.start(true);
				if (GameState.stageProgress < progress.baseX) {
					GameState.stageProgress = progress.baseX;
				}
				// Reaching stage 8, 15 or 22 starts a background scroll. The level group follows the same
				// tiers, for example baseX 16 gives 2. stageProgress never goes down.
				if (progress.baseX == 8 || progress.baseX == 15 || progress.baseX == 22)
					transitioning = true;
				if (progress.baseX >= 22) {
					GameState.levelGroup = 3;
				} else if (progress.baseX >= 15) {
					GameState.levelGroup = 2;
				} else if (progress.baseX >= 8) {
					GameState.levelGroup = 1;
				} else
					GameState.levelGroup = 0;
				storage.save();
			}
	}

	/**
	 * Skips the four listed sprite ids and anything beyond the fourth entry of the frame. Each
	 * entry is only queued if the engine.c().a test with the player's world position passes, and
	 * elementIndex is the element's tileMaps index.
	 */
	private void queueItem(int spriteRes, int x, int y, int elementIndex) {
		if (spriteRes != R.drawable.act_elements0304 && spriteRes != R.drawable.act_elements0406 && spriteRes != R.drawable.act_elements0407 && spriteRes != R.drawable.act_elements0408)
			if (queueCount < 4)
				if (engine.c().a(GameState.runFrameRes, (int) player.worldX, (int) player.worldY, spriteRes, x, y)) {
					queuedSprites[queueCount] = spriteRes;
					queuedIndices[queueCount] = elementIndex;
					queuedX[queueCount] = x;
					queuedY[queueCount] = y;
					queueCount++;
				}
	}

	/**
	 * Same test as the queueing check, but with all four margins at 0 and an explicit probe point
	 * instead of the player's run frame.
	 */
	private boolean collides(int px, int py, int spriteRes, int x, int y) {
		return engine.c().a(px, py, 0, 0, 0, 0, spriteRes, x, y);
	}

	/**
	 * Places the player at the start tile of progress.baseX in world space: scale becomes that
	 * stage's offset, and worldY is the tile y plus that scale, so the screen y equals the tile y.
	 */
	private void resetLevel() {
		player.reset();
		progress.reset();
		GameState.scale = levelData.stageOffsets[progress.baseX];
		player.worldX = levelData.tileSizes[progress.baseX][0];
		player.worldY = levelData.tileSizes[progress.baseX][1] + GameState.scale;
		player.targetY = levelData.tileScales[progress.baseX];
		// Frees the 3 effect slots so old effects do not carry into the new attempt.
		for (int i = 0; i < 3; i++)
			effects.alive[i] = false;
		effects.nextSlot = 0;
		darts.start(0);
		passAnimation.start(false);
		paused = false;
		pauseFrame = 0;
		exitFrame = 0;
		resumeFrame = 0;
		menuTick = 0;
		transitioning = false;
		scrollOffset = 0;
		animFrame = 0;
		animTick = 0;
		GameState.exitRequested = false;
	}

	/**
	 * Runs only when facing is 1. It makes two bubble passes that put entries on the same row in
	 * ascending x. queuedY is not swapped because a swap only happens when both y values are
	 * equal. The first -1 id ends a pass.
	 */
	private void sortQueue(int facing) {
		if (facing != 1)
			return;
		for (int j = 0; j < 2; j++)
			for (int i = 0; i < 3; i++) {
				if (queuedSprites[i + 1] == -1)
					break;
				if (queuedY[i] == queuedY[i + 1])
					if (queuedX[i] > queuedX[i + 1]) {
						int temp = queuedX[i];
						queuedX[i] = queuedX[i + 1];
						queuedX[i + 1] = temp;
						temp = queuedSprites[i];
						queuedSprites[i] = queuedSprites[i + 1];
						queuedSprites[i + 1] = temp;
						temp = queuedIndices[i];
						queuedIndices[i] = queuedIndices[i + 1];
						queuedIndices[i + 1] = temp;
					}
			}
	}

	/**
	 * Each tileMaps element can give one boost until lastHit changes, for example when
	 * updateCheckpoint sets it to -1. A boost adds 0.32 and caps at 27, so 26.9 becomes 27.
	 */
	private void boostSpeed(int spriteRes, int elementIndex) {
		if (player.lastHit == elementIndex)
			return;
		
		if (spriteRes == R.drawable.act_elements0102) {
			engine.d().b(3, R.raw.sfx_accel);
			player.lastHit = elementIndex;
			player.targetY += 0.32F;
			if (player.targetY > 27.0F) {
				player.targetY = 27.0F;
			}
		}
	}

	/**
	 * In a transition the previous stage's background sits at 240 plus scrollOffset with the new
	 * one 576 below it, and both move up 8 each call. This also runs inside the pause and rate
	 * loops, so a transition keeps moving there.
	 */
	private void drawBackground() {
		if (!transitioning) {
			engine.c().b(levelData.backgroundSprites[progress.baseX], 160, 240, 0);
		} else {
			engine.c().b(levelData.backgroundSprites[progress.baseX - 1], 160, 240 + scrollOffset, 0);
			engine.c().b(levelData.backgroundSprites[progress.baseX], 160, 240 + 576 + scrollOffset, 0);
			scrollOffset -= 8;
			if (scrollOffset <= -576) {
				transitioning = false;
				scrollOffset = 0;
			}
		}
	}

	/**
	 * velocityY is the amount savePositionAndMove adds to worldX, and its sign follows facing.
	 * Within 200 of the top of the view the speed is scaled down: a gap of 100 with currentY 8
	 * gives a speed of 4.
	 */
	private void updateVelocity() {
		player.velocityY = (player.facing == 0) ? (-player.jumpSpeed) : (player.jumpSpeed);
		if (player.worldY - GameState.scale < 200.0F)
			progress.speed = ((player.worldY - GameState.scale) / 200.0F) * player.currentY;
		else
			progress.speed = player.currentY;
	}

	/**
	 * Scrolling stops once scale reaches stageDataEnd, so the last step can overshoot it by up to
	 * one speed value.
	 */
	private void autoScroll() {
		if (player.state != 5 && player.state != 6)
			if (GameState.scale < levelData.stageDataEnd)
				GameState.scale += progress.speed;
	}

	/**
	 * Two jobs: advance the finish row animation of the stage just reached, and, while no
	 * animation runs, show the next stage's finish row and test it with checkFinish.
	 */
	private void drawSegments() {
		if (animFrame != 0) {
			rowY = levelData.stageOffsets[progress.baseX] + levelData.tileSizes[progress.baseX][1] - (int) GameState.scale;
			for (int i = 0; i < segmentCount[progress.baseX]; i++)
				engine.c().b(animFrames[animSetIndex[progress.baseX]][animFrame], levelX[progress.baseX] + i * 29, rowY, 0);
			// Each frame index lasts 2 calls, so frames 1 to 3 take 6 frames before animFrame
			// returns to 0.
			animTick++;
			if (animTick >= 2) {
				animTick = 0;
				animFrame++;
				if (animFrame == 4)
					animFrame = 0;
			}
		}
		// A stageOffsets value of -1 marks that no further stage exists.
		if (levelData.stageOffsets[progress.baseX + 1] != -1)
			if (animFrame == 0) {
				rowY = levelData.stageOffsets[progress.baseX + 1] + levelData.tileSizes[progress.baseX + 1][1] - (int) GameState.scale;
				if ((rowY >= -68) && (rowY <= 548)) {
					int i = progress.baseX + 1;
					for (int j = 0; j < segmentCount[i]; j++) {
						engine.c().b(animFrames[animSetIndex[i]][animFrame], levelX[i] + j * 29, rowY, 0);
						// The y passed here adds scale back, so checkFinish receives a world y
						// like the player's.
						checkFinish(levelX[i] + j * 29, rowY + (int) GameState.scale);
					}
				}
			}
	}

	/**
	 * Same layout as drawSegments, but the animation is not advanced and checkFinish is not
	 * called, so the pause and rate loops cannot change progress.
	 */
	private void drawSegmentsPreview() {
		if (animFrame != 0) {
			rowY = levelData.stageOffsets[progress.baseX] + levelData.tileSizes[progress.baseX][1] - (int) GameState.scale;
			for (int i = 0; i < segmentCount[progress.baseX]; i++)
				engine.c().b(animFrames[animSetIndex[progress.baseX]][animFrame], levelX[progress.baseX] + i * 29, rowY, 0);
		}
		if (levelData.stageOffsets[progress.baseX + 1] != -1)
			if (animFrame == 0) {
				rowY = levelData.stageOffsets[progress.baseX + 1] + levelData.tileSizes[progress.baseX + 1][1] - (int) GameState.scale;
				if ((rowY >= -68) && (rowY <= 548)) {
					int i = progress.baseX + 1;
					for (int j = 0; j < segmentCount[i]; j++)
						engine.c().b(animFrames[animSetIndex[i]][animFrame], levelX[i] + j * 29, rowY, 0);
				}
			}
	}

	/**
	 * prevX and prevY are saved even for states 5 and 6, so the move replayed in resolveCollisions
	 * then has zero length.
	 */
	private void savePositionAndMove() {
		prevX = player.worldX;
		prevY = player.worldY;
		if (player.state != 5 && player.state != 6) {
			player.worldX += player.velocityY;
			player.worldY += player.currentY;
		}
	}

	/**
	 * offsetX is the tileMaps segment being scanned from frameIndex, and nextOffsetX is the one
	 * after it. Once the next segment's offset comes within 548 of scale, scanning of it starts at
	 * tick 0; when frameIndex in the current segment reaches the -1 end marker, the next segment
	 * becomes current and keeps its scan position.
	 */
	private void updateCheckpoint() {
		if (levelData.stageOffsets[progress.nextOffsetX] != -1) {
			if (GameState.scale + 548.0F >= levelData.stageOffsets[progress.nextOffsetX] && !progress.finished) {
				progress.tick = 0;
				progress.finished = true;
			}
			if (levelData.tileMaps[progress.offsetX][progress.frameIndex] == -1) {
				progress.finished = false;
				progress.offsetX = progress.nextOffsetX;
				progress.frameIndex = progress.tick;
				progress.nextOffsetX++;
				// A new segment has new element indices, so the boost guard is cleared.
				player.lastHit = -1;
			}
		}
	}

	/**
	 * tileMaps rows are triples of element id, x and y relative to the segment offset, ending in
	 * -1. The loops give each element's screen y to engine.c().b and queue it with its world y.
	 * Elements above -68 push the start index past one triple, so later frames begin further in,
	 * and the scan stops at the first element below 548.
	 */
	private void updateFrame() {
		player.hit = false;
		
		// While paused, movement and collisions are skipped, but rows are still scanned and
		// the collision queue rebuilt each frame.
		if(!paused){
			savePositionAndMove();
			updateCheckpoint();
		}
		// The act_pass01 sprite goes at the tileSizes position of each segment whose screen y is
		// in the -68 to 548 band.
		int y = levelData.stageOffsets[progress.offsetX] + levelData.tileSizes[progress.offsetX][1] - (int) GameState.scale;
		
		if ((y >= -68) && (y <= 548)) {
			engine.c().b(R.drawable.act_pass01, levelData.tileSizes[progress.offsetX][0], y, 0);
		}
		if (levelData.stageOffsets[progress.nextOffsetX] != -1) {
			y = levelData.stageOffsets[progress.nextOffsetX] + levelData.tileSizes[progress.nextOffsetX][1] - (int) GameState.scale;
			if ((y >= -68) && (y <= 548)) {
				engine.c().b(R.drawable.act_pass01, levelData.tileSizes[progress.nextOffsetX][0], y, 0);
			}
		}
		clearQueue();
		for (int i = progress.frameIndex; levelData.tileMaps[progress.offsetX][i] != -1; i += 3) {
			engine.c().b(levelData.elementSprites[levelData.tileMaps[progress.offsetX][i]], levelData.tileMaps[progress.offsetX][i + 1], y = levelData.tileMaps[progress.offsetX][i + 2] + levelData.stageOffsets[progress.offsetX] - (int) GameState.scale, levelData.tileMaps[progress.offsetX][i + 1] >> 3);
			queueItem(levelData.elementSprites[levelData.tileMaps[progress.offsetX][i]], levelData.tileMaps[progress.offsetX][i + 1], levelData.tileMaps[progress.offsetX][i + 2] + levelData.stageOffsets[progress.offsetX], i);
			if (y < -68)
				progress.frameIndex += 3;
			if (y > 548)
				break;
		}
		// Scanning the next segment as well lets elements near the seam between two segments be
		// queued in the same frame.
		if (progress.finished) {
			for (int i = progress.tick; levelData.tileMaps[progress.nextOffsetX][i] != -1; i += 3) {
				engine.c().b(levelData.elementSprites[levelData.tileMaps[progress.nextOffsetX][i]], levelData.tileMaps[progress.nextOffsetX][i + 1], y = levelData.tileMaps[progress.nextOffsetX][i + 2] + levelData.stageOffsets[progress.nextOffsetX] - (int) GameState.scale, levelData.tileMaps[progress.nextOffsetX][i + 1] >> 3);
				queueItem(levelData.elementSprites[levelData.tileMaps[progress.nextOffsetX][i]], levelData.tileMaps[progress.nextOffsetX][i + 1], levelData.tileMaps[progress.nextOffsetX][i + 2] + levelData.stageOffsets[progress.nextOffsetX], i);
				if (y < -68)
					progress.tick += 3;
				if (y > 548)
					break;
			}
		}
		if(!paused){
			resolveCollisions();
			// resolveCollisions sets spriteGroup to 1 on side contact, and here it goes to 2 with
			// hit set. On the next frame hit is still set while it goes from 2 to 3 and wraps to
			// 0, so hit lasts one extra frame after contact.
			if (player.spriteGroup != 0) {
				player.hit = true;
				player.spriteGroup++;
				if (player.spriteGroup >= 3)
					player.spriteGroup = 0;
			}
		}
	}

	/**
	 * Keeps a flip request open for up to 11 frames: reserved counts up while airborne and clears
	 * it after passing 10. A new engine.e().d() result restarts the count, but only when state is
	 * not 0.
	 */
	private void tickFlipCooldown() {
		if (player.airborne) {
			player.reserved++;
			if (player.reserved > 10)
				player.airborne = false;
		}
		if (engine.e().d() && player.state != 0) {
			player.airborne = true;
			player.reserved = 0;
		}
	}

	/**
	 * A flip needs both an open request from tickFlipCooldown and contact from updateFrame; it
	 * toggles facing between 0 and 1 and consumes the request.
	 */
	private void flip() {
		if (player.state != 5 && player.state != 6 && player.airborne && player.hit) {
			player.facing ^= 1;
			player.airborne = false;
			player.spriteGroup = 0;
			// The effect is offset 17 px to the side opposite the new facing.
			if (player.facing == 1)
				effects.spawn(player.screenX - 17, player.screenY - 8, player.facing);
			else
				effects.spawn(player.screenX + 17, player.screenY - 8, player.facing);
			player.setState(4);
			engine.d().b(0, R.raw.sfx_flip);
		}
	}

	/**
	 * An id of -1 marks the end of the list for sortQueue and resolveCollisions.
	 */
	private void clearQueue() {
		queuedSprites[0] = -1;
		queuedSprites[1] = -1;
		queuedSprites[2] = -1;
		queuedSprites[3] = -1;
		queueCount = 0;
	}

	/**
	 * Queued elements are handled in queue order after sortQueue. For each one that still passes
	 * the engine.c().a test, the frame's move from prevX and prevY is replayed in 11 sub-steps.
	 */
	private void resolveCollisions() {
		sortQueue(player.facing);
		for (int i = 0; i < 4; i++) {
			if (queuedSprites[i] == -1)
				break;
			int spriteRes = queuedSprites[i];
			int x = queuedX[i];
			int y = queuedY[i];
			checkDeath(spriteRes);
			// Re-tests at the final position, which matches the test done when queueing since the
			// player has not moved since then.
			if (engine.c().a(GameState.runFrameRes, (int) player.worldX, (int) player.worldY, spriteRes, x, y)) {
				int sx = (int) prevX;
				// vertical position of the previous sub-step, used by the side checks
				int sy = (int) prevY;
				for (int m = 0; m != stepCount; m++) {
					if (player.facing == 0) { // LEFT
						int ox = (int) (prevX + player.velocityY * (m * stepSize));
						// Side probe on the leading edge, at the x minus spriteHeight, against
						// three heights: sy minus spriteOffsetY, sy plus spriteOffsetX and sy
						// itself.
						if (collides(ox - player.spriteHeight, sy - player.spriteOffsetY, spriteRes, x, y) || collides(ox - player.spriteHeight, sy + player.spriteOffsetX, spriteRes, x, y) || collides(ox - player.spriteHeight, sy, spriteRes, x, y)) {
							// Steps back to the previous sub-step; a hit at m 4 gives prevX plus
							// 0.3 times velocityY, and a hit at m 0 puts worldX 0.1 of a step
							// behind prevX.
							player.worldX = prevX + player.velocityY * ((m - 1) * stepSize);
							player.spriteGroup = 1;
							boostSpeed(spriteRes, queuedIndices[i]);
							// After a side stop, the rest of the sub-steps only replay the
							// vertical move, probing both bottom corners inset by unitStep until
							// one of them hits.
							for (; m != stepCount; m++) {
								int oy = (int) (prevY + player.currentY * (m * stepSize));
								if (collides(((int) player.worldX - player.spriteHeight) + unitStep, (oy + player.spriteOffsetX) + unitStep, spriteRes, x, y) || collides(((int) player.worldX + player.spriteWidth) - unitStep, (oy + player.spriteOffsetX) + unitStep, spriteRes, x, y)) {
									player.worldY = prevY + player.currentY * ((m - 1) * stepSize);
									break;
								}
							}
							break;
						} else {
							// No side contact at this step, so the bottom corners are probed at
							// this step's y; a hit pulls worldY back one step and then keeps
							// replaying the horizontal move alone.
							sy = (int) (prevY + player.currentY * (m * stepSize));
							if (collides((ox - player.spriteHeight) + unitStep, (sy + player.spriteOffsetX) + unitStep, spriteRes, x, y) || collides((ox + player.spriteWidth) - unitStep, (sy + player.spriteOffsetX) + unitStep, spriteRes, x, y)) {
								player.worldY = prevY + player.currentY * ((m - 1) * stepSize);
								for (; m != stepCount; m++) {
									ox = (int) (prevX + player.velocityY * (m * stepSize));
									if (collides(ox - player.spriteHeight, ((int) player.worldY) - player.spriteOffsetY, spriteRes, x, y) || collides(ox - player.spriteHeight, ((int) player.worldY) + player.spriteOffsetX, spriteRes, x, y) || collides(ox - player.spriteHeight, ((int) player.worldY), spriteRes, x, y)) {
										player.worldX = prevX + player.velocityY * ((m - 1) * stepSize);
										player.spriteGroup = 1;
										break;
									}
								}
								break;
							}
						}
					} else { // RIGHT
						// Mirror of the facing 0 branch: the leading edge is x plus spriteHeight,
						// and the other bottom corner is x minus spriteWidth.
						int ox = (int) (prevX + player.velocityY * (m * stepSize));
						if (collides(ox + player.spriteHeight, sy - player.spriteOffsetY, spriteRes, x, y) || collides(ox + player.spriteHeight, sy + player.spriteOffsetX, spriteRes, x, y) || collides(ox + player.spriteHeight, sy, spriteRes, x, y)) {
							player.worldX = prevX + player.velocityY * ((m - 1) * stepSize);
							player.spriteGroup = 1;
							boostSpeed(spriteRes, queuedIndices[i]);
							for (; m != stepCount; m++) {
								int oy = (int) (prevY + player.currentY * (m * stepSize));
								if (collides(((int) player.worldX + player.spriteHeight) - unitStep, (oy + player.spriteOffsetX) + unitStep, spriteRes, x, y) || collides(((int) player.worldX - player.spriteWidth) + unitStep, (oy + player.spriteOffsetX) + unitStep, spriteRes, x, y)) {
									player.worldY = prevY + player.currentY * ((m - 1) * stepSize);
									break;
								}
							}
							break;
						} else {
							sy = (int) (prevY + player.currentY * (m * stepSize));
							if (collides((ox + player.spriteHeight) - unitStep, (sy + player.spriteOffsetX) + unitStep, spriteRes, x, y) || collides((ox - player.spriteWidth) + unitStep, (sy + player.spriteOffsetX) + unitStep, spriteRes, x, y)) {
								player.worldY = prevY + player.currentY * ((m - 1) * stepSize);
								for (; m != stepCount; m++) {
									ox = (int) (prevX + player.velocityY * (m * stepSize));
									if (collides(ox + player.spriteHeight, ((int) player.worldY) - player.spriteOffsetY, spriteRes, x, y) || collides(ox + player.spriteHeight, ((int) player.worldY) + player.spriteOffsetX, spriteRes, x, y) || collides(ox + player.spriteHeight, ((int) player.worldY), spriteRes, x, y)) {
										player.worldX = prevX + player.velocityY * ((m - 1) * stepSize);
										player.spriteGroup = 1;
										break;
									}
								}
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * State rules: no contact in states 1 or 3 gives 2; contact in state 2 triggers the sfx_land
	 * call and gives 3 if currentY is at least 9, else 1; state 1 turns into 3 once currentY
	 * reaches 9. States 5 and 6 are left as they are.
	 */
	private void updateLandingState() {
		if (player.state != 5 && player.state != 6) {
			if (!player.hit && (player.state == 1 || player.state == 3))
				player.setState(2);
			if (player.hit && player.state == 2) {
				engine.d().b(5, R.raw.sfx_land);
				if (player.currentY >= 9.0F)
					player.setState(3);
				else
					player.setState(1);
			}
			if (player.state == 1 && player.currentY >= 9.0F)
				player.setState(3);
		}
	}

	/**
	 * Returns true only when the choice made in the menu is choice 1, which run treats as leaving
	 * to level select. While paused it owns the frame loop and keeps calling engine.f() and
	 * engine.g() around each frame itself.
	 */
	private boolean runPauseMenu() {
		// An exit request raised outside this class opens the menu on the next frame instead of
		// leaving directly.
		if (GameState.exitRequested) {
			GameState.exitRequested = false;
			paused = true;
		}
		if (!paused) {
			engine.c().b(pauseButtonFrames[pauseFrame], pauseX, pauseBaseY - GameState.offsetX + GameState.offsetY, 41);
			if (engine.e().c(4)) {
				engine.d().b(0, R.raw.sfx_click_01);
				paused = true;
			}
			if (engine.e().d()) {
				int x = engine.e().e();
				int y = engine.e().f();
				// The pause button test uses margins of 8 around the act_pause00 shape; the menu
				// options below use margins of 2.
				if (engine.c().a(x, y, 8, 8, 8, 8, R.drawable.act_pause00, pauseX, pauseBaseY - GameState.offsetX + GameState.offsetY)) {
					engine.d().b(0, R.raw.sfx_click_01);
					paused = true;
				}
			}
		}
		// The phase and frame counters are reset each time the menu opens, so the opening frames
		// always start from 0.
		if (paused) {
			menuState = 0;
			resumeFrame = 0;
			exitFrame = 0;
			menuTick = 0;
			engine.d().c(R.raw.bgm_game);
			while (paused) {
				engine.f();
				engine.e().c();
				engine.e().a();
				drawBackground();
				updateFrame();
				player.renderSimple();
				drawSegmentsPreview();
				effects.draw();
				darts.draw();
				passAnimation.draw();
				drawBlackBars();
				engine.c().b(pauseButtonFrames[pauseFrame], pauseX, pauseBaseY - GameState.offsetX + GameState.offsetY, 40);
				engine.c().b(resumeButtonFrames[resumeFrame], resumeOptionX, menuRowY, 41);
				engine.c().b(exitButtonFrames[exitFrame], exitOptionX, menuRowY, 41);
				switch (menuState) {
				case 0:
					// menuTick reaches 1 on every call, so the frames move once per loop pass:
					// resumeFrame and exitFrame go 0 to 3 in three passes, and the fourth pass
					// enters phase 1.
					menuTick++;
					if (menuTick >= 1) {
						menuTick = 0;
						if (pauseFrame != 2)
							pauseFrame++;
						if (resumeFrame != 3) {
							resumeFrame++;
							exitFrame++;
						} else {
							menuState = 1;
						}
					}
					break;
				case 1:
					if (engine.e().d()) {
						int x = engine.e().e();
						int y = engine.e().f();
						// The hit shapes used here are act_pause07 and act_pause0c, not the frames
						// currently shown for the options.
						if (engine.c().a(x, y, 2, 2, 2, 2, R.drawable.act_pause07, resumeOptionX, menuRowY)) { // resume
							menuChoice = 0;
							menuState = 2;
							engine.d().b(0, R.raw.sfx_click_01);
						}
						if (engine.c().a(x, y, 2, 2, 2, 2, R.drawable.act_pause0c, exitOptionX, menuRowY)) { // exit
							menuChoice = 1;
							menuState = 2;
							engine.d().b(0, R.raw.sfx_click_01);
						}
					}
					// The back key counts as choice 0, the same as the option at resumeOptionX.
					if (engine.e().c(4)) { // key_back
						menuChoice = 0;
						menuState = 2;
						engine.d().b(0, R.raw.sfx_click_01);
					}
					break;
				case 2:
					menuTick++;
					if (menuTick >= 1) {
						menuTick = 0;
						// The chosen option runs its frames back down; once either option reaches
						// frame 0 the menu moves to phase 3.
						if (pauseFrame != 0 && menuChoice == 0)
							pauseFrame--;
						if (resumeFrame == 0 || exitFrame == 0) {
							menuState = 3;
						} else if (menuChoice == 0)
							resumeFrame--;
						else
							exitFrame--;
					}
					break;
				// Both exits clear GameState.exitRequested so a request made during the menu does
				// not reopen it next frame.
				case 3:
					if (menuChoice == 0) { // resume
						paused = false;
						engine.e().c();
						engine.d().d(R.raw.bgm_game);
						GameState.exitRequested = false;
						return false;
					}
					engine.e().c();
					engine.d().d(R.raw.bgm_game);
					GameState.exitRequested = false;
					return true;
				}
				engine.g();
			}
			engine.d().d(R.raw.bgm_game);
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Eight act_black00 copies at y -12, 60, 132 and so on up to 492, 72 px apart, passed with the
	 * same layer value 41 as the menu items.
	 */
	private void drawBlackBars() {
		for (int i = 0; i < 8; i++)
			engine.c().b(R.drawable.act_black00, 160, i * 72 - 12, 41);
	}

	/**
	 * Ends the session once scrolling has reached stageDataEnd and player.screenY passes 540. It
	 * sets stageProgress to 30, the number of stages in the tables above, calls storage.save(),
	 * and waits for input or about 400 frames.
	 */
	private boolean checkGameComplete() {
		int i = 0;
		if (GameState.scale >= levelData.stageDataEnd && player.screenY > 540) {
			engine.d().b(5, R.raw.sfx_complete);
			engine.c(10);
			engine.c().a(R.drawable.scr_clearalllevel, 0, 0);
			engine.b(10);
			GameState.stageProgress = 30;
			storage.save();
			for (;;) {
				engine.f();
				engine.e().c();
				engine.e().a();
				if (engine.e().d() || engine.e().c(4) || ++i > 400)
					break;
				engine.g();
			}
			return true;
		} else if (i != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only runs when startLevel is not 1 and progress.baseX is at least 19, and it sets startLevel
	 * to 1 when it finishes.
	 */
	private void showRatePrompt() {

		if (GameState.startLevel == 1 || progress.baseX < 19) {
			return;
		}
	
		paused = true;
		engine.d().c(R.raw.bgm_game);
		
		int iRateIt=0;		
		int iRateLater=0;
		int iRateNo=0;
		float f_red=0;
		float step =  0.1f;
		
		while(true){
			
			engine.f();
			engine.e().c();
			engine.e().a();
			drawBackground();
			updateFrame();
			player.renderSimple();
			drawSegmentsPreview();
			effects.draw();
			darts.draw();
			passAnimation.draw();
			drawBlackBars();
			
			// f_red rises from 0 by step, which starts at 0.1 and shrinks by 0.001 each frame to a
			// floor of 0.02; the sum passes 1 on the 11th frame and is clamped there.
			engine.c().a(R.drawable.act_rateit00, 196, 240, 41, 0.0f, f_red);
			engine.c().a(rateButtonFrames[iRateIt], 35, 46+GameState.offsetY, 41, 0.0f, f_red);
			engine.c().a(rateLaterFrames[iRateLater], 35, 240, 41, 0.0f, f_red);
			engine.c().a(rateNoFrames[iRateNo], 35, 434, 41, 0.0f, f_red);
			
			// Input is read only once f_red has reached 1 and no choice is running yet, so a
			// second choice cannot start.
			if(iRateIt==0&&iRateLater==0&&iRateNo==0&&f_red>=1)
			{
				if (engine.e().c(4)) {
					 iRateLater=1;
				}			
				if (engine.e().d()) {
					int x = engine.e().e();
					int y = engine.e().f();
					if (engine.c().a(x, y, 4, 4, 4,4, rateButtonFrames[iRateIt],  35,46+GameState.offsetY)) {
						iRateIt=1;
					}	
					if (engine.c().a(x, y, 4, 4, 4, 4, rateLaterFrames[iRateLater], 35, 240)){
						iRateLater=1;
					}	
					if (engine.c().a(x, y, 4, 4, 4, 4, rateNoFrames[iRateNo], 35, 434)){
						iRateNo=1;
					}
				}
			}
			
			// A chosen sequence moves one entry per frame, including the frame it was chosen on,
			// and the prompt ends when it reaches the -1 entry.
			if(iRateIt!=0){
				iRateIt++;
				if(rateButtonFrames[iRateIt]==-1){
					GameState.maxLevel = 1;
					storage.save();
					// Opens a market details URI with ACTION_VIEW; FLAG_ACTIVITY_NEW_TASK is added
					// because the activity is started through engine.a() and not from inside an
					// activity.
					Uri uri = Uri.parse("market://details?id=com.example.app");
				    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    engine.a().startActivity(intent);
					break;
				}
			}
			
			if(iRateLater!=0){
				iRateLater++;
				if(rateLaterFrames[iRateLater]==-1){
					break;
				}
			}
			
			if(iRateNo!=0){
				iRateNo++;
				// The choice at y 434 sets maxLevel to 1 and calls storage.save(), the same as the
				// first choice but without the intent; the choice at y 240 changes neither.
				if(rateNoFrames[iRateNo]==-1){
					GameState.maxLevel = 1;
					storage.save();
					break;
				}
			}	
			
			if(f_red<1){
				
				f_red = f_red + step;
				if(f_red>=1.f) f_red = 1.f;
				
				step -= 0.001;
				if( step < 0.02 ) step = 0.02f;
			}				
			engine.g();
		}
		
		GameState.startLevel = 1;
		GameState.exitRequested = false;
		paused = false;
		engine.d().d(R.raw.bgm_game);
	}
	/**
	 * Level 0 first shows scr_help; a back result from engine.e().c(4) there leaves without
	 * playing. The outer loop restarts the current attempt through resetLevel after each death or
	 * loss.
	 */
	public void run() {
		int running = 1;
		progress.baseX = GameState.selectedStage;
		if (progress.baseX == 0) {
			engine.c().a(R.drawable.scr_help, 0, 0);
			engine.b(40);
			for (;;) {
				engine.f();
				engine.e().c();
				engine.e().a();
				if (engine.e().d()) {
					engine.g();
					engine.c(40);
					break;
				}
				if (engine.e().c(4)) { //keyback
					engine.c(40);
					return;
				}
				engine.g();
			}
		}
		while (running != 0) {
			resetLevel();
			drawBackground();
			updateFrame();
			// The first frame is prepared before engine.b(40), so the scene is already in place
			// when it is shown.
			engine.c().b(pauseButtonFrames[pauseFrame], pauseX, pauseBaseY - GameState.offsetX + GameState.offsetY, 41);
			engine.b(40);
			engine.d().b(0, R.raw.sfx_ready);

			for (;;) {
				engine.f();
				engine.e().c();
				engine.e().a();
				// The pause menu runs first in the frame because it may take over the loop and
				// redraw the scene itself.
				boolean exit = runPauseMenu();
				if (exit) { // back to level select
					GameState.nextState = 3;
					running = 0;
					break;
				}
				
				// Order matters: the flip needs hit from the previous frame's updateFrame, the
				// move uses the velocity set just before it, and updateLandingState reads hit from
				// this frame.
				drawBackground();
				tickFlipCooldown();
				flip();
				effects.advance(progress.speed);
				updateVelocity();
				player.tick();
				autoScroll();
				updateFrame();
				player.render();
				drawSegments();
				updateLandingState();
				darts.update(0);
				passAnimation.update();
				if (checkGameComplete()) {
					running = 0;
					break;
				}
				if (player.isDead()) {
					// Show rate
					showRatePrompt();
					break;
				}else if(player.worldX < -30 || player.worldX > 350){
					showRatePrompt();
					break;
				}
				engine.g();
			}
			engine.c(40);
		}
	}
}
