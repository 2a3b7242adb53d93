package nz.selrelio.aki.screens;

import nz.selrelio.aki.data.BackgroundInfo;

public class DictScreen extends GameScreen {
	public DictScreen() {
		super();
		// The layers must be added before load(), which queues only what backgroundInfos holds at
		// that moment.
		backgroundInfos.add(new BackgroundInfo(prefix + "dictionary_scroll_1.jpg", 2, 50, true));
		backgroundInfos.add(new BackgroundInfo(prefix + "dictionary_scroll_2.png",  2, -75, false));
		load(false);
	}
}
