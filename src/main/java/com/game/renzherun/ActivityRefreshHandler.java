/*
 * Android Handler that ignores message contents and, for every message, calls the main activity's
 * refresh.
 */
package com.game.renzherun;

import android.os.Handler;
import android.os.Message;

class ActivityRefreshHandler extends Handler
{
	final main activity;

	ActivityRefreshHandler(main activity) {
		this.activity = activity;
	}

	@Override public void handleMessage(Message msg) {
		this.activity.refresh();
	}
}
