package nz.selrelio.aki.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.badlogic.gdx.backends.android.GameActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Player;

import nz.selrelio.aki.AkiGame;
import nz.selrelio.aki.R;
import nz.selrelio.aki.data.AkiAchievements;
import nz.selrelio.aki.data.PlayGames;
import nz.selrelio.aki.data.PlayerEntry;
import nz.selrelio.aki.data.PlistHolder;
import nz.selrelio.aki.utils.AkiStopwatch;
import nz.selrelio.aki.utils.AkiUtils;

/**
 * Main android activity for the Aki game
 */
public class AndroidLauncher
	extends GameActivity
	implements
		BaseFragment.OnFragmentInteractionListener,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener
{
	private static final String TAG = "Aki";

	/**
	 * Delay in milliseconds between checks in mainRunnable for the main screens to finish loading.
	 */
	private static final int SHORT_PAUSE = 100;

	private HomeFragment homeFragment = null;

	// Reference to fragment containing user-visible contents of our activity. This is needed to communicate to the
	// fragment that the device back button has been pressed. See function onBackPressed()
	private BaseFragment currentFragment = null;

	//----------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Create the singleton instance of the game object.
		AkiGame.initInstance();

		createFragmentsIfNeeded();

		AkiGame aki = AkiGame.getInstance();
		// If there is no game instance, the activity is left with no content view.
		if (aki != null)
		{
			// Ensure that no title on the window gets drawn, and run full screen with the screen kept on.
			supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// Hook OpenGL LibGDX view into Android activity
			RelativeLayout layout = new RelativeLayout(this);
			// Only creates the GL view; LibGDX calls aki.create() later, once OpenGL is ready.
			layout.addView(initializeForView(aki));

			// Add activity_main.xml fragment container view
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			LayoutInflater inflater = LayoutInflater.from(this);
			// The fragment container is added after the GL view, so RelativeLayout draws fragments
			// on top of the game.
			RelativeLayout fragmentHolder = (RelativeLayout) inflater.inflate(R.layout.activity_main, null);
			layout.addView(fragmentHolder, params);

			setContentView(layout);

			PlistHolder holder = PlistHolder.getInstance();
			if (holder != null)
				holder.loadPlists(this);
			// False when there is no holder or loading failed. In that case only the alert is
			// shown and the home fragment is never posted.
			boolean plistsLoaded = (holder != null && holder.isLoaded());

			if (plistsLoaded)
			{
				// Ask the user about Google Play Games and proceed to home screen
 				mayPlayGames();
			}
			else
			{
				AkiUtils.showAlert(getContext(), R.string.failed_to_open);
			}
		}
	}

	//----------------------------------------------------------------------------------------------------------------------
	private void createFragmentsIfNeeded()
	{
		if (homeFragment == null)
			homeFragment = HomeFragment.newInstance();
	}

	// Called once we have determined whether user is using Google Play. Shows the home fragment once the
	// main screens of the game have been loaded.
	//----------------------------------------------------------------------------------------------------------------------
	private void goHome()
	{
		// Delay this until the main screens have been loaded
		loadStopwatch.trialStart();
		mainHandler.postDelayed(mainRunnable, SHORT_PAUSE);
	}

	//----------------------------------------------------------------------------------------------------------------------
	@Override
	public void displayFragment(BaseFragment fragment)
	{
		displayFragment(fragment, true);
	}

	//----------------------------------------------------------------------------------------------------------------------
	@Override
	public void displayFragment(BaseFragment fragment, boolean keepOnBackStack)
	{
		// Stays null until the new fragment's onAttach() registers itself, so back presses in that
		// gap are not forwarded.
		currentFragment = null;

		FragmentManager fm = getSupportFragmentManager();
		// After state is saved, commit() would throw, so the fragment is silently not shown.
		if (!fm.isStateSaved())
		{
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.replace(R.id.fragment_container, fragment);
			if (keepOnBackStack)
				transaction.addToBackStack(null);
			transaction.commit();
		}
	}

	//----------------------------------------------------------------------------------------------------------------------
	@Override
	public void setCurrentFragment(BaseFragment fragment)
	{
		currentFragment = fragment;
	}

	// Back presses are ignored while a fragment has disabled them.
	//----------------------------------------------------------------------------------------------------------------------
	private boolean isBackPressEnabled = true;
	@Override
	public void setBackPressEnabled(boolean isEnabled)
	{
		isBackPressEnabled = isEnabled;
	}

	//----------------------------------------------------------------------------------------------------------------------
	@Override
	public void onBackPressed()
	{
		// While disabled, back presses reach neither the fragment nor the back stack.
		if (!isBackPressEnabled) return;

		FragmentManager fm = getSupportFragmentManager();
		int stackCount = fm.getBackStackEntryCount();
		// The home fragment is committed without the back stack, so back from home lands here. The
		// pending poll is removed so it cannot commit into a finishing activity.
		if (stackCount == 0)
		{
			mainHandler.removeCallbacks(mainRunnable);
			finish();

			exit();	// libgdx callback
		}
		else
		{
			// The fragment is told before the back stack is popped.
			if (currentFragment != null)
				currentFragment.onBackPressed();
			super.onBackPressed();
		}
	}

	//----------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Forwards sign-in resolution results so PlayGames can retry the connection.
		if (playGames != null)
			playGames.reconnect(this, requestCode, resultCode);
	}

	//----------------------------------------------------------------------------------------------------------------------
	@Override
	public void onConnected(Bundle connectionHint)
	{
		Log.d(TAG, "onConnected(): connected to Google APIs");
		// Assumes playGames is non-null, because this callback comes from its own client.
		Player player = playGames.getCurrentPlayer();
		if (player != null)
		{
			playerName = player.getDisplayName();
			playGames.loadPlayerScoreFromHighScores(this);
		}
		else
		{
			Log.w(TAG, "mGamesClient.getCurrentPlayer() is NULL!");
			playerName = AkiUtils.getPlayerName(this);
		}

		// Cache player name
		AkiUtils.savePlayerName(this, playerName);
	}

	//----------------------------------------------------------------------------------------------------------------------
	@Override
	public void onConnectionSuspended(int cause)
	{
		Log.d(TAG, "onConnectionSuspended(): attempting to connect");
		// Reconnects straight away on any suspension cause.
		playGames.connect();
	}

	//----------------------------------------------------------------------------------------------------------------------
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult)
	{
		// Attempt to resolve the connection failure.
		if (playGames != null)
		{
			Log.d(TAG, "onConnectionFailed(): attempting to resolve");
			playGames.resolveConnection(this, connectionResult);
		}
		// The cached name is used whether or not a resolution is attempted.
		playerName = AkiUtils.getPlayerName(this);
	}

	// Utility proxy function which pushes achievements for the given screen to Google Play Games.
	//----------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean pushAchievements(int screenId)
	{
		// Returns false whenever Play Games is turned off, without pushing anything.
		PlayerEntry player = AkiUtils.getPlayerEntry(this);

		if (playGames != null)
		{
			//Push view-related achievements to Google Play.
			return AkiAchievements.pushAllAchievements(this, screenId, playGames, player);
		}

		return false;
	}

	private PlayGames playGames = null;
	@Override
	public PlayGames getPlayGames()
	{
		// Allow user to turn off Game Services.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing preference counts as on. Each call may create the client and start a
		// connection.
		boolean usePlayGames = prefs.getBoolean(OptionsFragment.GAME_SERVICES, true);
		if (usePlayGames)
		{
			if (playGames == null)
				playGames = new PlayGames(this);
			if (!playGames.isSignedIn())
				playGames.connect();
		} else
		{
			// Turning the preference off disconnects and drops the client, so the next call
			// returns null.
			if (playGames != null)
			{
				playGames.disconnect();
				playGames = null;
			}
		}
		return playGames;
	}
	private final Handler mainHandler = new Handler();
	/**
	 * Static, so it survives activity recreation: the dialog is shown at most once per process.
	 */
	private static boolean hasVisitedPlayGamesChooser;
	/**
	 * Make sure the user understands Google Play Games
	 * and has an opportunity to use it
	 */
	private void mayPlayGames()
	{
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		final boolean usePlayGames = prefs.getBoolean(OptionsFragment.GAME_SERVICES, true);

		final boolean firstTime = prefs.getBoolean(OptionsFragment.FIRST_TIME, true);
		// The dialog appears only when first_time is true (the default when unset) and it has not
		// been shown yet in this process.
		if (!firstTime || hasVisitedPlayGamesChooser)
		{
			if (usePlayGames) instantiatePlayGames();
			goHome();
			return;
		}
		// Only ask once per process
		hasVisitedPlayGamesChooser = true;
		String title = getString(R.string.app_name);
		String message = getString(R.string.ask_play_games);
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(R.string.yes_button,
							new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				// Instantiate Game Services, sign them in, and set preference if not currently using it
				instantiatePlayGames();
				playGames.connect();
				// The preference is written only when it changes.
				if (!usePlayGames) updatePlayGamesPreference(prefs, true);
				goHome();
			}
		})
		.setNegativeButton(R.string.no_button,
							new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();

				// Store their preference
				// If they were using Game Services, stop
				if (usePlayGames)
				{
					updatePlayGamesPreference(prefs, false);
					if (playGames != null)
						playGames.disconnect();
				}
				goHome();
			}
		})
		.create()
		.show();
	}

	private void instantiatePlayGames()
	{
		// Always builds a new client, replacing any earlier reference.
		playGames = new PlayGames(this);
	}

	private void updatePlayGamesPreference(SharedPreferences prefs, boolean usePlayGames)
	{
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(OptionsFragment.GAME_SERVICES, usePlayGames);
		// apply() writes asynchronously; the in-memory preferences see the new value at once.
		editor.apply();
	}

	//----------------------------------------------------------------------------------------------------------------------
	private String playerName;
	// Times the wait from goHome() until the main screens are loaded.
	private final AkiStopwatch loadStopwatch = new AkiStopwatch();

	//----------------------------------------------------------------------------------------------------------------------
	private final Runnable mainRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			AkiGame aki = AkiGame.getInstance();
			// Polls every SHORT_PAUSE ms until loading finishes; for example, a 1 s load means
			// about 10 re-posts.
			if (aki != null && aki.isLoadComplete())
			{
				loadStopwatch.trialStop();
				Log.d(TAG, String.format("Extra time to load main screens: %d ms", loadStopwatch.getTrialTimeMillis()));
				createFragmentsIfNeeded();
				FragmentManager viewManager = getSupportFragmentManager();
				if (!viewManager.isStateSaved())
				{
					FragmentTransaction transaction = viewManager.beginTransaction();
					// Not added to the back stack, so back from home empties the stack and exits.
					transaction.replace(R.id.fragment_container, homeFragment);
					transaction.commit();
				}
			} else
				mainHandler.postDelayed(mainRunnable, SHORT_PAUSE);
		}
	};
}
