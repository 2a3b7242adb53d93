package nz.selrelio.aki.screens;

import nz.selrelio.aki.data.BackgroundInfo;

/**
 * Splash screen; its background is loaded synchronously.
 */
public class SplashScreen extends GameScreen {
	public SplashScreen() {
		super();
		backgroundInfos.add(new BackgroundInfo(prefix + "aki_splash_screen_proto.jpg", 0, 0, false));
		// Blocks the constructor until queued loading finishes.
		load(true);
	}
}
