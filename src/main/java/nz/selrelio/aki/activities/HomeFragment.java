/*
 * Main menu screen with five buttons, each opening another screen through the host listener, and a
 * taniwha view that slides across on a repeating timer. The target fragments are created on the
 * first onCreateView and reused for every later click while this instance lives. onViewCreated
 * wires the buttons and finds the taniwha. onResume reads the sound setting and starts the timer,
 * and onPause cancels it so the animation does not run while the menu is hidden.
 */
package nz.selrelio.aki.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;

import nz.selrelio.aki.AkiGame;
import nz.selrelio.aki.R;
import nz.selrelio.aki.utils.Constants;
import nz.selrelio.aki.views.Taniwha;

public class HomeFragment extends BaseFragment {
    /**
     * Delay in milliseconds, 10000 being 10 seconds, both before the first slide after resuming
     * and between later slides.
     */
    private static final int TANIWHA_INTERVAL = 10000;
    private Taniwha taniwha = null;
    private MapFragment mapFragment = null;
    private DictionaryFragment dictionaryFragment = null;
    private LeadersFragment leadersFragment = null;
    private OptionsFragment optionsFragment = null;
    private CreditsFragment creditsFragment = null;
    /**
     * A Handler built with no arguments uses the looper of the thread that creates it, so the
     * runnable runs on that thread.
     */
    private final Handler taniwhaHandler = new Handler();
    /**
     * Each run slides the taniwha once, then re-posts itself. Removing it first means at most one
     * copy is ever queued.
     */
    private final Runnable taniwhaRunnable = new Runnable() {
        @Override
        public void run() {
            taniwha.slidePastLeftToRight();
            taniwhaHandler.removeCallbacks(this);
            taniwhaHandler.postDelayed(this, TANIWHA_INTERVAL);
        }
    };
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setMusicStr(Constants.HOME_MUSIC);
        // Each target fragment is built only while its field is still null, so later onCreateView
        // calls reuse the same instances.
        createFragmentsIfNeeded();

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false);
    }
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        final Button gameButton = view.findViewById(R.id.button_game);
        final Button dicButton = view.findViewById(R.id.button_dictionary);
        final Button leadersButton = view.findViewById(R.id.button_leaderboard);
        final Button optionsButton = view.findViewById(R.id.button_options);
        final Button aboutButton = view.findViewById(R.id.button_about);
        // Listeners are attached only if all five buttons are found; if any one is missing, none
        // of the five reacts to clicks.
        if(gameButton != null && dicButton != null && leadersButton != null && optionsButton != null && aboutButton != null) {
            gameButton.setOnClickListener(this);
            dicButton.setOnClickListener(this);
            leadersButton.setOnClickListener(this);
            optionsButton.setOnClickListener(this);
            aboutButton.setOnClickListener(this);
        }

        // the taniwha is animated periodically from onResume
        taniwha = view.findViewById(R.id.taniwha);
        AkiGame.getInstance().setScreen(Constants.HOME_BACKGROUND);
    }
    @Override
    public void onResume() {
        // must call super first
        super.onResume();
        // With no taniwha in the layout, the timer is never started.
        if (taniwha != null) {
            Context context = getContext();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Sound counts as on when the preference was never saved, the same default the options
            // switch shows.
            boolean soundsOn = prefs.getBoolean(OptionsFragment.SOUNDS_ON, true);
            taniwha.setPlayingSound(soundsOn);
            // Removing before posting keeps repeated resumes from stacking several timers.
            taniwhaHandler.removeCallbacks(taniwhaRunnable);
            taniwhaHandler.postDelayed(taniwhaRunnable, TANIWHA_INTERVAL);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Without this the runnable keeps firing and re-posting itself after the menu leaves the
        // screen.
        taniwhaHandler.removeCallbacks(taniwhaRunnable);
    }

    /**
     * Each null check builds its fragment only once, so the menu keeps handing the host the same
     * fragment objects.
     */
    private void createFragmentsIfNeeded() {
        if (mapFragment == null) {
            mapFragment = MapFragment.newInstance();
        }
        if (dictionaryFragment == null) {
            dictionaryFragment = DictionaryFragment.newInstance();
        }
        if (leadersFragment == null) {
            leadersFragment = LeadersFragment.newInstance();
        }
        if (optionsFragment == null) {
            optionsFragment = OptionsFragment.newInstance();
        }
        if (creditsFragment == null) {
            creditsFragment = CreditsFragment.newInstance();
        }
    }

    /**
     * Override for onClick interface uses a switch statement to determine what buttons have been pressed.
     * This will eventually go to the specific fragment that should be called.
     *
     * @param v The view that was clicked
     */
    @Override
    public void onClick(View v) {
        // The back button is passed on to BaseFragment; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.button_game:
                goMap(v);
                break;
            case R.id.button_dictionary:
                goDictionary(v);
                break;
            case R.id.button_leaderboard:
                goLeaders(v);
                break;
            case R.id.button_options:
                goOptions(v);
                break;
            case R.id.button_about:
                goCredits(v);
                break;
            case R.id.button_back:
                super.onClick(v);
                break;
        }
    }
    /**
     * Each go method hands its prebuilt fragment to the host, and does nothing while no listener
     * is attached.
     */
    public void goMap(View v){
        if (mListener != null) {
            mListener.displayFragment(mapFragment);
        }
    }
    public void goDictionary(View v){
        if (mListener != null) {
            mListener.displayFragment(dictionaryFragment);
        }
    }
    public void goLeaders(View v){
        if (mListener != null) {
            mListener.displayFragment(leadersFragment);
        }
    }
    public void goCredits(View v){
        if (mListener != null) {
            mListener.displayFragment(creditsFragment);
        }
    }
    public void goOptions(View v){
        if (mListener != null) {
            mListener.displayFragment(optionsFragment);
        }
    }

}
