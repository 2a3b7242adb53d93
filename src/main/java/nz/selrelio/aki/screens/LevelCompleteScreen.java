/*
 * Stacks four layers with a STATIC_ACTOR second among BACKGROUND_ACTOR layers valued 25, -50 and
 * 75. Only the first is flagged true. The textures are queued without blocking on load.
 */
package nz.selrelio.aki.screens;

import nz.selrelio.aki.data.BackgroundInfo;
import nz.selrelio.aki.utils.Constants;

public class LevelCompleteScreen extends GameScreen {
	public LevelCompleteScreen() {
		super();
		backgroundInfos.add(new BackgroundInfo(prefix + Constants.LEVEL_COMPLETE_0, Constants.BACKGROUND_ACTOR, 25, true));
		backgroundInfos.add(new BackgroundInfo(prefix + Constants.LEVEL_COMPLETE_1, Constants.STATIC_ACTOR, 0, false));
		backgroundInfos.add(new BackgroundInfo(prefix + Constants.LEVEL_COMPLETE_2, Constants.BACKGROUND_ACTOR, -50, false));
		backgroundInfos.add(new BackgroundInfo(prefix + Constants.LEVEL_COMPLETE_3, Constants.BACKGROUND_ACTOR, 75, false));
		load(false);
	}
}
