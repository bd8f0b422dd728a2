/*
 * Timer task that, when it fires, dismisses the splash screen it was built with.
 */
package ui;

import java.util.TimerTask;

class DismissTask extends TimerTask {
	private final ScrSplash splashScreen;

	DismissTask(ScrSplash splashScreen) {
		this.splashScreen = splashScreen;
	}

	public void run() {
		splashScreen.dismiss();
	}
}
