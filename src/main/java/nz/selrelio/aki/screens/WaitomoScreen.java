/*
 * Builds three BACKGROUND_ACTOR layers with values 10, 15 and 20, only the first flagged true. The
 * textures are queued without blocking.
 */
package nz.selrelio.aki.screens;

import nz.selrelio.aki.data.BackgroundInfo;
import nz.selrelio.aki.utils.Constants;

public class WaitomoScreen extends GameScreen {
	public WaitomoScreen() {
		super();
		backgroundInfos.add(new BackgroundInfo(prefix + Constants.WAITOMO_0, Constants.BACKGROUND_ACTOR, 10, true));
		backgroundInfos.add(new BackgroundInfo(prefix + Constants.WAITOMO_1, Constants.BACKGROUND_ACTOR, 15, false));
		backgroundInfos.add(new BackgroundInfo(prefix + Constants.WAITOMO_2, Constants.BACKGROUND_ACTOR, 20, false));
		load(false);
	}
}
