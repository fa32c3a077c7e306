package com.game.renzherun;

/**
 * Two darts drawn at the same baseY: one at frontX, moving left, and one at backX, moving right by
 * the same amount. active is static so Player can arm it.
 */
public class DartTrap {

	private static boolean active;
	private float frontX;
	private float backX;
	private int baseY;
	private int frameIndex;
	private int phase;
	private float speed;
	private final int[] frontFrames = { 
		R.drawable.act_darts00, R.drawable.act_darts01, R.drawable.act_darts02, 0xFFFF 
	};
	private final int[] backFrames = { 
		R.drawable.act_darts00, R.drawable.act_darts01, R.drawable.act_darts02, 0xFFFF 
	};
	private oms.GameEngine.w engine;
	private int pauseTimer;

	public DartTrap(oms.GameEngine.w engine) {
		this.engine = engine;
	}

	public static void activate() {
		active = true;
	}

	public static void deactivate() {
		active = false;
	}

	/**
	 * Cycle: fly at 10 until frontX reaches 160, brake 0.6 per tick to 0, pause 4 ticks, reverse to
	 * -10, fly until frontX reaches 400, then restart, or stop if the player is dying.
	 */
	private void updatePhase() {
		switch (phase) {
		case 0:
			if (frontX <= 400 - 240) {
				phase = 1;
			}
			break;

		case 1:
			speed -= 0.6f;
			if (speed <= 0) {
				speed = 0;
				phase = 2;
				pauseTimer = 4;
			}
			break;

		case 2:
			pauseTimer--;
			if (pauseTimer <= 0) {
				phase = 3;
			}
			break;

		case 3:
			speed -= 0.6f;
			if (speed <= -10) {
				speed = -10;
				phase = 4;
			}
			break;

		case 4:
			if (frontX >= 400) {
				phase = 0;
				speed = 10;
				if (Player.state == 5 || Player.state == 6) {
					deactivate();
				}
			}
			break;
		default:
			break;
		}
		frontX -= speed;
		backX += speed;
	}

	private void checkHit() {
		if (Player.state == 5 || Player.state == 6)
			return;

		if (engine.c().a(frontFrames[frameIndex], (int) frontX, baseY, GameState.runFrameRes, Player.screenX, Player.screenY)) {
			Player.setState(5);
			this.engine.d().b(0, R.raw.sfx_dead);
		} else if (engine.c().a(backFrames[frameIndex], (int) backX, baseY, GameState.runFrameRes, Player.screenX, Player.screenY)) {
			Player.setState(5);
			this.engine.d().b(0, R.raw.sfx_dead);
		}
	}

	private void updateBaseY() {
		if (baseY < Player.screenY) {
			if (Player.prevY - Player.screenY > 1 && Player.screenX == Player.prevX) {
				int distance = Player.prevY - Player.screenY;
				baseY = baseY + distance;
			}
		} else {
			baseY = baseY - 2;
		}
	}

	public void start(int i) {
		active = false;
		frameIndex = 0;
		frontX = 370;
		backX = -50;
		phase = 0;
		speed = 10;
		if (i == 0) {
			baseY = -40;
		} else {
			baseY = -10;
		}
	}

	public void update(int i) {

		if (!active)
			return;

		if (i == 0)
			updateBaseY();

		updatePhase();
		checkHit();
		engine.c().b(frontFrames[frameIndex], (int) frontX, baseY, 40);
		engine.c().b(backFrames[frameIndex], (int) backX, baseY, 40);
		frameIndex++;
		// frontFrames drives the wrap for both darts, so backFrames must be at least as long.
		if (frontFrames[frameIndex] == 0xFFFF) {
			frameIndex = 0;
		}

	}

	public void draw() {
		if (!active)
			return;
		engine.c().b(frontFrames[frameIndex], (int) frontX, baseY, 40);
		engine.c().b(backFrames[frameIndex], (int) backX, baseY, 40);
	}

}
