/*
 * Uses a single BACKGROUND_ACTOR layer with value 100, flagged true, queued without blocking.
 */
package nz.selrelio.aki.screens;

import nz.selrelio.aki.data.BackgroundInfo;
import nz.selrelio.aki.utils.Constants;

public class MapScreen extends GameScreen {
	public MapScreen() {
		super();
		backgroundInfos.add(new BackgroundInfo(prefix + Constants.MAP_BACKGROUND_PATH, Constants.BACKGROUND_ACTOR, 100, true));
		load(false);
	}
}
