/*
 * Connects the Android activity to the game: it builds one engine and a GameRunner around it,
 * forwards key and touch events to the runner, and drives a QuitThread through the lifecycle.
 * resume starts the thread, pause sets GameState.exitRequested, and shutdown waits for the thread
 * to finish. resume must have run before shutdown, since shutdown joins the thread that resume
 * creates.
 */
package com.game.renzherun;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class GameController 
{
	/**
	 * Static, so every GameController shares one engine; each constructor call replaces it.
	 */
	static oms.GameEngine.w engine;
	private GameRunner gameRunner;
	private QuitThread gameThread;
	
	public GameController(Context context)
	{
		engine = new oms.GameEngine.w(context, 5, 512, 256);
		this.gameRunner = new GameRunner(engine);
		engine.a(25);
		engine.d().a(20, 4);
		engine.c().a(42);
		this.gameThread = null;
	}
	
	public oms.GameEngine.w getEngine()
	{
		return engine;
	}
	
	public boolean handleKeyDown(int keyCode, KeyEvent msg)
	{
		return this.gameRunner.handleKeyDown(keyCode);
	}
	
	public boolean handleTouch(MotionEvent ev)
	{
		return this.gameRunner.handleTouch(ev, (int)ev.getX(), (int)ev.getY());
	}
	
	public void pause()
	{
		engine.h();
		GameState.exitRequested = true;
		engine.g();
	}
	
	public boolean handleKeyUp(int keyCode, KeyEvent msg)
	{
		return this.gameRunner.handleKeyUp(keyCode);
	}
	
	public void resume()
	{
		// Repeated resumes start no second thread; only shutdown clears the field.
		if (this.gameThread == null) {
			this.gameThread = new QuitThread(this, engine, this.gameRunner);
			this.gameThread.start();
		}
		engine.i();
	}
	
	/**
	 * Retries the join after each InterruptedException, so the field is cleared only once a join
	 * completes, and then sets the interrupt flag again.
	 */
	public void shutdown()
	{
		engine.d().a();
		boolean retry = true;
		boolean interrupted = false;
		while (retry) {
			try {
				gameThread.join();
				retry = false;
			} catch (InterruptedException ie) {
				interrupted = true;
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
		this.gameThread = null;
	}
}
