/*
 * Android Handler tied to the main activity; on each message it reads the activity's active flag.
 */
package com.game.renzherun;

import android.os.Handler;
import android.os.Message;

class ActivityFlagHandler extends Handler
{
	final main activity;

	ActivityFlagHandler(main activity) {
		this.activity = activity;
	}

	@Override public void handleMessage(Message msg) {
		if (this.activity.active) { }
	}
}
