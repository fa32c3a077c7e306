/*
 * Holds counters and fixed bounds for one movement track. reset copies baseX into offsetX and sets
 * nextOffsetX one ahead, so baseX must be set before reset is called.
 */
package com.game.renzherun;

public class PlayerState {

	public int tick;
	public int frameIndex;
	public int offsetX;
	public int nextOffsetX;
	public final int minX = -68;
	public final int maxX = 560 - 12;
	public final int floorY = 160 + 40;
	public float speed;
	public int baseX;
	public boolean finished;

	public void reset() {
		frameIndex = 0;
		tick = 0;
		offsetX = baseX;
		nextOffsetX = offsetX + 1;
		finished = false;
	}
}
