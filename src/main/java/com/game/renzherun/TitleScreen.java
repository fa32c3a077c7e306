/*
 * Draws the logo, then calls the engine's f and g in turn until c().e(0, R.raw.opeapp) returns
 * true, and finishes with c(40).
 */
package com.game.renzherun;

public class TitleScreen 
{
	private oms.GameEngine.w engine;
	
	public TitleScreen(oms.GameEngine.w engine)
	{
		this.engine = engine;
	}
	
	public void showTitle()
	{
		this.engine.c().a(R.drawable.scr_logo, 0, 0);
		this.engine.b(40);
		this.engine.a();
		while(true)
		{
			this.engine.f();
			if (this.engine.c().e(0, R.raw.opeapp))
				break;
			this.engine.g();
		}
		this.engine.c(40);
	}
}
