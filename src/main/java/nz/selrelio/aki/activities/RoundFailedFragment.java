/*
 * Shows the round-failed screen with a staged sequence started in onResume. The Taniwha view
 * slides across at once, a death laugh plays after LAUGH_DELAY if sounds are on, and after
 * BUTTON_DELAY back press is enabled and the back button is shown. Each stage has its own Handler
 * and Runnable, so onPause can cancel whichever one is still pending. Because onResume posts all
 * three again, every resume replays the whole sequence.
 */
package nz.selrelio.aki.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nz.selrelio.aki.AkiGame;
import nz.selrelio.aki.R;
import nz.selrelio.aki.utils.AkiSoundManager;
import nz.selrelio.aki.utils.Constants;
import nz.selrelio.aki.views.Taniwha;

public class RoundFailedFragment extends BaseFragment {

    /**
     * Back stays disabled for 5000 ms, longer than the 2000 ms laugh delay, so the laugh plays
     * before the player can leave.
     */
    private static final int BUTTON_DELAY = 5000; // msecs
    private static final int LAUGH_DELAY = 2000; // msecs

    private View backButton = null;
    private Taniwha taniwha = null;
    private boolean isPlayingSound = true;

    private final Handler taniwhaHandler = new Handler();
    private final Runnable taniwhaRunnable = new Runnable() {
        @Override
        public void run() {
            // The view may be missing from the layout, in which case the slide is skipped.
            if (taniwha != null) {
                taniwha.bringToFront();
                taniwha.slidePastLeftToRight();
            }
        }
    };

    private final Handler mDeathLaughHandler = new Handler();
    private final Runnable mDeathLaughRunnable = new Runnable() {
        @Override
        public void run() {
            AkiSoundManager.getInstance().playDeathLaugh();
        }
    };

    private final Handler mContinueHandler = new Handler();
    private final Runnable mContinueRunnable = new Runnable() {
        @Override
        public void run() {
            // activate the back pushbutton
            if (mListener != null) {
                mListener.setBackPressEnabled(true);
            }
            if (backButton != null)
            {
                backButton.bringToFront();
                backButton.setVisibility(View.VISIBLE);
            }
        }
    };

    public static RoundFailedFragment newInstance() {
        return new RoundFailedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setMusicStr(Constants.DEATH_BACKGROUND);
        View view = inflater.inflate(R.layout.fragment_round_failed, container,
                false);

        backButton = setupBackButton(view);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        isPlayingSound = sharedPreferences.getBoolean(OptionsFragment.SOUNDS_ON, true);

        taniwha = view.findViewById(R.id.taniwha);
        // Passes the sound preference to the view so it follows the same on/off setting as the
        // laugh.
        if (taniwha != null)
            taniwha.setPlayingSound(isPlayingSound);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AkiGame.getInstance().setScreen(Constants.LEVEL_FAILED_BACKGROUND);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posted rather than called directly, so the slide starts on a later pass of the
        // main-thread message loop, after onResume returns.
        taniwhaHandler.post(taniwhaRunnable);

        if (isPlayingSound)
            mDeathLaughHandler.postDelayed(mDeathLaughRunnable, LAUGH_DELAY);

        // ensure the back pushbutton is off until after a delay
        if (mListener != null) {
            mListener.setBackPressEnabled(false);
        }
        mContinueHandler.postDelayed(mContinueRunnable, BUTTON_DELAY);
    }

    @Override
    public void onPause() {
        // The delays start over in onResume, so none that is pending may run on its own.
        taniwhaHandler.removeCallbacks(taniwhaRunnable);
        mDeathLaughHandler.removeCallbacks(mDeathLaughRunnable);
        mContinueHandler.removeCallbacks(mContinueRunnable);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the base handling, the fragment removes itself from its activity.
        removeFromActivity();
    }
}
