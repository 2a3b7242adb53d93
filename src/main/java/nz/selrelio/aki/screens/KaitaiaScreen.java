package nz.selrelio.aki.screens;

import nz.selrelio.aki.data.BackgroundInfo;

public class KaitaiaScreen extends GameScreen {
	public KaitaiaScreen() {
		super();
		// Layers go in before load(false), which queues textures without blocking.
		backgroundInfos.add(new BackgroundInfo(prefix + "coastalforest_sky.png", 1, 0, true));
		backgroundInfos.add(new BackgroundInfo(prefix + "coastalforest_middle.png", 2, 15, false));
		backgroundInfos.add(new BackgroundInfo(prefix + "coastalforest_front.png", 2, 20, false));
		load(false);
	}
}
