/*
 * Keeps progress, sound settings, high scores and levels from GameState in a 129-byte buffer,
 * stored under one file name through the engine's file helper q. load reads into GameState when
 * q.a returns true and otherwise writes the current GameState out; save only writes. GameState's
 * high score arrays must exist before any method here runs.
 */
package com.game.renzherun;

public class SaveData 
{
	private oms.GameEngine.w engine;
	
	private byte [] buffer;
	
	/**
	 * Layout: 0 flag, 1 progress, 2 music, 3 sfx, 4–13 highScoreLengths, 14–123 highScores (14 +
	 * 110), 124 levelGroup, 125 current level, 126 max level. Indexes 127 and 128 are never written.
	 */
	private final String fileName = "NinjaRunData.ini";
	
	private final int indexAppFlag = 0;
	
	private final int indexProgress = 1;
	
	private final int indexMusic = 2;
	
	private final int indexSfx = 3;
	
	private final int indexScoreLengths = 4;
	
	private final int indexScores = 14;
	
	private final int indexLevelGroup = 124;
	
	private final int indexCurrentLevel = 125;
	
	private final int indexMaxLevel = 126;
	
	private final int indexReserved = 127;
	
	private final int dataSize = 129;
	
	public SaveData(oms.GameEngine.w engine)
	{
		this.engine = engine;
		this.buffer = new byte[dataSize];
	}
	
	/**
	 * Each value is cast to byte, so only -128 to 127 round-trips; a score entry of 200 would read
	 * back as -56.
	 */
	private void writeToBuffer()
	{
		this.buffer[indexAppFlag] = (byte)GameState.saveInitialized;
		this.buffer[indexProgress] = (byte)GameState.stageProgress;
		this.buffer[indexMusic] = (byte)GameState.musicEnabled;
		this.buffer[indexSfx] = (byte)GameState.sfxEnabled;
		for (int i = 0; i < 10; ++i) {
			this.buffer[indexScoreLengths + i] = (byte)GameState.highScoreLengths[i];
			for (int j = 0; j < 11; ++j) {
				// Row i, column j sits at 14 + i*11 + j; the last entry, i=9 and j=10, lands at
				// 123.
				this.buffer[indexScores + i * 11 + j] = (byte)GameState.highScores[i][j];
			}
		}
		this.buffer[indexLevelGroup] = (byte)GameState.levelGroup;
		this.buffer[indexCurrentLevel] = (byte)GameState.currentLevel;
		this.buffer[indexMaxLevel] = (byte)GameState.maxLevel;
	}
	
	/**
	 * Byte 0 is not read back; the level branch tests the saveInitialized already in memory, which
	 * resetData sets to 1.
	 */
	private void readFromBuffer()
	{
		GameState.stageProgress = this.buffer[indexProgress];
		GameState.musicEnabled = this.buffer[indexMusic];
		GameState.sfxEnabled = this.buffer[indexSfx];
		for (int i = 0; i < 10; ++i) {
			GameState.highScoreLengths[i] = this.buffer[indexScoreLengths + i];
			for (int j = 0; j < 11; ++j) {
				GameState.highScores[i][j] = this.buffer[indexScores + i * 11 + j];
			}
		}
		GameState.levelGroup = this.buffer[indexLevelGroup];
		if (GameState.saveInitialized == 0) {
			GameState.currentLevel = 1;
			GameState.maxLevel = 0;
		} else {
			GameState.currentLevel = this.buffer[indexCurrentLevel];
			GameState.maxLevel = this.buffer[indexMaxLevel];
		}
	}
	
	public void resetData()
	{
		GameState.saveInitialized = 1;
		GameState.stageProgress = 0;
		// Fresh defaults: music and sound on, all scores cleared, current level 1, max level 0.
		GameState.musicEnabled = 1;
		GameState.sfxEnabled = 1;
		for (int i = 0; i < 10; ++i) {
			for (int j = 0; j < 11; ++j) {
				GameState.highScores[i][j] = 0;
			}
			GameState.highScoreLengths[i] = 0;
		}
		GameState.levelGroup = 0;
		GameState.currentLevel = 1;
		GameState.maxLevel = 0;
	}
	
	public void load()
	{
		oms.GameEngine.q file = new oms.GameEngine.q();
		if (file.a(this.engine.b(), fileName)) {
			file.a(this.buffer);
			file.a();
			this.readFromBuffer();
		} else {
			// When q.a returns false, q.b is called with the same name and the current GameState
			// is written through it.
			file.b(this.engine.b(), fileName);
			this.writeToBuffer();
			file.b(this.buffer);
			file.b();
		}
	}
	
	public void save()
	{
		oms.GameEngine.q file = new oms.GameEngine.q();
		if (file.b(this.engine.b(), fileName)) {
			this.writeToBuffer();
			file.b(this.buffer);
			file.b();
		}
	}

}
