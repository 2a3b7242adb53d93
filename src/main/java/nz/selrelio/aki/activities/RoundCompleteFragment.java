/*
 * Shows the end-of-round results screen. The GameRoundSummary passed in the arguments is scored
 * first, then a main-thread Handler runs incrementScores every STEP_DELAY ms so the score,
 * accuracy and time figures count up from zero over DISPLAY_STEPS steps. On the first step the
 * round's results are added to the player's stored stats, guarded by a shared preference flag, and
 * each step retries achievement submission until it succeeds. Back press stays off from onResume
 * until the last step, when the rating dots spin into view, the stepping sound stops and the back
 * button appears.
 */
package nz.selrelio.aki.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

import nz.selrelio.aki.AkiGame;
import nz.selrelio.aki.R;
import nz.selrelio.aki.data.AkiDBHelper;
import nz.selrelio.aki.data.GameRoundSummary;
import nz.selrelio.aki.data.PlayerEntry;
import nz.selrelio.aki.utils.AkiUtils;
import nz.selrelio.aki.utils.Constants;
import nz.selrelio.aki.views.DotsSpinImage;
import nz.selrelio.lib.audio.MusicManager;

public class RoundCompleteFragment extends BaseFragment {

    /**
     * Number of count-up steps. With STEP_DELAY of 100 ms the animation lasts about 40 × 100 =
     * 4000 ms.
     */
    private static final int DISPLAY_STEPS = 40;
    private static final int STEP_DELAY = 100;

    private GameRoundSummary roundSummary = null;

    private TextView roundScoreControl = null;
    private TextView percentCorrectControl = null;
    private TextView longestTimeControl = null;
    private TextView averageTimeControl = null;

    private DotsSpinImage percentCorrectDots = null;
    private DotsSpinImage longestTimeDots = null;
    private DotsSpinImage averageTimeDots = null;
    private DotsSpinImage overallDots = null;

    /**
     * Looping sound played during the count-up. It is only initialised when sounds are on and a
     * summary exists, and the same condition guards start and stop in onResume and onPause.
     */
    private final MusicManager steppingSound = new MusicManager();
    private final Handler mTimerHandler = new Handler();
    private final Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            incrementScores();
        }
    };

    /**
     * Count-up progress: 0 before the first step and at least DISPLAY_STEPS once finished. It is
     * kept across pause and resume, so the animation continues instead of restarting.
     */
    private int index;
    /**
     * Read from preferences. updateScores clears the stored flag after saving, so a round's stats
     * are added to the player only once, even if this view is created again.
     */
    private boolean canUpdateScores = false;
    /**
     * Set from the listener's return value, so a failed push is retried on every later step.
     */
    private boolean achievementsPushed = false;
    private boolean isPlayingSound = true;

    private View backButton = null;

    public static RoundCompleteFragment newInstance(Parcelable gameSummary) {
        RoundCompleteFragment fragment = new RoundCompleteFragment();
        Bundle b = new Bundle();
        // The summary travels as a Parcelable under "game_summary", the same key onCreateView
        // reads back.
        b.putParcelable("game_summary", gameSummary);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setMusicStr(Constants.LEVEL_COMPLETE_MUSIC);
        View view = inflater.inflate(R.layout.fragment_round_complete, container,
                                        false);

        backButton = setupBackButton(view);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        isPlayingSound = sharedPreferences.getBoolean(OptionsFragment.SOUNDS_ON, true);

        canUpdateScores = sharedPreferences.getBoolean(OptionsFragment.CAN_UPDATE_SCORES, false);

        Bundle b = getArguments();
        if (b != null) {
            roundSummary = b.getParcelable("game_summary");
        }

        if (roundSummary != null) {
            // Scores are computed before any getter below runs, since the dot counts and the
            // displayed figures all come from the summary.
            roundSummary.calculateScores();

            TextView round_name = view.findViewById(R.id.round_name);

            roundScoreControl = view.findViewById(R.id.round_score);
            percentCorrectControl = view.findViewById(R.id.proportion_correct);
            longestTimeControl = view.findViewById(R.id.longest_time);
            averageTimeControl = view.findViewById(R.id.average_time);

            percentCorrectDots = view.findViewById(R.id.dots_proportion);
            percentCorrectDots.setDots(roundSummary.getDotsAchievedForAccuracy());
            longestTimeDots = view.findViewById(R.id.dots_longest_time);
            longestTimeDots.setDots(roundSummary.getDotsAchievedForMaxTime());
            averageTimeDots = view.findViewById(R.id.dots_average_time);
            averageTimeDots.setDots(roundSummary.getDotsAchievedForAVGTime());
            overallDots = view.findViewById(R.id.dots_overall);
            overallDots.setDots(roundSummary.getDotsAchieved());

            if (round_name != null)
                round_name.setText(roundSummary.getRoundName());

            if (isPlayingSound) {
                // Passing true here matches the looping count-up. The sound is only prepared here
                // and is started in onResume.
                steppingSound.init(getContext(), R.raw.metrics_animation_sound, 1.0f, true);
            }

            // Starting at 0 makes the first incrementScores call hide the dots and save the stats.
            index = 0;
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AkiGame.getInstance().setScreen(Constants.LEVEL_COMPLETE_BACKGROUND);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isPlayingSound && roundSummary != null)
            steppingSound.start();

        // disable the back pushbutton until the scores have been displayed
        if (mListener != null) {
            mListener.setBackPressEnabled(false);
        }

        // Starts or resumes the count-up, with the first step running after STEP_DELAY. If the
        // count-up has already finished, this one extra call goes straight to the final branch,
        // which enables back press again.
        mTimerHandler.postDelayed(mTimerRunnable, STEP_DELAY);
    }

    @Override
    public void onPause() {
        if (isPlayingSound && roundSummary != null)
            steppingSound.stop();
        // onResume starts the count-up again from where it stopped.
        mTimerHandler.removeCallbacks(mTimerRunnable);

        super.onPause();
    }

    // The values are incremented for each step and this continues until
    // the required value is reached. This is done to give the impression
    // of counting the achieved score for the round.
    private void incrementScores() {

        // True only on the first step of a count-up, so the dots stay hidden until the end and the
        // stats are saved before any figure is shown.
        if (index == 0) {
            // hide the 'well done' dots at the beginning
            setDotsVisibility(View.INVISIBLE);

            // add the stats for this round to the player's overall stats
            updateScores();

        }

        // submit the achievements
        if (!achievementsPushed) {
            if (mListener != null) {
                achievementsPushed = mListener.pushAchievements(roundSummary.getRoundNumber());
            }
        }

        // The full values are read again on every step and then scaled, so rounding in one step
        // never carries into the next.
        int score = roundSummary.getRoundScore();
        int correct_percent = roundSummary.getPercentCorrect();
        float longestID = roundSummary.getLongestIDTime();
        float averageID = roundSummary.getAverageIDTime();

        // Because of the pre-increment, index runs 1 to 39 in this branch, and reaching 40 falls
        // to the final branch, which shows the unscaled values. Multiplying before dividing keeps
        // integer precision: a score of 250 at index 10 gives 250*10/40 = 62, while 10/40 first
        // would give 0.
        if (++index < DISPLAY_STEPS) {
            score = score * index / DISPLAY_STEPS;
            correct_percent = correct_percent * index / DISPLAY_STEPS;
            longestID = longestID * index / (float)DISPLAY_STEPS;
            averageID = averageID * index / (float)DISPLAY_STEPS;

            // The next step is scheduled only while steps remain; the final branch posts nothing,
            // which ends the loop.
            mTimerHandler.postDelayed(mTimerRunnable, STEP_DELAY);

        } else {
            // finished - show the dots and turn on the back pushbutton
            steppingSound.stop();

            setDotsVisibility(View.VISIBLE);

            if (mListener != null) {
                mListener.setBackPressEnabled(true);
            }
            if (backButton != null)
            {
                backButton.bringToFront();
                backButton.setVisibility(View.VISIBLE);
            }
        }

        roundScoreControl.setText(String.format(Locale.US, "%3d points", score));
        roundScoreControl.postInvalidate();

        percentCorrectControl.setText(String.format(Locale.US, "%3d%%", correct_percent));
        percentCorrectControl.postInvalidate();

        // The value is read as milliseconds and split into seconds and hundredths: 3456 gives
        // 3456/1000 = 3 and (int)(345.6) % 100 = 45, shown as " 3.45 s".
        String str = String.format(Locale.US, "%2d.%02d s",
                (int)(longestID / 1000), (int)(longestID / 10) % 100);
        longestTimeControl.setText(str);
        longestTimeControl.postInvalidate();

        str = String.format(Locale.US, "%2d.%02d s",
                (int)(averageID / 1000), (int)(averageID / 10) % 100);
        averageTimeControl.setText(str);
        averageTimeControl.postInvalidate();
    }

    // show/hide the 'well done' dots
    private void setDotsVisibility(int visibility) {
        // The dots spin only while they are shown, so hiding them at the start also stops their
        // spin.
        boolean show = (visibility == View.VISIBLE);

        percentCorrectDots.setVisibility(visibility);
        percentCorrectDots.spin(show);
        percentCorrectDots.postInvalidate();

        longestTimeDots.setVisibility(visibility);
        longestTimeDots.spin(show);
        longestTimeDots.postInvalidate();

        averageTimeDots.setVisibility(visibility);
        averageTimeDots.spin(show);
        averageTimeDots.postInvalidate();

        overallDots.setVisibility(visibility);
        overallDots.spin(show);
        overallDots.postInvalidate();
    }

    private void updateScores() {
        // When the flag is false, this round's stats were already saved or saving is not allowed,
        // and nothing is written.
        if (canUpdateScores) {
            Context context = getContext();

            String playerName = AkiUtils.getPlayerName(context);

            AkiDBHelper dbHelper = new AkiDBHelper(context);
            PlayerEntry playerEntry = dbHelper.getPlayerEntry(playerName);
            if (playerEntry != null) {
                int roundNumber = roundSummary.getRoundNumber();
                playerEntry.addPlayTime(roundSummary.getTimeToCompleteRound());
                playerEntry.updateDotsForRound(roundNumber, roundSummary.getDotsAchieved());
                playerEntry.updateScoreForRound(roundNumber, roundSummary.getRoundScore());

                // count the words the player has cleared
                int cntClearedWords = dbHelper.getWordCount(playerEntry.getPlayerID());
                playerEntry.setWordCount(cntClearedWords);

                // Play time, dots and score for the round are first set on the entry in memory,
                // then written in this one call.
                dbHelper.updatePlayerStats(playerEntry);

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The flag is cleared only when a player entry was found, so a missing entry
                // leaves it set. apply writes in the background.
                editor.putBoolean(OptionsFragment.CAN_UPDATE_SCORES, false);
                editor.apply();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the base handling, the fragment removes itself from its activity.
        removeFromActivity();
    }
}
