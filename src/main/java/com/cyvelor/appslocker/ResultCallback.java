/*
 * Single-method callback that delivers one string result to its caller.
 */
package com.cyvelor.appslocker;

public interface ResultCallback {
	public void onResult(String s);
}
