/*
 * Builds three layers: a STATIC_ACTOR base with value 0 flagged true, then BACKGROUND_ACTOR layers
 * with values 15 and 20. The textures are only queued, not awaited.
 */
package nz.selrelio.aki.screens;

import nz.selrelio.aki.data.BackgroundInfo;
import nz.selrelio.aki.utils.Constants;

public class KarameaScreen extends GameScreen {
	public KarameaScreen() {
		super();
		backgroundInfos.add(new BackgroundInfo(prefix + Constants.KARAMEA_0, Constants.STATIC_ACTOR, 0, true));
		backgroundInfos.add(new BackgroundInfo(prefix + Constants.KARAMEA_1, Constants.BACKGROUND_ACTOR, 15, false));
		backgroundInfos.add(new BackgroundInfo(prefix + Constants.KARAMEA_2, Constants.BACKGROUND_ACTOR, 20, false));
		load(false);
	}
}
