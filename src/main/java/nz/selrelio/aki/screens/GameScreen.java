/*
 * Base class for screens that draw a stack of background images. Subclass constructors call super,
 * which picks an image-set prefix and a stage size from the display size. They then append
 * BackgroundInfo entries and call load to queue the textures in the shared asset manager. show()
 * rebuilds the stage's actors from that list and render draws and advances the stage. pause makes
 * render draw one last frame and then stop until resume.
 */
package nz.selrelio.aki.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;

import nz.selrelio.aki.data.AkiBackgroundAssets;
import nz.selrelio.aki.data.BackgroundInfo;
import nz.selrelio.aki.stages.GameStage;
import nz.selrelio.aki.utils.Constants;

public abstract class GameScreen implements Screen {
	/**
	 * A shared singleton, so textures queued by every screen go into one manager.
	 */
	private final AkiBackgroundAssets assets = AkiBackgroundAssets.getInstance();

	protected final ArrayList<BackgroundInfo> backgroundInfos;
	protected final String prefix;

	private GameStage stage;
	private boolean isPlaying;
	private boolean isRenderedAfterPause;

	public GameScreen() {
		isPlaying = true;
		isRenderedAfterPause = false;
		backgroundInfos = new ArrayList<>();
		// Create the stage.
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();
		int largest = Math.max(height, width);
		// The width that keeps the display's aspect ratio at a height of XHDPI_HEIGHT (call it H).
		int scaledWidth = (int)(Constants.XHDPI_HEIGHT * ((float)width / (float)height));
		// The scaled size is used only when the display's larger side exceeds both H and the
		// scaled width. For a 1000-by-2000 display, scaledWidth is H/2, and if H < 2000 the stage
		// becomes H/2 by H.
		boolean isXHDPI =  Math.max(scaledWidth, Constants.XHDPI_HEIGHT) < largest;
		if (isXHDPI) {
			width = scaledWidth;
			height = Constants.XHDPI_HEIGHT;
		}
		// Subclasses put this before each background path, so the images come from the set that
		// matches the chosen stage size.
		prefix = isXHDPI ? Constants.XHDPI_PREFIX : Constants.MDPI_PREFIX;
		stage = new GameStage(width, height);
	}

	/**
	 * Reads backgroundInfos as it stands, so subclasses call it after adding every entry. With
	 * false the textures are only queued; with true it blocks until the manager finishes loading.
	 */
	protected void load(boolean synchronized_) {
		// Load background resources.
		for (BackgroundInfo info : backgroundInfos) {
			assets.load(info.getBackgroundPath(), Texture.class);
		}
		if (synchronized_) {
			assets.finishLoading();
		}
	}

	@Override
	public void show() {
		// The actors of an earlier showing are removed, so each showing has one set.
		stage.clear();
		// The flags are reset below so the first frame after showing is always drawn.
		stage.init(backgroundInfos);
		isPlaying = true;
		isRenderedAfterPause = false;
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void render(float delta) {
		// While playing, every frame draws. After pause() one more frame draws and sets
		// isRenderedAfterPause, so later frames skip until resume() or show() clears it.
		if (isPlaying || !isRenderedAfterPause) {
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			stage.draw();
			stage.act(delta);
			isRenderedAfterPause = !isPlaying;
		}
	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {
		isPlaying = false;
		isRenderedAfterPause = false;
	}

	@Override
	public void resume() {
		isPlaying = true;
		isRenderedAfterPause = false;
	}

	@Override
	public void dispose() {
		// Frees only the stage; textures stay in the shared asset manager.
		stage.dispose();
	}
}
