package nz.selrelio.aki.screens;

import nz.selrelio.aki.data.BackgroundInfo;

public class WaitomoScreen extends GameScreen {
	public WaitomoScreen() {
		super();
		// Adds must precede load(false), which queues only listed layers.
		backgroundInfos.add(new BackgroundInfo(prefix + "caves_back.png", 2, 10, true));
		backgroundInfos.add(new BackgroundInfo(prefix + "caves_middle.png", 2, 15, false));
		backgroundInfos.add(new BackgroundInfo(prefix + "caves_front.png", 2, 20, false));
		load(false);
	}
}
