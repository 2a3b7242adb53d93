package nz.selrelio.aki.screens;

import com.badlogic.gdx.Gdx;

import nz.selrelio.aki.data.BackgroundInfo;

public class LevelFailedScreen extends GameScreen {
	public LevelFailedScreen() {
		super();
		backgroundInfos.add(new BackgroundInfo(prefix + "death_layer_0.png", 3, 25, false));
		backgroundInfos.add(new BackgroundInfo(prefix + "death_layer_1.png", 3, 20, false));
		backgroundInfos.add(new BackgroundInfo(prefix + "death_layer_2.png", 3, 12, false));
		backgroundInfos.add(new BackgroundInfo(prefix + "death_layer_3.png", 3, 5, false));
		backgroundInfos.add(new BackgroundInfo(prefix + "death_layer_4.png", 3, 2, false));
		load(false);
	}

	@Override
	public void render(float delta) {
		// The clear color must be set before super.render calls glClear. It is global GL state, so
		// it stays white for any screen rendered afterwards.
		Gdx.gl.glClearColor(1, 1, 1, 1);
		super.render(delta);
	}
}
