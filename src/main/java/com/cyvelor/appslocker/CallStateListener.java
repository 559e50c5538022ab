package com.cyvelor.appslocker;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Sets service.inCall to true while the phone rings or is off hook and to false when idle.
 * Unknown states leave it unchanged.
 */
class CallStateListener extends PhoneStateListener {
	final AppsLockerService service;

	CallStateListener(AppsLockerService s) {
		service = s;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);

		switch (state) {

			//当电话处于待机状态,或挂断、不在通话状态起效果
			case TelephonyManager.CALL_STATE_IDLE:
				service.inCall = false;
				break;
			//当在通话时以及接听电话时起效果
			case TelephonyManager.CALL_STATE_OFFHOOK: {
				service.inCall = true;
				break;
			}
			//电话响铃的状态
			case TelephonyManager.CALL_STATE_RINGING: {
				service.inCall = true;
				break;
			}
		}
	}
}
