/*
 * Runs the game as a state machine on GameState.nextState. After a title screen and a save load,
 * it loops through the menu (0), level select (3), a stage run (1) or an endless run (4) until
 * state 2 saves and ends the process. The screen calls are where nextState changes, except that
 * the loop itself resets it to 0 after runs. The input handlers turn Android key and touch events
 * into engine calls.
 */
package com.game.renzherun;

import android.view.KeyEvent;
import android.view.MotionEvent;

public class GameRunner 
{
	private oms.GameEngine.w engine;
	
	private MainMenuScreen menuScreen;
	
	private Player player;
	
	private SaveData saveData;
	
	private PlayerState playerState;
	
	private StageData stageData;
	
	private SmokeEffect smokeEffect;
	
	private DartTrap dartTrap;
	
	private LevelSelectScreen levelSelectScreen;
	
	private GameScreen stageRunner;
	
	private GameScreen2 endlessRunner;
	
	public GameRunner(oms.GameEngine.w engine)
	{
		this.engine = engine;
		this.menuScreen = new MainMenuScreen(this.engine);
		this.player = new Player(this.engine);
		this.playerState = new PlayerState();
		this.stageData = new StageData();
		this.smokeEffect = new SmokeEffect(this.engine);
		this.dartTrap = new DartTrap(this.engine);
		this.saveData = new SaveData(this.engine);
		this.levelSelectScreen = new LevelSelectScreen(this.engine);
		// Both game screens get the same player, state, stage, effect, trap and save objects, so
		// changes made during one run are seen by the other.
		this.stageRunner = new GameScreen(this.engine, this.player, this.playerState, this.stageData, this.smokeEffect, this.dartTrap, this.saveData);
		this.endlessRunner = new GameScreen2(this.engine, this.player, this.playerState, this.stageData, this.smokeEffect, this.dartTrap, this.saveData);
		// SaveData packs the high scores as 10 × 11 = 110 bytes, and highScoreLengths as 10 bytes.
		GameState.highScores = new int[10][11];
		// Allocated before resetGame runs, since resetData and load index both arrays.
		GameState.highScoreLengths = new int[10];
	}
	
	private void resetGame()
	{
		TitleScreen titleScreen = new TitleScreen(this.engine);
		// Walks sfxIds up to the 65535 sentinel, passing the nine ids before it to the engine; the
		// sentinel itself is never passed.
		for (int i = 0; GameState.sfxIds[i] != 65535; ++i) {
			this.engine.d().b(GameState.sfxIds[i]);
		}
		titleScreen.showTitle();
		GameState.nextState = 0;
		GameState.selectedStage = 0;
		// Defaults come first: load writes them out when no save is found, and otherwise
		// overwrites them. Because resetData sets saveInitialized to 1, the stored current and max
		// level are used.
		this.saveData.resetData();
		this.saveData.load();
		GameState.startLevel = GameState.maxLevel;
		// Zero turns a setting off; any other stored value turns it on.
		if (GameState.sfxEnabled == 0) {
			this.engine.d().a(false);
		} else {
			this.engine.d().a(true);
		}
		if (GameState.musicEnabled == 0) {
			this.engine.d().b(false);
		} else {
			this.engine.d().b(true);
		}
	}
	
	public void runGameLoop()
	{
		this.resetGame();
		this.engine.d().a(R.raw.bgm_menu, true);
		this.menuScreen.state = 0;
		boolean running = true;
		while (running) {
			switch (GameState.nextState) {
			case 0: {
				this.menuScreen.show();
				continue;
			}
			case 2: {
				running = false;
				continue;
			}
			case 3: {
				this.levelSelectScreen.show();
				this.menuScreen.state = 3;
				continue;
			}
			case 1: {
				this.engine.d().d();
				this.engine.d().a(R.raw.bgm_game, true);
				this.stageRunner.run();
				// A stage run left in state 1 returns to the menu; any other state it set is kept.
				// The endless run always returns to 0.
				if (GameState.nextState == 1) {
					GameState.nextState = 0;
				}
				this.menuScreen.state = 3;
				this.engine.d().d();
				this.engine.d().a(R.raw.bgm_menu, true);
				continue;
			}
			case 4: {
				this.engine.d().d();
				this.engine.d().a(R.raw.bgm_game, true);
				this.endlessRunner.run();
				GameState.nextState = 0;
				this.menuScreen.state = 3;
				this.engine.d().d();
				this.engine.d().a(R.raw.bgm_menu, true);
				continue;
			}
			default: {
				continue;
			}
			}
		}
		// Reached only from state 2; System.exit ends the process, so this method never returns
		// normally.
		this.engine.d().d();
		this.saveData.save();
		System.exit(0);
	}
	
	public boolean handleKeyDown(int key)
	{
		switch (key) {
			case KeyEvent.KEYCODE_HOME:
			case KeyEvent.KEYCODE_CAMERA:
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_CALL:
			// Returning false leaves these system keys to the platform.
			case KeyEvent.KEYCODE_ENDCALL: {
				return false;
			}
			case KeyEvent.KEYCODE_VOLUME_UP: {
				this.engine.d().a(0);
				return true;
			}
			case KeyEvent.KEYCODE_VOLUME_DOWN: {
				this.engine.d().a(1);
				return true;
			}
			default: {
				this.engine.e().a(key);
				return true;
			}
		}
	}

	public boolean handleTouch(MotionEvent event, int x, int y)
	{
		// Only down, move and up reach the engine; any other action is dropped but still reported
		// as handled.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			this.engine.e().b(x, y);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			this.engine.e().c(x, y);
			break;
		}
		case MotionEvent.ACTION_UP: {
			this.engine.e().d(x, y);
			break;
		}
		}
		return true;
	}

	public boolean handleKeyUp(int key)
	{
		switch (key) {
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_ENDCALL:
		case KeyEvent.KEYCODE_VOLUME_UP:
		// Volume keys are consumed on key down but passed on here on key up.
		case KeyEvent.KEYCODE_VOLUME_DOWN: {
			return false;
		}
		default: {
			this.engine.e().b(key);
			return true;
		}
		}
	}
}
