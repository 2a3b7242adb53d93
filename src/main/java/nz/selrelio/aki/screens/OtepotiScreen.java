/*
 * Builds a STATIC_ACTOR base with value 0 flagged true, over which BACKGROUND_ACTOR layers with
 * values 15 and 20 are stacked. The textures are queued asynchronously.
 */
package nz.selrelio.aki.screens;

import nz.selrelio.aki.data.BackgroundInfo;
import nz.selrelio.aki.utils.Constants;

public class OtepotiScreen extends GameScreen {
	public OtepotiScreen() {
		super();
		backgroundInfos.add(new BackgroundInfo(prefix + Constants.OTEPOTI_0, Constants.STATIC_ACTOR, 0, true));
		backgroundInfos.add(new BackgroundInfo(prefix + Constants.OTEPOTI_1, Constants.BACKGROUND_ACTOR, 15, false));
		backgroundInfos.add(new BackgroundInfo(prefix + Constants.OTEPOTI_2, Constants.BACKGROUND_ACTOR, 20, false));
		load(false);
	}
}
