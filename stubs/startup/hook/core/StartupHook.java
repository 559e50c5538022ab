// Plain stand-in for the start-up hook library class of this name; not that library.
package startup.hook.core;

import android.app.Activity;

/**
 * Start-up hook entry point. Does nothing.
 */
public class StartupHook {
	private StartupHook() {
	}

	/** Does nothing. */
	public static void initStopWaitExit(Activity activity) {
	}
}
