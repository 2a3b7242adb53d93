package nz.selrelio.aki.screens;

import nz.selrelio.aki.data.BackgroundInfo;

public class OtepotiScreen extends GameScreen {
	public OtepotiScreen() {
		super();
		// Layers go in before load(false), which queues without waiting.
		backgroundInfos.add(new BackgroundInfo(prefix + "coastalhills_sky.png", 1, 0, true));
		backgroundInfos.add(new BackgroundInfo(prefix + "coastalhills_middle.png", 2, 15, false));
		backgroundInfos.add(new BackgroundInfo(prefix + "coastalhills_front.png", 2, 20, false));
		load(false);
	}
}
