package nz.selrelio.aki.screens;

import nz.selrelio.aki.data.BackgroundInfo;

public class KarameaScreen extends GameScreen {
	public KarameaScreen() {
		super();
		// Adds must precede load(false), which queues only the layers present.
		backgroundInfos.add(new BackgroundInfo(prefix + "rainforest_sky.png", 1, 0, true));
		backgroundInfos.add(new BackgroundInfo(prefix + "rainforest_middle.png", 2, 15, false));
		backgroundInfos.add(new BackgroundInfo(prefix + "rainforest_front.png", 2, 20, false));
		load(false);
	}
}
