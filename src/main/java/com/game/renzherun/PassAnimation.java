/*
 * Plays a one-shot sprite effect at a fixed point. progress climbs to 1 in shrinking steps, holds
 * for 12 update calls, then falls back to 0 in growing steps, after which the effect switches
 * itself off. update both draws and advances the effect, while draw only repeats the current
 * picture.
 */
package com.game.renzherun;

public class PassAnimation {
	private oms.GameEngine.w engine;
	private boolean active;
	private float progress;
	private float speed;
	private int phase;
	private int frameCount;
	private final int x;
	private final int y;

	public PassAnimation(oms.GameEngine.w engine) {
		x = 70;
		y = 120;

		this.engine = engine;
	}

	public void draw() {
		if (active)
			engine.c().a(R.drawable.act_pass00, x, y, 40, 0, progress);
	}

	public void start(boolean active) {
		this.active = active;
		progress = 0;
		phase = 0;
		frameCount = 0;
		speed = 0.15f;
	}

	public void update() {
		if (active) {
			engine.c().a(R.drawable.act_pass00, x, y, 40, 0, progress);
		} else {
			return;
		}

		switch (phase) {
		case 0:
			// The step starts at 0.15 and drops by 0.012 per call but never below 0.012. So
			// progress goes 0.15, 0.288, 0.414 and so on, and reaches 1 after about ten calls.
			progress += speed;
			speed -= 0.012;
			if (speed <= 0.012)
				speed = 0.012f;
			if (progress >= 1.0f) {
				phase = 1;
				progress = 1.0f;
			}
			break;

		case 1:
			frameCount += 1;
			if (frameCount >= 12) {
				phase = 2;
				speed = 0;
			}
			break;

		case 2:
			// speed was zeroed on entering this phase, so the first call moves nothing and later
			// steps grow by 0.012 each call.
			progress -= speed;
			speed += 0.012;
			if (progress <= 0) {
				active = false;
			}
			break;

		default:
			break;
		}
	}
}
