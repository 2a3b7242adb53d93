/*
 * Sets up two layers: a STATIC_ACTOR base with value 0 flagged true, and one BACKGROUND_ACTOR with
 * value 10. The textures are queued without waiting.
 */
package nz.selrelio.aki.screens;

import nz.selrelio.aki.data.BackgroundInfo;
import nz.selrelio.aki.utils.Constants;

public class MountainsScreen extends GameScreen {
	public MountainsScreen() {
		super();
		backgroundInfos.add(new BackgroundInfo(prefix + Constants.MOUNTAINS_0, Constants.STATIC_ACTOR, 0, true));
		backgroundInfos.add(new BackgroundInfo(prefix + Constants.MOUNTAINS_1, Constants.BACKGROUND_ACTOR, 10, false));
		load(false);
	}
}
