/*
 * Shows a single SPLASH_ACTOR layer with value 0 and no true flag. Because it passes true to load,
 * the constructor returns only after loading ends.
 */
package nz.selrelio.aki.screens;

import nz.selrelio.aki.data.BackgroundInfo;
import nz.selrelio.aki.utils.Constants;

/**
 * Splash screen; its background is loaded synchronously.
 */
public class SplashScreen extends GameScreen {
	public SplashScreen() {
		super();
		backgroundInfos.add(new BackgroundInfo(prefix + Constants.SPLASH_BACKGROUND_PATH, Constants.SPLASH_ACTOR, 0, false));
		load(true);
	}
}
