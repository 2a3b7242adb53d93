/*
 * Builds five ROTATE_ACTOR layers whose values fall from 25 to 2, none flagged true, and draws
 * them on a white background.
 */
package nz.selrelio.aki.screens;

import com.badlogic.gdx.Gdx;

import nz.selrelio.aki.data.BackgroundInfo;
import nz.selrelio.aki.utils.Constants;

public class LevelFailedScreen extends GameScreen {
	public LevelFailedScreen() {
		super();
		backgroundInfos.add(new BackgroundInfo(prefix + Constants.LEVEL_FAILED_0, Constants.ROTATE_ACTOR, 25, false));
		backgroundInfos.add(new BackgroundInfo(prefix + Constants.LEVEL_FAILED_1, Constants.ROTATE_ACTOR, 20, false));
		backgroundInfos.add(new BackgroundInfo(prefix + Constants.LEVEL_FAILED_2, Constants.ROTATE_ACTOR, 12, false));
		backgroundInfos.add(new BackgroundInfo(prefix + Constants.LEVEL_FAILED_3, Constants.ROTATE_ACTOR, 5, false));
		backgroundInfos.add(new BackgroundInfo(prefix + Constants.LEVEL_FAILED_4, Constants.ROTATE_ACTOR, 2, false));
		load(false);
	}

	@Override
	public void render(float delta) {
		// Set before super.render so that its glClear fills the frame with white. The clear colour
		// is GL state and remains set after this screen is left, until other code changes it.
		Gdx.gl.glClearColor(1, 1, 1, 1);
		super.render(delta);
	}
}
