/*
 * Drives the runner's animation state machine. Its static state, frame counters and screen
 * position are shared with DartTrap, which reads them and calls setState(5) on a hit. render draws
 * the frame at [facing][state][frameIndex], steps the animation and raises frameDone when a frame
 * list wraps. The next tick reads frameDone to move from 0 to 1 (also arming the darts), from 4 to
 * 2 and from 5 to 6. updatePosition runs at the start of each render; it turns the world position
 * into screen coordinates and keeps the previous ones.
 */
package com.game.renzherun;

public class Player {

	/**
	 * Ranges over 0 to 6 and indexes both the second level of frameSets and frameDurations, so any
	 * other value would read past those arrays.
	 */
	public static int state;
	public static int frameIndex;
	private static int subTick;
	/**
	 * Set true by render when a list wraps and cleared by a render that does not step the frame or
	 * by setState. The state handlers use it to wait for a sequence to finish.
	 */
	private static boolean frameDone;
	public static int screenX;
	public static int screenY;
	public int spriteWidth;
	public int spriteHeight;
	public int spriteOffsetX;
	public int spriteOffsetY;
	/**
	 * Screen position from the previous updatePosition call; DartTrap compares it with screenX and
	 * screenY to follow upward moves.
	 */
	public static int prevX;
	public static int prevY;
	public float worldY;
	public float targetY;
	public float velocityY;
	public float jumpSpeed;
	public float currentY;
	public final float fallRate = 0.32f;
	public final float moveStep = 0.8f;
	public float worldX;
	public int facing;
	public boolean airborne;
	public int reserved;
	public int spriteGroup;
	public boolean hit;
	public int lastHit;

	private oms.GameEngine.w engine;
	// Padded with empty entries so it can be indexed like the jump sequence
	private final int turnFrames[] = { R.drawable.act_turnup00,
			R.drawable.act_turnup01, R.drawable.act_turnup02,
			R.drawable.act_turnup03, R.drawable.act_turnup04,
			R.drawable.act_turnup05, R.drawable.act_turnup06,
			R.drawable.act_turnup07, R.drawable.act_turnup08,
			R.drawable.act_turnup09, R.drawable.act_turnup0a,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	// 0xFFFF marks the end of each frame list
	private final int jumpFrames[] = { R.drawable.act_turnup0b,
			R.drawable.act_turnup0b, R.drawable.act_turnup0b,
			R.drawable.act_turnup0b, R.drawable.act_turnup0b,
			R.drawable.act_turnup0c, R.drawable.act_turnup0c,
			R.drawable.act_turnup0c, R.drawable.act_turnup0d,
			R.drawable.act_turnup0d, R.drawable.act_turnup0d,
			R.drawable.act_turnup0e, R.drawable.act_turnup0f,
			R.drawable.act_turnup10, R.drawable.act_turnup10,
			R.drawable.act_turnup10, R.drawable.act_turnup10,
			R.drawable.act_turnup10, R.drawable.act_turnup10,
			R.drawable.act_turnup10, 0xFFFF };
	private final int runFrames[] = { R.drawable.act_run00, R.drawable.act_run01,
			R.drawable.act_run02, R.drawable.act_run03, R.drawable.act_run04,
			R.drawable.act_run05, 0xFFFF };
	private final int runFramesAlt[] = { R.drawable.act_run06,
			R.drawable.act_run07, R.drawable.act_run08, R.drawable.act_run09,
			R.drawable.act_run0a, R.drawable.act_run0b, 0xFFFF };
	private final int flyFrames[] = { R.drawable.act_fly00, R.drawable.act_fly01,
			R.drawable.act_fly02, R.drawable.act_fly03, 0xFFFF };
	private final int flyFramesAlt[] = { R.drawable.act_fly04,
			R.drawable.act_fly05, R.drawable.act_fly06, R.drawable.act_fly07,
			0xFFFF };
	private final int boostFrames[] = { R.drawable.act_addspeed00,
			R.drawable.act_addspeed01, R.drawable.act_addspeed02,
			R.drawable.act_addspeed03, R.drawable.act_addspeed04,
			R.drawable.act_addspeed05, 0xFFFF };
	private final int boostFramesAlt[] = { R.drawable.act_addspeed06,
			R.drawable.act_addspeed07, R.drawable.act_addspeed08,
			R.drawable.act_addspeed09, R.drawable.act_addspeed0a,
			R.drawable.act_addspeed0b, 0xFFFF };
	private final int backflipFrames[] = { R.drawable.act_backflip00, 0xFFFF };
	private final int backflipFramesAlt[] = { R.drawable.act_backflip01, 0xFFFF };
	private final int deadFrames[] = { R.drawable.act_dead00, R.drawable.act_dead01,
			R.drawable.act_dead02, R.drawable.act_dead03, R.drawable.act_dead04,
			R.drawable.act_dead05, R.drawable.act_dead06, R.drawable.act_dead0e,
			R.drawable.act_dead0f, 0xFFFF };
	private final int deadFramesAlt[] = { R.drawable.act_dead07,
			R.drawable.act_dead08, R.drawable.act_dead09, R.drawable.act_dead0a,
			R.drawable.act_dead0b, R.drawable.act_dead0c, R.drawable.act_dead0d,
			R.drawable.act_dead0e, R.drawable.act_dead0f, 0xFFFF };
	private final int deadLandFrames[] = { R.drawable.act_dead10, R.drawable.act_dead11,
			R.drawable.act_dead12, R.drawable.act_dead13, R.drawable.act_dead14,
			R.drawable.act_dead15, 0xFFFF };
	/**
	 * Indexed as [facing][state][frameIndex]. facing 0 or 1 picks the row, and every list ends in
	 * 0xFFFF so render can detect the wrap. In state 0, turnFrames is drawn with the same
	 * frameIndex; jumpFrames has 20 real entries, which stays inside the 22 slots of turnFrames.
	 */
	public final int frameSets[][][] = {
			{ jumpFrames, runFrames, flyFrames, boostFrames, backflipFrames,
					deadFrames, deadLandFrames },

			{ jumpFrames, runFramesAlt, flyFramesAlt, boostFramesAlt,
					backflipFramesAlt, deadFramesAlt, deadLandFrames } };
	/**
	 * Render calls spent on each frame, per state. For example, state 5 has 9 dead frames at 3
	 * calls each, so 27 renders pass before frameDone sends it to state 6.
	 */
	private final int frameDurations[] = { 2, 2, 2, 2, 1, 3, 5 };
	public final int baseHeight = 27;

	public Player(oms.GameEngine.w engine) {
		this.engine = engine;
	}

	/**
	 * Restarts the animation counters so the new state's list is read from its first entry.
	 * Without this, a stale frameIndex could run past a short list such as the one-frame backflip.
	 */
	public static void setState(int state) {
		Player.state = state;
		frameIndex = 0;
		subTick = 0;
		frameDone = false;
	}

	private void handleStart() {
		if (frameDone) {
			setState(1);
			DartTrap.activate();
		}
	}

	private void handleState1() {
		approachTarget();
	}

	private void handleState2() {
		approachTarget();
	}

	private void handleState3() {
		approachTarget();
	}

	private void handleState4() {
		if (frameDone) {
			setState(2);
		}
	}

	private void handleState5() {
		if (frameDone)
			setState(6);
	}

	private void drift() {
		screenX += 2;
	}

	/**
	 * Moves currentY toward targetY by 0.8 per call and clamps so it never overshoots. From 0
	 * toward 4.5 it goes 0.8, 1.6, 2.4, 3.2, 4.0, then 4.8, which is clamped to 4.5 on the sixth
	 * call.
	 */
	private void approachTarget() {
		if (currentY < targetY) {
			currentY += 0.8f;
			if (currentY >= targetY) {
				currentY = targetY;
			}
		}

		if (currentY > targetY) {
			currentY -= 0.8f;
			if (currentY <= targetY) {
				currentY = targetY;
			}
		}
	}

	/**
	 * prevY = -1 is a marker telling the first updatePosition to seed the previous position from
	 * the current one. The four sprite metrics are filled from engine queries on
	 * GameState.runFrameRes.
	 */
	public void reset() {
		frameIndex = 0;
		subTick = 0;
		frameDone = false;
		state = 0;
		currentY = 0;
		targetY = 4.5f;
		jumpSpeed = 4.7f;
		facing = 0;
		airborne = false;
		hit = false;
		spriteGroup = 0;
		prevY = -1;
		spriteWidth = this.engine.c().e(GameState.runFrameRes);
		spriteHeight = this.engine.c().d(GameState.runFrameRes);
		spriteOffsetX = this.engine.c().g(GameState.runFrameRes);
		spriteOffsetY = this.engine.c().f(GameState.runFrameRes);
		lastHit = -1;
	}

	/**
	 * States 1 to 3 only ease currentY toward its target. State 6 moves screenX right by 2 per
	 * tick; updatePosition skips state 6, so this drift is not overwritten.
	 */
	public void tick() {
		switch (state) {
		case 0:
			handleStart();
			break;
		case 1:
			handleState1();
			break;
		case 2:
			handleState2();
			break;
		case 3:
			handleState3();
			break;
		case 4:
			handleState4();
			break;
		case 5:
			handleState5();
			break;
		case 6:
			drift();
			break;
		}
	}

	public void render() {
		updatePosition();
		if (state == 5 || state == 6)
			engine.c()
					.b(frameSets[facing][state][frameIndex], screenX, screenY, 40);
		else
			engine.c().b(frameSets[facing][state][frameIndex], screenX, screenY, 0);
		if (state == 0) {
			engine.c().b(turnFrames[frameIndex], screenX, screenY, 40);
		}
		// The extra sprite is drawn only once currentY reaches 18 and the runner is not in a dead
		// state. Its x offset depends on facing, and 0 or 1 is added from the low bit of
		// engine.l().
		if (currentY >= 18.0f && state < 5) {
			if (facing == 0) {
				engine.c().b(R.drawable.act_addspeed0c, (screenX + 1) + (engine.l() & 1),
						screenY + 6, 40);
			} else {
				engine.c().b(R.drawable.act_addspeed0c, screenX - 3 + (engine.l() & 1),
						screenY + 6, 40);
			}
		}
		subTick++;
		// The frame lookup after the increment depends on the 0xFFFF terminator to reset
		// frameIndex to 0 before it can go out of range.
		if (subTick >= frameDurations[state]) {
			subTick = 0;
			frameIndex++;
			if (frameSets[facing][state][frameIndex] == 0xFFFF) {
				frameIndex = 0;
				frameDone = true;
			}
		} else {
			frameDone = false;
		}
	}

	/**
	 * Draws the same layers as render, but with a lower threshold of 9, no x jitter and no
	 * animation step, so frameIndex and frameDone stay unchanged.
	 */
	public void renderSimple() {
		updatePosition();
		if (state == 5 || state == 6)
			engine.c()
					.b(frameSets[facing][state][frameIndex], screenX, screenY, 40);
		else
			engine.c().b(frameSets[facing][state][frameIndex], screenX, screenY, 0);
		if (state == 0) {
			engine.c().b(turnFrames[frameIndex], screenX, screenY, 40);
		}
		if (currentY >= 9.0f && state < 5) {
			if (facing == 0) {
				engine.c().b(R.drawable.act_addspeed0c, (screenX + 1), screenY + 6, 40);
			} else {
				engine.c().b(R.drawable.act_addspeed0c, screenX - 3, screenY + 6, 40);
			}
		}

	}

	/**
	 * worldY and GameState.scale are truncated separately before the subtraction. State 6 is left
	 * alone so the drift applied by tick keeps its effect.
	 */
	public void updatePosition() {
		if (state != 6)
		{
			if (prevY == -1) {
				prevX = (int) worldX;
				prevY = (int) worldY - (int) GameState.scale;
			} else {
				prevX = screenX;
				prevY = screenY;
			}
			screenX = (int) worldX;
			screenY = (int) worldY - (int) GameState.scale;
		}
		
	}

	/**
	 * Becomes true once the landing list in state 6 has played through: 6 frames at 5 renders
	 * each, which is 30 renders after setState(6).
	 */
	public boolean isDead() {
		return state == 6 && frameDone;
	}

}
