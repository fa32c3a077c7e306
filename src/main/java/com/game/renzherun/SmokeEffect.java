/*
 * Keeps a pool of three smoke animations. spawn takes the next slot in turn and overwrites
 * whatever was playing there. advance draws each live slot, subtracts f from its y, steps its
 * frame every second call, and frees the slot when the frame list ends. kind picks row 0 or 1 of
 * frameTable; both rows hold seven frames, so a puff lasts 14 advance calls.
 */
package com.game.renzherun;

public class SmokeEffect {
	private int frameIndices[];
	private int frameTicks[];
	private int xPositions[];
	private float yPositions[];
	private int kinds[];
	public boolean alive[];
	private final int slotLimit = 2;
	public int nextSlot;
	private oms.GameEngine.w engine;

	private final int[][] frameTable = { 
		{ R.drawable.act_smoke07,
			R.drawable.act_smoke08, R.drawable.act_smoke09,
			R.drawable.act_smoke0a, R.drawable.act_smoke0b,
			R.drawable.act_smoke0c, R.drawable.act_smoke0d, 0xFFFF }, 
		{ R.drawable.act_smoke00,
			R.drawable.act_smoke01, R.drawable.act_smoke02,
			R.drawable.act_smoke03, R.drawable.act_smoke04,
			R.drawable.act_smoke05, R.drawable.act_smoke06, 0xFFFF }, 
		};
	
	public SmokeEffect(oms.GameEngine.w engine) {
		this.engine = engine;
		frameIndices = new int[3];
		frameTicks = new int[3];
		xPositions = new int[3];
		yPositions = new float[3];
		kinds = new int[3];
		alive = new boolean[3];
	}

	public void draw() {
		for (int i = 0; i < 3; i++) {
			if (!alive[i])
				continue;
			engine.c().b(frameTable[kinds[i]][frameIndices[i]],xPositions[i], (int) yPositions[i], 40);
		}
	}

	public void advance(float f) {
		for (int i = 0; i < 3; i++) {
			if (alive[i]) {
				engine.c().b(frameTable[kinds[i]][frameIndices[i]], xPositions[i],
						(int) yPositions[i], 40);
				yPositions[i] = yPositions[i] - f;
				frameTicks[i]++;
				if (frameTicks[i] >= 2) {
					frameTicks[i] = 0;
					frameIndices[i] = (frameIndices[i] + 1);
					// The end test always reads row 0, which matches row 1 only because both rows
					// have the same length.
					if (frameTable[0][frameIndices[i]] == 0xFFFF) {
						alive[i] = false;
					}
				}
			}
		}
	}

	public void spawn(int x, float y, int kind) {
		// The counter is incremented before use, so after construction the slots fill in the order
		// 1, 2, 0, 1 and so on, and the fourth spawn replaces the oldest puff still playing.
		nextSlot = nextSlot + 1;
		if (nextSlot == 3)
			nextSlot = 0;

		frameIndices[nextSlot] = 0;
		frameTicks[nextSlot] = 0;
		alive[nextSlot] = true;
		xPositions[nextSlot] = x;
		yPositions[nextSlot] = y;
		kinds[nextSlot] = kind;
	}
}
