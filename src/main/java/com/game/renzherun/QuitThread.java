package com.game.renzherun;

class QuitThread extends Thread {

	final GameController controller;
	GameRunner callback;

	public QuitThread(GameController gc, oms.GameEngine.w engine, GameRunner cb) {
		controller = gc;
		callback = cb;
	}

	/**
	 * Runs the game loop and ends the whole process when it returns.
	 */
	@Override
	public void run() {
		GameController.engine.c().c(0, -48);
		callback.runGameLoop();
		System.exit(0);
	}

}
