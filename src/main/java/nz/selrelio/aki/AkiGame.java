package nz.selrelio.aki;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;

import nz.selrelio.aki.data.AkiBackgroundAssets;
import nz.selrelio.aki.screens.DictScreen;
import nz.selrelio.aki.screens.GameScreen;
import nz.selrelio.aki.screens.HomeScreen;
import nz.selrelio.aki.screens.KaitaiaScreen;
import nz.selrelio.aki.screens.KarameaScreen;
import nz.selrelio.aki.screens.LevelCompleteScreen;
import nz.selrelio.aki.screens.LevelFailedScreen;
import nz.selrelio.aki.screens.MapScreen;
import nz.selrelio.aki.screens.MountainsScreen;
import nz.selrelio.aki.screens.OtepotiScreen;
import nz.selrelio.aki.screens.SplashScreen;
import nz.selrelio.aki.screens.WaitomoScreen;
import nz.selrelio.aki.utils.Constants;

//----------------------------------------------------------------------------------------------------------------------
// Main game object for the Aki application. Derives from LibGDX Game class (which derives from ApplicationListener)
//----------------------------------------------------------------------------------------------------------------------
public class AkiGame extends Game
// Derives from Game (which implements ApplicationListener API) so that we can easily create and switch between
// LibGDX screens
{
	// Static reference to singleton instance of this game object
	//----------------------------------------------------------------------------------------------------------------------
	private static AkiGame instance;
	/**
	 * Returns null until initInstance() has run and again after dispose(), so callers must check
	 * for null.
	 */
	public static AkiGame getInstance() { return instance; }

	// Screens used by this app
	//----------------------------------------------------------------------------------------------------------------------
	private GameScreen splashScreen = null;
	private GameScreen mapScreen = null;
	private GameScreen homeScreen = null;
	private GameScreen dictScreen = null;
	private GameScreen otepotiScreen = null;
	private GameScreen karameaScreen = null;
	private GameScreen mountainsScreen = null;
	private GameScreen cavesScreen = null;
	private GameScreen kaitaiaScreen = null;
	private GameScreen levelCompleteScreen = null;
	private GameScreen levelFailedScreen = null;

	/**
	 * Set up in the constructor before any screen exists, and released last in dispose(), after
	 * every screen.
	 */
	private final AkiBackgroundAssets assets;
	
	// Flag indicating async loading of assets is complete
	//----------------------------------------------------------------------------------------------------------------------
	private boolean isLoadComplete;
	/**
	 * Becomes true on the first frame where assets.update() reports done. Nothing resets it to
	 * false.
	 */
	public boolean isLoadComplete() { return isLoadComplete; }

	//----------------------------------------------------------------------------------------------------------------------
	private AkiGame()
	{
		// Create background assets object used to load assets for main game screens
		AkiBackgroundAssets.initInstance();
		assets = AkiBackgroundAssets.getInstance();
		isLoadComplete = false;
	}

	// Create instance of this singleton. This is called by the Android activity launcher.
	//----------------------------------------------------------------------------------------------------------------------
	public static void initInstance()
	{
		// Repeated calls keep the existing object, so a recreated activity reuses the same game
		// and its screens.
		if (instance == null) instance = new AkiGame();
	}

	// Create the LibGDX splash screen and the other screens
	// Called by the renderer after OpenGL is initialized (after GLSurfaceView constructor was run)
	//----------------------------------------------------------------------------------------------------------------------
	@Override
	public void create()
	{
		// Create splash screen right away so we display as soon as possible
		// We need to keep a reference to it so that we can dispose of it when main screens have
		// been loaded.
		if (splashScreen == null)
			splashScreen = new SplashScreen();
		// The splash screen becomes current before the other screens are built. While loading,
		// render() draws it directly instead of through super.render().
		setScreen(splashScreen);

		// Create the other screens
		loadScreens();
	}

	//----------------------------------------------------------------------------------------------------------------------
	private void loadScreens()
	{
		// Each screen is built only when absent, so calling create() again on the same instance
		// keeps the existing screens.
		if (homeScreen == null)
			homeScreen = new HomeScreen();

		if (mapScreen == null)
			mapScreen = new MapScreen();

		if (dictScreen == null)
			dictScreen = new DictScreen();

		if (otepotiScreen == null)
			otepotiScreen = new OtepotiScreen();

		if (karameaScreen == null)
			karameaScreen = new KarameaScreen();

		if (mountainsScreen == null)
			mountainsScreen = new MountainsScreen();

		if (cavesScreen == null)
			cavesScreen = new WaitomoScreen();

		if (kaitaiaScreen == null)
			kaitaiaScreen = new KaitaiaScreen();

		if (levelCompleteScreen == null)
			levelCompleteScreen = new LevelCompleteScreen();

		if (levelFailedScreen == null)
			levelFailedScreen = new LevelFailedScreen();
	}

	// Set opengl screen to display all surfaces and objects in the new screen.
	// Called by Android owner activity from its UI thread.
	//----------------------------------------------------------------------------------------------------------------------
	public void setScreen(int screenId)
	{
		// Ids 2 to 10 pick a named screen. Any other id, including 1, shows the map screen, and no
		// id selects the splash screen.
		switch (screenId)
		{
			case Constants.HOME_BACKGROUND:
				setScreen(homeScreen);
				break;

			case Constants.DICT_BACKGROUND:
				setScreen(dictScreen);
				break;

			case Constants.OTEPOTI_BACKGROUND:
				setScreen(otepotiScreen);
				break;

			case Constants.KARAMEA_BACKGROUND:
				setScreen(karameaScreen);
				break;

			case Constants.WAITOMO_BACKGROUND:
				setScreen(cavesScreen);
				break;

			case Constants.KAITAIA_BACKGROUND:
				setScreen(kaitaiaScreen);
				break;

			case Constants.LEVEL_COMPLETE_BACKGROUND:
				setScreen(levelCompleteScreen);
				break;

			case Constants.LEVEL_FAILED_BACKGROUND:
				setScreen(levelFailedScreen);
				break;

			case Constants.MOUNTAINS_BACKGROUND:
				setScreen(mountainsScreen);
				break;

			default:
				setScreen(mapScreen);
		}
	}

	// Draw the current GUI screen to OpenGL buffer
	// Called repeatedly by LibGDX GLSurfaceView.
	//----------------------------------------------------------------------------------------------------------------------
	@Override
	public void render()
	{
		// Display splash screen while loading other assets
		if (!isLoadComplete && !assets.update())
			splashScreen.render(Gdx.graphics.getDeltaTime());
		else
		{
			// Once the flag is set, the short-circuit in the condition skips assets.update(), and
			// every later frame goes straight to the current screen.
			isLoadComplete = true;
			super.render();
		}
	}

	// Dispose of objects allocated during program's operation
	// Called once by LifeCycleListener when application is about to die
	//----------------------------------------------------------------------------------------------------------------------
	@Override
	public void dispose()
	{
		// LibGDX Game.dispose() hides the current screen first, so it is hidden before being
		// disposed below.
		super.dispose();

		if (splashScreen != null)
		{
			splashScreen.dispose();
			splashScreen = null;
		}

		if (mapScreen != null)
		{
			mapScreen.dispose();
			mapScreen = null;
		}

		if (homeScreen != null)
		{
			homeScreen.dispose();
			homeScreen = null;
		}

		if (dictScreen != null)
		{
			dictScreen.dispose();
			dictScreen = null;
		}

		if (otepotiScreen != null)
		{
			otepotiScreen.dispose();
			otepotiScreen = null;
		}

		if (karameaScreen != null)
		{
			karameaScreen.dispose();
			karameaScreen = null;
		}

		if (cavesScreen != null)
		{
			cavesScreen.dispose();
			cavesScreen = null;
		}

		if (kaitaiaScreen != null)
		{
			kaitaiaScreen.dispose();
			kaitaiaScreen = null;
		}

		if (mountainsScreen != null)
		{
			mountainsScreen.dispose();
			mountainsScreen = null;
		}

		if (levelCompleteScreen != null)
		{
			levelCompleteScreen.dispose();
			levelCompleteScreen = null;
		}

		if (levelFailedScreen != null)
		{
			levelFailedScreen.dispose();
			levelFailedScreen = null;
		}

		// Release singleton reference
		instance = null;

		// The final field keeps the assets reachable even after the singleton reference has been
		// cleared.
		assets.dispose();
	}
}
