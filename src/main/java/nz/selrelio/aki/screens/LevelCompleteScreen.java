package nz.selrelio.aki.screens;

import nz.selrelio.aki.data.BackgroundInfo;

public class LevelCompleteScreen extends GameScreen {
	public LevelCompleteScreen() {
		super();
		// Layers are added before load(false) because it queues only the entries already listed.
		backgroundInfos.add(new BackgroundInfo(prefix + "levelcomplete_scroll_0.jpg", 2, 25, true));
		backgroundInfos.add(new BackgroundInfo(prefix + "levelcomplete_scroll_1.png", 1, 0, false));
		backgroundInfos.add(new BackgroundInfo(prefix + "levelcomplete_scroll_2.png", 2, -50, false));
		backgroundInfos.add(new BackgroundInfo(prefix + "levelcomplete_scroll_3.png", 2, 75, false));
		load(false);
	}
}
