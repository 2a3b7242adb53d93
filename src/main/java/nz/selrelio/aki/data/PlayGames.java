package nz.selrelio.aki.data;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;

import nz.selrelio.aki.R;
import nz.selrelio.aki.activities.AndroidLauncher;
import nz.selrelio.aki.utils.AkiUtils;

/**
 * All the code for connecting to Google Play Services (login) gathered here
 * into one file. Uses the high score leaderboard.
 */

public class PlayGames {
	
	/** Request code for the sign-in resolution flow. */
    private static final int RC_SIGN_IN = 9001;
    
    /**
     * Public request codes for callers that start Games UI intents.
     */
    public static final int RC_RESOLVE = 5000, RC_UNUSED = 5001;
    
    private final GoogleApiClient googleApiClient;
    
    private static final String TAG = "PlayGames";
    
    // Are we currently resolving a connection failure?
    private boolean mResolvingConnectionFailure = false;
    
    // Did the user click the sign-in button?
    private boolean mSignInClicked = false;
    
    // Set to true to automatically start the sign in flow when the Activity
    // starts. Set to false to require the user to click the button in order
    // to sign in.
    private boolean mAutoStartSignInFlow = true;
	
	/**
	 * The launcher activity gets both the connection callbacks and the failure callback, so
	 * onConnected and onConnectionFailed are delivered there. Only the Games API and its games
	 * scope are requested.
	 */
	public PlayGames(AndroidLauncher activity) {
		googleApiClient = new GoogleApiClient.Builder(activity)
		.addConnectionCallbacks(activity)
		.addOnConnectionFailedListener(activity)
		.addApi(Games.API)
		.addScope(Games.SCOPE_GAMES)
		.build();
	}
	
	/**
	 * Calls onConnected() of the activity if success.
	 */
	public void connect() {
		// Does nothing when already connected. The outcome arrives later through the activity's
		// callbacks, not through this call.
		if(googleApiClient != null && !googleApiClient.isConnected()) {
            Log.d(TAG, "connecting...");
			googleApiClient.connect();
		}
	}
	
	/**
	 * Disconnects only an already connected client.
	 */
	public void disconnect() {
		if(googleApiClient != null && googleApiClient.isConnected()) {
            Log.d(TAG, "disconnecting...");
			googleApiClient.disconnect();
		}
	}
	
    /**
     * Handles a connection failure reported to the activity. A resolution starts only when auto
     * sign-in is still pending or the sign-in flag is set. While a resolution activity is in
     * flight, further failures are ignored until reconnect clears the flag.
     */
    public void resolveConnection(Activity activity, ConnectionResult connectionResult) {
        // if already looking to resolve a connection failure, don't try again.
        // This is to prevent keeping sending the user back to resolve same error
        if (mResolvingConnectionFailure) {
            Log.d(TAG, "onConnectionFailed(): already resolving");
            return;
        }
        
        // if the sign-in button was clicked or if auto sign-in is enabled,
        // launch the sign-in flow
        if (mSignInClicked || mAutoStartSignInFlow) {
            // Both flags are cleared before launching, so a later failure does not start the flow
            // again by itself.
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            // True only when a resolution activity was actually started. It stays true until
            // reconnect sees the RC_SIGN_IN result.
            mResolvingConnectionFailure = resolveConnectionFailure(activity,
                connectionResult, RC_SIGN_IN, R.string.signin_other_error);
        }
    }
    
    /**
     * Takes the result of the sign-in resolution activity. Other request codes are ignored.
     * RESULT_OK retries the connection, and any other response shows an error chosen from that
     * response code.
     */
    public void reconnect(Context context, int requestCode, int responseCode) {
        if (requestCode == RC_SIGN_IN) {
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            
            if (responseCode == AndroidLauncher.RESULT_OK) {
                googleApiClient.connect(); // Try connecting again.
            } else {
                showActivityResultError(context, requestCode, responseCode,
                    R.string.signin_other_error);
            }
        }
    }
	
    public boolean isSignedIn() {
        return googleApiClient != null && googleApiClient.isConnected();
    }
    
    public Player getCurrentPlayer() {
    	Player currentPlayer = null;
    	if(googleApiClient != null) {
    		currentPlayer = Games.Players.getCurrentPlayer(googleApiClient);
    	}
    	
    	return currentPlayer;
    }
    
    /**
     * Copies the player's all-time public high score into local player data, stored under the
     * display name. The request is asynchronous: this returns at once, and the update happens in
     * the callback only for an OK result that has a score.
     */
    public void loadPlayerScoreFromHighScores(final Context context) {
    	
    	PendingResult<Leaderboards.LoadPlayerScoreResult> scoreResultCallback;
    	scoreResultCallback = Games.Leaderboards.loadCurrentPlayerLeaderboardScore(
    			googleApiClient,
    			context.getString(R.string.leaderboard_high_score),
    			LeaderboardVariant.TIME_SPAN_ALL_TIME,
    			LeaderboardVariant.COLLECTION_PUBLIC);
    	
    	ResultCallback<Leaderboards.LoadPlayerScoreResult> callback =
    			new ResultCallback<Leaderboards.LoadPlayerScoreResult> (){
			
			@Override
			public void onResult(Leaderboards.LoadPlayerScoreResult result) {
				
				if(isScoreResultValid(result)) {
    				// Long raw score from google play
    				int score = (int) result.getScore().getRawScore();
    				// The player is looked up when the result arrives, not when the request was
    				// made. With no current player, nothing is stored.
    				Player currentPlayer = getCurrentPlayer();
    				if(currentPlayer != null) {
    					String playerName = currentPlayer.getDisplayName();
    					AkiUtils.updatePlayerScore(context, playerName, score);
    				}
    			}
			}
			
		};
    	scoreResultCallback.setResultCallback(callback);
    }
    
    /**
     * A null score leaves nothing to copy, so it counts as invalid along with a non-OK status.
     */
    private boolean isScoreResultValid(final Leaderboards.LoadPlayerScoreResult scoreResult) {
    	
        return scoreResult != null
        		&& scoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK
        		&& scoreResult.getScore() != null;
    }
    
    public Intent getAllLeaderboardsIntent() {
        return Games.Leaderboards.getAllLeaderboardsIntent(googleApiClient);
    }
    
    public Intent getHighScoresLeaderboardIntent(Context context) {
        return Games.Leaderboards.getLeaderboardIntent(googleApiClient, context.getString(R.string.leaderboard_high_score));
    }

    public Intent getAchievementsIntent() {
        return Games.Achievements.getAchievementsIntent(googleApiClient);
    }
    
    public GoogleApiClient getGoogleApiClient() {
    	return googleApiClient;
    }
    
    /**
     * Tries to resolve the connection failure by opening the user a dialog to
     * resolve the connection failure.
     * 
     * @param activity
     *            the current Activity.
     * @param connectionResult
     *            the connection result with the connection failure.
     * @param requestCode
     *            the request code to use when starting an activity.
     * @param fallbackErrorMessage
     *            the fallback error message to show if there isn't enough
     *            information about the error to show a proper message to the
     *            user.
     * @return true if the connection failure is being resolved; or false if not.
     */
    private boolean resolveConnectionFailure(Activity activity,
            ConnectionResult connectionResult, int requestCode, int fallbackErrorMessage) {
        if (connectionResult.hasResolution()) {
            try {
                // The result of the resolution comes back through the activity's onActivityResult
                // with this requestCode.
                connectionResult.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent.
                connect();
                // Connecting again produces a fresh callback instead of leaving the client idle.
                // Returning false keeps the resolving flag clear.
                return false;
            }
        } else {
        	
            // not resolvable... so show an error message
            int errorCode = connectionResult.getErrorCode();
            // getErrorDialog may return null, and the fallback message covers that case. Either
            // way false is returned, so nothing waits on an activity result.
            final Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(
                    activity, errorCode, requestCode);
            
            if (errorDialog != null) {
                errorDialog.show();
            } else {
                // no built-in dialog: show the fallback error message
                AkiUtils.showAlert(activity, fallbackErrorMessage);
            }
            
            return false;
        }
    }
    
    /**
     * Shows an error when a given activity fails.
     * 
     * @param context
     *            the context to show the dialog in
     * @param requestCode
     *            the request code used for the standard error dialog.
     * @param actResp
     *            the activity response code that failed.
     * @param fallbackErrorMessage
     *            the fallback error message, in case there's no specific error
     *            message we can show.
     */
    private static void showActivityResultError(Context context, int requestCode,
            int actResp, int fallbackErrorMessage) {
        // No dialog can be built without a context, so the failure is only logged.
        if (context == null) {
            Log.e(TAG, "*** No context. Can't show failure dialog!");
            return;
        }
        
        Dialog errorDialog = null;
        
        // The three games-specific response codes get their own message. Any other code falls
        // through to the generic Play services dialog.
        switch (actResp) {
        case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED:
            errorDialog = AkiUtils.makeSimpleDialog(context,
                    R.string.app_misconfigured);
            break;
        case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED:
            errorDialog = AkiUtils.makeSimpleDialog(context,
                    R.string.sign_in_failed);
            break;
        case GamesActivityResultCodes.RESULT_LICENSE_FAILED:
            errorDialog = AkiUtils.makeSimpleDialog(context,
                    R.string.license_failed);
            break;
        default:
            // No meaningful Activity response code, so generate default
            // Google Play services dialog
            final Activity activity;
            final GoogleApiAvailability googleApiAvailability =
            		GoogleApiAvailability.getInstance();
            // In this branch the dialog reflects the device's current Play services status, not
            // the response code that failed.
            final int errorCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
            // Show the dialog.
            if (context instanceof Activity) {
                activity = (Activity) context;
                errorDialog = googleApiAvailability.getErrorDialog(activity, errorCode, requestCode);
            } else {
                errorDialog = null;
            }
            
            // No standard dialog available, so fall back to a simple one.
            if (errorDialog == null) {
            	Log.e(TAG, "No standard error dialog available. Making fallback dialog.");
                errorDialog = AkiUtils.makeSimpleDialog(context, fallbackErrorMessage);
            }
            break;
        }
        
        errorDialog.show();
    }
}
