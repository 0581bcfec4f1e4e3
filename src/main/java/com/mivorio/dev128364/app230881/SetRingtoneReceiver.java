/*
 * Matches the two result actions that SetRingtoneService broadcasts, whose names are that
 * service's prefix followed by RINGTONE_SET or ERROR.
 */
package com.mivorio.dev128364.app230881;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives SetRingtoneService results for requests sent by setAsRingtone. Both result actions are
 * accepted and then ignored.
 */
public class SetRingtoneReceiver extends BroadcastReceiver {
	
	final Radio15566 radio;
	
	public SetRingtoneReceiver(Radio15566 radio) {
		super();
		this.radio = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action alone decides the branch; any other action fails both tests and is passed
		// over.
		String action = intent.getAction();
		
		// No feedback is shown for either result.
		if ("com.mivorio.dev128364.app230881.SetRingtoneService.RINGTONE_SET".equals(action)) {
		}
		else if ("com.mivorio.dev128364.app230881.SetRingtoneService.ERROR".equals(action)) {
		}
	}
}
