/*
 * Stacks four BACKGROUND_ACTOR layers whose values alternate in sign: -10, 25, -30 and 50. Only
 * the first is flagged true. load(false) queues the textures without blocking the constructor.
 */
package nz.selrelio.aki.screens;

import nz.selrelio.aki.data.BackgroundInfo;
import nz.selrelio.aki.utils.Constants;

public class HomeScreen extends GameScreen {
	public HomeScreen() {
		super();
		backgroundInfos.add(new BackgroundInfo(prefix + Constants.HOME_BACKGROUND_0, Constants.BACKGROUND_ACTOR, -10, true));
		backgroundInfos.add(new BackgroundInfo(prefix + Constants.HOME_BACKGROUND_1, Constants.BACKGROUND_ACTOR,  25, false));
		backgroundInfos.add(new BackgroundInfo(prefix + Constants.HOME_BACKGROUND_2, Constants.BACKGROUND_ACTOR, -30, false));
		backgroundInfos.add(new BackgroundInfo(prefix + Constants.HOME_BACKGROUND_3, Constants.BACKGROUND_ACTOR,  50, false));
		load(false);
	}
}
