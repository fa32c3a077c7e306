/*
 * Android activity that hosts the game: onCreate builds the GameController, fits the engine to the
 * display and places a GameView in a RelativeLayout. The lifecycle and input callbacks forward to
 * the controller. requestLayout marks a layout as pending and posts to a handler that opens
 * Recommand; the next onResume clears the pending flag.
 */
package com.game.renzherun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import oms.GameEngine.GameView;

public class main extends Activity
{
    private GameView gameView = null;
    private GameController controller = null;
    public RelativeLayout gameLayout;
    boolean active = true;
    private int retryLimit = 10;
    private String appKey = "YOUR_APP_ID";
    private boolean layoutPending = false;
    /**
     * Created during activity construction on the main thread, so both handlers deliver messages
     * on its looper.
     */
    private Handler refreshHandler = new ActivityRefreshHandler(this);
    private Handler flagHandler = new ActivityFlagHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.controller = new GameController(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        GameState.offsetX = 0;
        GameState.offsetY = 0;
        // A 480×800 screen (384000 pixels) takes this branch and, in portrait, gets 480/320 = 1.5
        // and 800/480 ≈ 1.67; a 320×480 screen (153600) takes the other.
        if ((displayMetrics.widthPixels * displayMetrics.heightPixels) > 184320) {
            // The shorter side is always divided by 320 and the longer by 480, whatever the
            // orientation.
            if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
                this.controller.getEngine().a(((float)displayMetrics.widthPixels) / 320.0f, ((float)displayMetrics.heightPixels) / 480.0f);
            } else {
                this.controller.getEngine().a(((float)displayMetrics.heightPixels) / 320.0f, ((float)displayMetrics.widthPixels) / 480.0f);
            }
        } else {
            this.controller.getEngine().a(displayMetrics.widthPixels, displayMetrics.heightPixels, displayMetrics.scaledDensity);
            // offsetX is half of the longer side beyond 480; e.g. a 320×540 portrait screen gets
            // (540 - 480) / 2 = 30, and a side of 480 or less leaves it 0.
            if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
                if (displayMetrics.heightPixels > 480) {
                    GameState.offsetX = (displayMetrics.heightPixels - 480) / 2;
                }
            } else if (displayMetrics.widthPixels > 480) {
                GameState.offsetX = (displayMetrics.widthPixels - 480) / 2;
            }
        }
        this.controller.getEngine().a(this);
        this.gameLayout = new RelativeLayout(this);
        setContentView(this.gameLayout);
        this.gameView = new GameView(this);
        this.gameView.a(this.controller.getEngine());
        this.gameLayout.addView(this.gameView);
    }

    @Override
    protected void onDestroy()
    {
        // The game thread is joined before the view is released.
        this.controller.shutdown();
        this.gameView.c();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg)
    {
        // Key codes 92 and above are refused here, before the controller, and left to the
        // platform.
        if (keyCode >= 92) {
            return false;
        }
        return this.controller.handleKeyDown(keyCode, msg);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
    {
        if (keyCode >= 92) {
            return false;
        }
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg)
    {
        if (keyCode >= 92) {
            return false;
        }
        return this.controller.handleKeyUp(keyCode, msg);
    }

    @Override
    protected void onPause()
    {
        // Both onPause and onResume call the controller before the view.
        this.controller.pause();
        this.gameView.a();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
    	this.setFullscreen(true);
    	this.applyPendingLayout();
        this.controller.resume();
        this.gameView.b();
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent me)
    {
        return this.controller.handleTouch(me);
    }

	public void applyPendingLayout() {
		// The flag is cleared first, so one requestLayout is acted on only once.
		if (layoutPending) {
			layoutPending = false;
			RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			RelativeLayout layout = gameLayout;
		}
	}
	
		public void setFullscreen(boolean value) {
		WindowManager.LayoutParams attribs = getWindow().getAttributes();
		if (value) {
			attribs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			attribs.flags &= ~ WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		getWindow().setAttributes(attribs);
		// Added whether value is true or false; only FLAG_FULLSCREEN depends on value.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
	
	/**
	 * The bundle's text and viz keys go unread, since ActivityRefreshHandler ignores message
	 * contents; the pending flag waits for the next onResume.
	 */
	public void requestLayout() {
		layoutPending = true;
		Message message = refreshHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("text","VISIBLE");
		bundle.putInt("viz", 0);
		message.setData(bundle);
		refreshHandler.sendMessage(message);
	}
	
	public void refresh()
	{
		// Opening another activity pauses this one, so returning to it runs onResume and the
		// pending layout step.
		startActivity(new Intent(this, Recommand.class));
	}
}
