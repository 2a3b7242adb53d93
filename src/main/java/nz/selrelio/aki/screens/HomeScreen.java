package nz.selrelio.aki.screens;

import nz.selrelio.aki.data.BackgroundInfo;

public class HomeScreen extends GameScreen {
	public HomeScreen() {
		super();
		// All four layers are queued by load(false) without waiting, so adds must precede it.
		backgroundInfos.add(new BackgroundInfo(prefix + "home_scroll0.jpg", 2, -10, true));
		backgroundInfos.add(new BackgroundInfo(prefix + "home_scroll1.png", 2,  25, false));
		backgroundInfos.add(new BackgroundInfo(prefix + "home_scroll2.png", 2, -30, false));
		backgroundInfos.add(new BackgroundInfo(prefix + "home_scroll3.png", 2,  50, false));
		load(false);
	}
}
