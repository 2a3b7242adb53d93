package nz.selrelio.aki.screens;

import nz.selrelio.aki.data.BackgroundInfo;

public class MountainsScreen extends GameScreen {
	public MountainsScreen() {
		super();
		// Both layers must be added before load(false) queues them.
		backgroundInfos.add(new BackgroundInfo(prefix + "mountains_sky.png", 1, 0, true));
		backgroundInfos.add(new BackgroundInfo(prefix + "mountains_mountains.png", 2, 10, false));
		load(false);
	}
}
