/*
 * Sets up two BACKGROUND_ACTOR layers with values 50 and -75, only the first flagged true, and
 * queues their textures without waiting.
 */
package nz.selrelio.aki.screens;

import nz.selrelio.aki.data.BackgroundInfo;
import nz.selrelio.aki.utils.Constants;

public class DictScreen extends GameScreen {
	public DictScreen() {
		super();
		backgroundInfos.add(new BackgroundInfo(prefix + Constants.DICT_BACKGROUND_1, Constants.BACKGROUND_ACTOR, 50, true));
		backgroundInfos.add(new BackgroundInfo(prefix + Constants.DICT_BACKGROUND_2, Constants.BACKGROUND_ACTOR, -75, false));
		load(false);
	}
}
