/*
 * A thread that calls the engine with (0, -48), runs gameRunner.runGameLoop() until it returns,
 * and then ends the whole process with System.exit(0).
 */
package com.game.renzherun;

class QuitThread extends Thread {

	final GameController controller;
	GameRunner gameRunner;

	public QuitThread(GameController controller, oms.GameEngine.w engine, GameRunner gameRunner) {
		this.controller = controller;
		this.gameRunner = gameRunner;
	}

	@Override
	public void run() {
		GameController.engine.c().c(0, -48);
		gameRunner.runGameLoop();
		System.exit(0);
	}

}
