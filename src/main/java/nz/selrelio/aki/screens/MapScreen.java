package nz.selrelio.aki.screens;

import nz.selrelio.aki.data.BackgroundInfo;

public class MapScreen extends GameScreen {
	public MapScreen() {
		super();
		// Added before load(false), which queues only layers already in the list.
		backgroundInfos.add(new BackgroundInfo(prefix + "map_background_1.jpg", 2, 100, true));
		load(false);
	}
}
