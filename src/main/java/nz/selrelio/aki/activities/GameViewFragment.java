/*
 * Runs one round of the word-matching game: each trial shows a target word in the speech bubble
 * and four candidate words on buttons, and the player drags a candidate onto the bubble. Two
 * self-reposting runnables drive it: a trial timer that calls runTrial, and a clock that refreshes
 * the elapsed-time text every 250 ms. onResume starts both and cleanUpHandlers cancels them.
 * runTrial and the drag listener share the trial flags (isCorrect, hasShownAnswer, isDragAllowed),
 * livesLeft and trialsCount, and each answer or timeout is scored in roundSummary and stored as a
 * WordTrial row. The round ends on the failed screen when lives run out, or on the complete screen
 * when the word chooser has no target left.
 */
package nz.selrelio.aki.activities;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nz.selrelio.aki.AkiGame;
import nz.selrelio.aki.R;
import nz.selrelio.aki.data.AkiAchievements;
import nz.selrelio.aki.data.AkiDBHelper;
import nz.selrelio.aki.data.GameRoundSummary;
import nz.selrelio.aki.data.PlayGames;
import nz.selrelio.aki.data.PlayerEntry;
import nz.selrelio.aki.data.PlistHolder;
import nz.selrelio.aki.data.RoundInfo;
import nz.selrelio.aki.data.WordChooser;
import nz.selrelio.aki.data.WordInfo;
import nz.selrelio.aki.data.WordTrial;
import nz.selrelio.aki.utils.AkiSoundManager;
import nz.selrelio.aki.utils.AkiStopwatch;
import nz.selrelio.aki.utils.AkiUtils;
import nz.selrelio.aki.utils.Constants;
import nz.selrelio.aki.views.SliderHelper;
import nz.selrelio.aki.views.Taniwha;
import nz.selrelio.aki.views.WordButton;
import nz.selrelio.lib.audio.MusicManager;
import nz.selrelio.lib.utils.DragAndDropCompat;
import nz.selrelio.lib.views.AnimateImageView;
import nz.selrelio.lib.views.BackScrollView;
import nz.selrelio.lib.views.PulseImageView;

/**
 * Needs the round and word lists from PlistHolder and a level index argument from newInstance;
 * without the lists the layout is shown with no game wired up.
 */
public class GameViewFragment extends BaseFragment {

	/*-------------------------------------------------------------------------
        Local Declarations
    -------------------------------------------------------------------------*/
	private static final String TAG = "GameView";

	private static final int CLOCK_DELAY = 250;     // Takes 250 mSec to increment the clock
	private static final int TRIAL_TIME = 10000;    // Takes 10 Secs to start a new trial
	private static final int ANSWER_DELAY = 3000;   // Takes 3 Secs to show wrong/right answer and start a new trial
	private static final int DEATH_DELAY = 3000;    // Takes 3 Secs to show you drowned and end this game
	/**
	 * Step size handed to taniwha.startOffScreen; each lost life then advances the taniwha with
	 * slideByIncrement.
	 */
	private static final int TANIWHA_INC_PERCENT = 5;
	/**
	 * Used as the trial timeout instead of TRIAL_TIME when AkiUtils.isAppTest reports a test run;
	 * 1000000 ms is about 16.7 minutes, so in a test a trial effectively waits for an answer.
	 */
	private static final int TEST_TIME = 1000000;

	/**
	 * runTrial passes this flag to setWordEntry for the bubble and its negation for the four
	 * buttons.
	 */
	private boolean isTargetMaori = true;
	private SceneLayerList backgrounds = null;
	private final ArrayList<WordButton> wordControls = new ArrayList<>();
	private WordButton targetControl = null;
	private AkiSoundManager akiSoundManager = null;
	private MusicManager crewSound = null;
	/**
	 * Gate for the drag listener: false while a trial is being set up or its answer is showing,
	 * true while the player may drop a word.
	 */
	private boolean isDragAllowed = false;
	/**
	 * Set when a word has been judged on entering the bubble during the current drag; ACTION_DROP
	 * returns it as the drop result.
	 */
	private boolean isDragOnTarget = false;
	private final ArrayList<AnimateImageView> crewControls = new ArrayList<>();
	private TextView scoreController = null;
	private SliderHelper scoreProgressSlider = null;
	private ImageView life1 = null;
	private ImageView life2 = null;
	private ImageView life3 = null;
	private PulseImageView lastLife = null;
	private Taniwha taniwha = null;
	private final AkiStopwatch stopWatch = new AkiStopwatch();
	private WordChooser wordChooser = null;
	private WordInfo.WordEntry targetEntry = null;
	private WordTrial wordTrial = null;
    private PlayerEntry playerEntry = null;

	/**
	 * Number of words the chooser holds, used to size each score-progress step.
	 */
	private int maxTrials = 0;
	/**
	 * Result of the last judged drop in the current trial; runTrial reads it on timeout to decide
	 * whether to reveal the answer and take a life.
	 */
	private boolean isCorrect = false;

	private int levelIndex = -1; // level number used as index into document array
	private int screenLevel = -1; // level number used for accessing Game Data
	private GameRoundSummary roundSummary = null;
	private AkiGame akiGame = null;
    /**
     * True once the current trial's answer is on screen, after a correct drop or a timeout reveal,
     * so the next runTrial moves to a new word instead of settling again.
     */
    private boolean hasShownAnswer;
    /**
     * Starts at the number of word buttons (4); it drops on each wrong drop or unanswered timeout,
     * and the round fails once it reaches 0.
     */
    private int livesLeft;
    /**
     * Trials started so far; zero means runTrial has no previous trial to settle.
     */
    private int trialsCount;
    /**
     * Milliseconds before an unanswered trial times out: TRIAL_TIME, or TEST_TIME in test runs.
     */
    private int trialTime;

	/**
	 * The no-argument Handler binds to the looper of the constructing thread. The trial runnable
	 * is posted, removed and reposted here to time each trial, each answer display and the death
	 * pause.
	 */
	private final Handler mTimerHandler = new Handler();
    private final Runnable mTrialRunnable = new Runnable() {

        @Override
        public void run() {
            runTrial();
        }
	};

	/**
	 * updateClock reposts itself on this handler every CLOCK_DELAY ms, so the clock keeps running
	 * until cleanUpHandlers removes it.
	 */
	private final Handler mClockHandler = new Handler();
	private final Runnable mClockRunnable = new Runnable() {

		@Override
		public void run() {
            updateClock();
		}
	};

	/*-------------------------------------------------------------------------
        newInstance() factory method for fragment
    -------------------------------------------------------------------------*/
    public static GameViewFragment newInstance(int index) {
        GameViewFragment fragment = new GameViewFragment();

        Bundle args = new Bundle();
        args.putInt("level_index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_game_view, container, false);
        setupBackButton(rootView);

        // Counters and flags are reset each time the view is created, so a recreated view starts a
        // fresh round; livesLeft is counted up again from the word buttons below.
        trialsCount = 0;
        livesLeft = 0;
        hasShownAnswer = false;

        if (getArguments() != null) {
            levelIndex = getArguments().getInt("level_index", -1);
        }

        Context context = getContext();
        trialTime = TRIAL_TIME;
        // With a null context the normal trial time is kept.
        if (context != null && AkiUtils.isAppTest(context)) { trialTime = TEST_TIME; }

        backgrounds = new SceneLayerList(rootView);

        SharedPreferences sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(context);
		boolean speechOn = sharedPreferences.getBoolean(OptionsFragment.SPEECH_ON, true);
		boolean soundsOn = sharedPreferences.getBoolean(OptionsFragment.SOUNDS_ON, true);
        isTargetMaori = sharedPreferences.getBoolean(OptionsFragment.TARGET_MAORI, true);

		playerEntry = AkiUtils.getPlayerEntry(context);
		if (playerEntry != null) {
            wordTrial = new WordTrial(playerEntry.getPlayerID());
        }

        PlistHolder plistHolder = PlistHolder.getInstance();

		List<RoundInfo> roundInfoArray = null;
		List<WordInfo> wordInfoArray = null;
        if (plistHolder != null) {
            roundInfoArray = plistHolder.getRoundInfoList();
            wordInfoArray = plistHolder.getWordInfoList();
        }

		// Without either list the bare layout is returned, and none of the word controls, chooser
		// or sounds are set up.
		if (roundInfoArray == null || wordInfoArray == null) {
			return rootView;
		}

		RoundInfo roundInfo = roundInfoArray.get(levelIndex);
		if (roundInfo == null) { return rootView; }

        // The image base name picks the background screen by substring, with the first match
        // winning. A name that matches none leaves screenLevel at -1, which onViewCreated still
        // passes to akiGame.setScreen.
        String imgBase = roundInfo.getImageBaseName();
		if (imgBase.contains("coastalhills")) {
			screenLevel = Constants.OTEPOTI_BACKGROUND;
		} else if (imgBase.contains("rainforest")) {
			screenLevel = Constants.KARAMEA_BACKGROUND;
		} else if (imgBase.contains("caves")) {
			screenLevel = Constants.WAITOMO_BACKGROUND;
		} else if (imgBase.contains("coastalforest")){
			screenLevel = Constants.KAITAIA_BACKGROUND;
		} else if (imgBase.contains("mountains")){
			screenLevel = Constants.MOUNTAINS_BACKGROUND;
		}
		// Setup Background music and Ambient noise
		setMusicStr(Constants.MUSIC_PREFIX + AkiUtils.getMusicFilenameStr(
            roundInfo.getMusicFileName()) + ".mp3");
		setAmbientStr(Constants.MUSIC_PREFIX + AkiUtils.getMusicFilenameStr(
            roundInfo.getAmbientNoiseFileName()) + ".mp3");
		// New up the Summary object holding the score for this round
		roundSummary = new GameRoundSummary(roundInfo.getRoundNumber(),
				roundInfo.getRoundName());

		// A null round flag counts as speaking on. For example, speechOn true with the flag null
		// gives true, and with the flag false gives false; speechOn false always gives false.
		Boolean speakWords = roundInfo.isSpeakWords();
        speakWords = speechOn && (speakWords == null || speakWords);

		// All resource lookup and control wiring below needs a context; each drawable is found by
		// name as imgBase plus a suffix.
		if (context != null) {
			int backWaterResId = AkiUtils.getDrawableResId(context,
					imgBase + "_water_back");
			// The back, middle and front water layers get speeds 2, 4 and 6 at opacity 1.0; the
			// first argument picks the view id from SceneLayerList.layerIds.
			backgrounds.add(0, backWaterResId, 1.0f, 2.0f);
			int midWaterResId = AkiUtils.getDrawableResId(context,
					imgBase + "_water_middle");
			backgrounds.add(1, midWaterResId, 1.0f, 4.0f);
			int frontWaterResId = AkiUtils.getDrawableResId(context,
					imgBase + "_water_front");
			backgrounds.add(2, frontWaterResId, 1.0f, 6.0f);

			int wordNormalResId = AkiUtils.getDrawableResId(context, imgBase + "_word_normal");
			int wordCorrectResId = AkiUtils.getDrawableResId(context, imgBase + "_word_correct");
			int wordUsedResId = AkiUtils.getDrawableResId(context, imgBase + "_word_used");
			int speakOnResId = AkiUtils.getDrawableResId(context, imgBase + "_speechbubble_on");
            int speakOffResId = AkiUtils.getDrawableResId(context, imgBase + "_speechbubble_off");
			// Add the 4 word buttons, one life per button
			wordControls.add(rootView.findViewById(R.id.word_1));
			wordControls.add(rootView.findViewById(R.id.word_2));
			wordControls.add(rootView.findViewById(R.id.word_3));
			wordControls.add(rootView.findViewById(R.id.word_4));

			// Each button adds one to livesLeft, so four buttons give four lives, matching the 4,
			// 3, 2 and default cases in loseLife. Every button gets its own ChoiceTouchListener,
			// which starts the drag.
			for (WordButton wordButton : wordControls) {
				livesLeft++;
				wordButton.setImageIds(wordNormalResId, wordCorrectResId, wordUsedResId);
                wordButton.setNormal();
				wordButton.setSpeaking(speakWords);
				wordButton.setOnTouchListener(new ChoiceTouchListener());
			}

            // The chooser is told how many buttons there are; runTrial reads candidate i into
            // button i.
            wordChooser = new WordChooser(wordInfoArray.get(levelIndex),
                wordControls.size());
            maxTrials = wordChooser.size();

			// Start the sound manager
			if (soundsOn) {
				// Sound effects and the rowing chant exist only when sounds are on, and every
				// later use of akiSoundManager or crewSound checks for null.
				akiSoundManager = AkiSoundManager.getInstance();

				// Prepare Crew Rowing Music
				crewSound = new MusicManager();
				// wakaCrewRowing starts and pauses this chant; round end and onStop stop it.
				crewSound.init(context, R.raw.boatchant, 0.7f, true);
			}

			// Add crew to control set
			crewControls.add(rootView.findViewById(R.id.imgCrew1));
			crewControls.add(rootView.findViewById(R.id.imgCrew2));
			crewControls.add(rootView.findViewById(R.id.imgCrew3));

			// Get speech bubble and set event handlers
			targetControl =
				rootView.findViewById(R.id.speech_bubble_word);
			if (targetControl != null) {
				// The bubble uses the speech-bubble off image as its normal state and the on image
				// as its correct state.
				targetControl.setImageIds(speakOffResId, speakOnResId, -1);
                targetControl.setNormal();
				targetControl.setSpeaking(speakWords);
				// Only the bubble listens for drags, so it is the only place where a word can be
				// judged.
				targetControl.setOnDragListener(new ChoiceDragListener());
				isDragAllowed = true;
				isDragOnTarget = false;
			}

			scoreController = rootView.findViewById(R.id.score_controller);
			ImageView scoreProgress =
				rootView.findViewById(R.id.score_progress);

			if (scoreProgress != null) {
                scoreProgressSlider = new SliderHelper(scoreProgress, context, 500);
			}

			// Setup lives
			life1 = rootView.findViewById(R.id.life_1);
			life2 = rootView.findViewById(R.id.life_2);
			life3 = rootView.findViewById(R.id.life_3);

			lastLife = rootView.findViewById(R.id.last_life);

            taniwha = rootView.findViewById(R.id.taniwha);
			if (taniwha != null) {
                taniwha.setPlayingSound(soundsOn);
            }

            final ViewGroup gameLayout = rootView.findViewById(R.id.game_layout);
            if (gameLayout != null) {
                gameLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself first, so scoreProgressSetup runs once
                            // on the first layout pass even though global layout fires again on
                            // later layouts.
                            gameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            scoreProgressSetup();
                        }
                    }
                );
            }
		}

        return rootView;
    }

	@Override
	public void onViewCreated(View view, Bundle savedState) {
		super.onViewCreated(view, savedState);

		// akiGame is fetched here, after onCreateView has set screenLevel; runTrial pauses it at
		// the start of each trial and a correct drop resumes it.
		akiGame = AkiGame.getInstance();
		akiGame.setScreen(screenLevel);
	}

	/*-------------------------------------------------------------------------
        onStop()
        - Stop the trial and clock timers, silence the crew music and the words
    -------------------------------------------------------------------------*/
	@Override
	public void onStop() {
		// Handlers are cleared first so no trial or clock tick fires while stopped; onResume posts
		// both again.
		cleanUpHandlers();
		if (crewSound != null) { crewSound.stop(); }
		for (WordButton wordButton : wordControls) { wordButton.silence(); }
		targetControl.silence();

		super.onStop();
	}

	@Override
	public void onResume() {
        super.onResume();
        // Back press stays disabled during play; confirming the exit dialog in onClick turns it
        // back on.
        if (mListener != null) {mListener.setBackPressEnabled(false); }
        // The first trial runs as soon as the fragment resumes. The clock restarts from zero.
        // Timers still pending from before are dropped, so only one trial and clock loop runs.
        cleanUpHandlers();
        mTimerHandler.post(mTrialRunnable);
        stopWatch.reset();
        mClockHandler.post(mClockRunnable);
    }

    /**
     * Called by the trial timer for every step of a round. It first settles the previous trial
     * (failed round or timeout reveal), and otherwise sets up the next word. Each path either ends
     * the round or posts itself again, so at most one trial runnable is pending while the game
     * runs.
     */
    private void runTrial() {
        WordInfo.WordEntry wordEntry;

		// Drops are refused while the screen is being reset.
		isDragAllowed = false;
		// Clear out the game screen for next word
		wakaCrewRowing(false);
		// The game is paused for each trial, and only a correct drop resumes it.
		if (akiGame != null) { akiGame.pause(); }
		wordTrial.clear();
		if (mListener != null) {
			PlayGames playGames = mListener.getPlayGames();
			if (playGames != null) {
                AkiAchievements.pushMinsWordsAchievements(getContext(), playGames,
                    playerEntry);
			}
		}
		// Lives reach 0 either through a wrong drop, which posts this runnable after DEATH_DELAY,
		// or through the timeout reveal below.
		if (livesLeft <= 0) {
			if (crewSound != null) { crewSound.stop(); }
            goRoundFailed();
            return;
		}
        // Trial timed out: show the right answer before moving on
        if (trialsCount > 0 && !hasShownAnswer) {
            // A correct drop has already set hasShownAnswer, so that path skips straight to the
            // next word. With isCorrect false, the trial is stored with -1 as the chosen word and
            // costs a life.
            if (!isCorrect) {
                stopWatch.trialStop();
                for (WordButton wordButton : wordControls) {
                    if (wordButton.getWordEntryId() == targetEntry.getId()) {
                        wordButton.setCorrect();
                        wordButton.postInvalidate();
                        wordButton.speak();
                    } else {
                        wordButton.setVisibility(View.INVISIBLE);
                        wordButton.postInvalidate();
                    }
                }
                wordTrial.setWordChoice(targetEntry.getId(), targetEntry.getMaori(),
                    -1, stopWatch.getTrialTimeMillis(), isCorrect);
                new AkiDBHelper(getContext()).addWordTrial(wordTrial);
                roundSummary.scoreWrongAnswer();
                // loseLife gets the count before the decrement: with 4 lives it hides life1 and
                // leaves livesLeft at 3.
                loseLife(livesLeft--);
            }
            // The reveal stays up for ANSWER_DELAY. The next run then sees hasShownAnswer and
            // picks a new word, or fails the round if that was the last life.
            mTimerHandler.postDelayed(mTrialRunnable, ANSWER_DELAY);
            hasShownAnswer = true;
            return;
        }

		// A null target means the chooser has no words left, which completes the round.
		wordEntry = wordChooser.chooseTargetWord();

        if (wordEntry == null) {
            if (crewSound != null) { crewSound.stop(); }
            goRoundComplete();
            return;
        }
        targetEntry = wordEntry;
		// Candidates are read by index 0 to 3 into the four buttons, so the set must hold at least
		// as many entries as there are buttons.
		WordInfo candidateWordEntries = wordChooser.chooseCandidateWords();

		targetControl.setWordEntry(targetEntry, isTargetMaori);
		targetControl.setNormal();
		targetControl.speak();

		int candidateIndex = 0;
		for (WordButton wordButton : wordControls) {
			wordEntry = candidateWordEntries.get(candidateIndex);
			wordButton.setWordEntry(wordEntry, !isTargetMaori);
			wordButton.setNormal();
			candidateIndex++;
		}
        // trialsCount rises only here, so the settle branch above never runs before the first word
        // has been shown.
        trialsCount++;
        isCorrect = false;
        hasShownAnswer = false;
        isDragAllowed = true;
        // The trial stopwatch starts once the words are on screen, and the timeout returns to this
        // method after trialTime.
        stopWatch.trialStart();
        mTimerHandler.postDelayed(mTrialRunnable, trialTime);

    }

	/**
	 * Takes the lives count as it was before the loss. The values 4, 3 and 2 hide life1, life2 and
	 * life3, and at 2 the last-life icon starts pulsing; 1, or any other value, hides the last
	 * life and sends the taniwha across. The taniwha also advances one step on every loss.
	 */
	private void loseLife(int lives) {
        if (taniwha != null) { taniwha.slideByIncrement(); }
		switch(lives) {
			case 4:
		        life1.setVisibility(View.INVISIBLE);
		        break;
			case 3:
		        life2.setVisibility(View.INVISIBLE);
				break;
			case 2:
		        life3.setVisibility(View.INVISIBLE);
                lastLife.startPulse();
                break;
			default:
                lastLife.stopPulse();
                lastLife.setVisibility(View.INVISIBLE);
                taniwha.slidePastLeftToRight();
		}
	}

	private void scoreProgressSetup() {
		// Integer division: 20 words give steps of 5 percent, while 6 words give steps of 16
		// percent, 96 in total.
		int percentIncrement = 100 / maxTrials;

		if (taniwha != null) { taniwha.startOffScreen(TANIWHA_INC_PERCENT); }
        if (scoreProgressSlider != null) {
            scoreProgressSlider.startOffScreen(true, percentIncrement);
        }
	}

	private void bumpScoreProgress() {
        // Called once per correct answer.
        if (scoreProgressSlider != null) { scoreProgressSlider.slideByIncrement(); }
	}

	/**
	 * Reposts itself every CLOCK_DELAY ms until cleanUpHandlers removes it; with no score view it
	 * returns without reposting, so the clock never runs.
	 */
	private void updateClock() {
        if (scoreController == null) {
			return;
		}
		long currentTime = stopWatch.getPlayingTimeFromStart();
		String timeFormatted = AkiUtils.formatTimerText(currentTime);
		scoreController.setText(timeFormatted);
		mClockHandler.postDelayed(mClockRunnable, CLOCK_DELAY);
	}

	/**
	 * true animates the crew, plays the chant and scrolls the water after a correct answer; false
	 * halts them at the start of each trial. The chant is only paused here; onStop and round end
	 * stop it.
	 */
	private void wakaCrewRowing(boolean forward) {
		for(AnimateImageView crewControl : crewControls) {
			if (forward) {
				crewControl.start();
			} else {
				crewControl.stop();
			}
		}
		if (forward) {
			if (crewSound != null) { crewSound.start(); }
			backgrounds.start();
		} else {
			if (crewSound != null) { crewSound.pause(); }
			backgrounds.stop();
		}
	}

	/**
	 * Removes the pending trial and clock runnables; used on stop, on resume and at round end.
	 */
	private void cleanUpHandlers() {
		mTimerHandler.removeCallbacks(mTrialRunnable);
		mClockHandler.removeCallbacks(mClockRunnable);
	}

	/*-------------------------------------------------------------------------
		onClick() - asks to confirm before leaving the game
	-------------------------------------------------------------------------*/
	@Override
	public void onClick(final View view) {
		// The trial timeout is held while the dialog is open; the clock keeps ticking.
		mTimerHandler.removeCallbacks(mTrialRunnable);
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(getString(R.string.exit_button))
			   .setMessage(getString(R.string.exit_check))
			   .setPositiveButton(R.string.yes_button, new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int id) {
		        	   dialog.dismiss();
                       if (mListener != null) {mListener.setBackPressEnabled(true); }
		        	   // Leaving re-enables back press and hands the click to the base class's
		        	   // onClick.
		        	   GameViewFragment.super.onClick(view);
		           }
		       })
		       .setNegativeButton(R.string.no_button, new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int id) {
		        	   dialog.dismiss();
		        	   // Staying restarts the trial stopwatch and a full TRIAL_TIME timeout, not
		        	   // trialTime and not the time that was left.
		        	   stopWatch.trialStart();
		        	   mTimerHandler.postDelayed(mTrialRunnable, TRIAL_TIME);
		           }
		       })
		       .setOnCancelListener(new DialogInterface.OnCancelListener() {
		           @Override
		           public void onCancel(DialogInterface dialog) {
		        	   // Dismissing the dialog with back or a tap outside also stays in the game.
		        	   stopWatch.trialStart();
		        	   mTimerHandler.postDelayed(mTrialRunnable, TRIAL_TIME);
		           }
		       });
		builder.create().show();
	}

	private void goRoundComplete() {
		// Cleanup Handles
		cleanUpHandlers();
		SharedPreferences.Editor editor =
		    PreferenceManager.getDefaultSharedPreferences(
                getContext()).edit();
		// The flag goes into the default preferences before the summary screen is shown; apply
		// writes it asynchronously.
		editor.putBoolean(OptionsFragment.CAN_UPDATE_SCORES, true);
		editor.apply();

		RoundCompleteFragment roundComplete =
            RoundCompleteFragment.newInstance(roundSummary);
        if (mListener != null) { mListener.displayFragment(roundComplete, false); }
	}

	private void goRoundFailed() {
		// Cleanup Handles
		cleanUpHandlers();

		RoundFailedFragment roundFailed =
            RoundFailedFragment.newInstance();
        if (mListener != null) { mListener.displayFragment(roundFailed, false); }
	}

	/*----------------------------------------------------------------------------------------
		Inner extension of View.OnTouchListener for handling words
	------------------------------------------------------------------------------------------ */
	private static final class ChoiceTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {

			// Only word buttons start drags; other views are reported as unhandled.
			if (!(view instanceof WordButton)) { return false; }
			WordButton wordButton = (WordButton) view;

			switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.d(TAG, "ACTION_DOWN entered");
					// The word is spoken on every press, even when it is used and cannot be
					// dragged.
					wordButton.speak();    // Enunciate word
                    if (wordButton.isUsed()) { return false; }
                    // Drag a shadow of the word button
                    View.DragShadowBuilder shadowBuilder =
                            new View.DragShadowBuilder(wordButton);
                    // The button itself is the drag's local state, which ChoiceDragListener reads
                    // to judge it; the clip data is empty because nothing else is carried.
                    DragAndDropCompat.startDragAndDrop(view, ClipData.newPlainText("", ""),
                            shadowBuilder, wordButton, 0);
                    // Hidden while its shadow is dragged; ACTION_DRAG_ENDED shows it again if the
                    // drop failed.
                    wordButton.setVisibility(View.INVISIBLE);
                    return true;
                case MotionEvent.ACTION_UP:
                    Log.d(TAG, "ACTION_UP entered");
					// performClick lets click listeners and accessibility services register the
					// tap, since this listener consumes the touch.
					wordButton.performClick();
                    return true;
                default:
                    break;
            }
            return false;
		}
	}

	/*----------------------------------------------------------------------------------------
		Inner extension of View.OnDragListener for dropping words on the speech bubble
	------------------------------------------------------------------------------------------ */
	private class ChoiceDragListener implements View.OnDragListener {
		@Override
		public boolean onDrag(View view, DragEvent dragEvent) {
			int action;
			boolean isEntered = false;
			// Every event, ACTION_DRAG_ENDED included, is ignored while drops are not allowed.
			if (!isDragAllowed) { return false; }

			action = dragEvent.getAction();
				switch(action) {
					case DragEvent.ACTION_DRAG_STARTED:
                        Log.d(TAG,"ACTION_DRAG_STARTED entered");
            			isDragOnTarget = false;
						break;
					case DragEvent.ACTION_DRAG_LOCATION:
                        Log.d(TAG,"ACTION_DRAG_LOCATION entered");
						break;
					case DragEvent.ACTION_DRAG_EXITED:
               	       	Log.d(TAG,"ACTION_DRAG_EXITED entered");
						break;
					case DragEvent.ACTION_DROP:
                        Log.d(TAG,"ACTION_DROP entered");
						// True only if a word was judged on entering during this drag, in which
						// case ACTION_DRAG_ENDED does not show the button again.
						return isDragOnTarget;
					case DragEvent.ACTION_DRAG_ENDED:
                        Log.d(TAG,"ACTION_DRAG_ENDED entered");
						// A failed drop returns the button to view; posting defers the change to
						// the view's message queue.
						if (!dragEvent.getResult()) {
							// Drop Failed
							final View droppedView = (View) dragEvent.getLocalState();
							droppedView.post(new Runnable() {

											 @Override
											 public void run() {
												 droppedView.setVisibility(View.VISIBLE);
											 }
										 });
						}
						break;
					case DragEvent.ACTION_DRAG_ENTERED:
						// The word is judged as soon as it enters the speech bubble
						isEntered = true;
					default:
						break;
				}
			if (isEntered) {

				final WordButton imageTarget = (WordButton) view;
				final WordButton imageDropped = (WordButton) dragEvent.getLocalState();
				// A word judged wrong earlier in this drag is used, so entering again is not judged.
				if (imageDropped == null || imageTarget == null || imageDropped.isUsed()) {
					return false;
				}
				// One judgment per entry: further drags are blocked until the outcome below
				// re-enables them.
				isDragAllowed = false;
				isDragOnTarget = true;
				// Compared by word entry id, so any candidate carrying the target's id counts as
				// correct.
				isCorrect = (imageDropped.getWordEntryId() == imageTarget.getWordEntryId());
				if (isCorrect) {
					stopWatch.trialStop();
                    if (akiGame != null) { akiGame.resume(); }
					imageTarget.setCorrect();
					if (akiSoundManager != null) {
                        akiSoundManager.playRightAnswer();
                    }
					for (WordButton wordButton : wordControls) {
						if (wordButton.getWordEntryId() == imageDropped.getWordEntryId()) {
							wordButton.setCorrect();
						} else {
							wordButton.setVisibility(View.INVISIBLE);
						}
						wordButton.postInvalidate();
					}
					wakaCrewRowing(true);
					// Scored with the trial time from the stopwatch stopped above.
					roundSummary.scoreRightAnswer(stopWatch.getTrialTimeMillis());
					bumpScoreProgress();
					// The pending timeout is replaced, so the next word comes ANSWER_DELAY after
					// the correct drop.
					mTimerHandler.removeCallbacks(mTrialRunnable);
					mTimerHandler.postDelayed(mTrialRunnable, ANSWER_DELAY);
                    hasShownAnswer = true;
				} else {
					// A used word can still be pressed to hear it, but it will not drag or be
					// judged again.
					imageDropped.setUsed();
					imageDropped.postInvalidate();
					if (akiSoundManager != null) {
						akiSoundManager.playWrongAnswer();
					}
					roundSummary.scoreWrongAnswer();
					// As on timeout, loseLife gets the count before the decrement.
					loseLife(livesLeft--);
  					if (livesLeft <= 0) {
  						// On the last life the timeout is replaced by DEATH_DELAY, after which
  						// runTrial sees no lives and fails the round. Otherwise the player may try
  						// another word while the trial timeout keeps running.
  						mTimerHandler.removeCallbacks(mTrialRunnable);
						mTimerHandler.postDelayed(mTrialRunnable, DEATH_DELAY);
                    } else {
						isDragAllowed = true;
					}
				}
				// Every judged drop, right or wrong, is stored with the dropped word's id and the
				// stopwatch's trial time.
				wordTrial.setWordChoice(targetEntry.getId(), targetEntry.getMaori(),
								  imageDropped.getWordEntryId(), stopWatch.getTrialTimeMillis(),
								  isCorrect);
				new AkiDBHelper(getContext()).addWordTrial(wordTrial);
				imageTarget.postInvalidate();
				imageDropped.postInvalidate();
			}
			return true;
		}
	}

	/**
	 * Holds the scene's water layers; start and stop scroll or halt all of them together.
	 */
	private static class SceneLayerList extends ArrayList<SceneLayer> {

		/**
		 * Indexed by the layerIndex given to add.
		 */
		final int[] layerIds = { R.id.water_back, R.id.water_middle, R.id.water_front};
		final View view;

		SceneLayerList(View view) {
			this.view = view;
		}

		/**
		 * layerIndex is a position 0 to 2 in layerIds.
		 */
		void add(int layerIndex, int resourceId, float opacity, float speed) {
			add(new SceneLayer(view, layerIds[layerIndex], resourceId, opacity, speed));
		}

		void start() {
			for(SceneLayer sceneLayer : this) {
				sceneLayer.getBackground().start();
			}
		}

		void stop() {
			for(SceneLayer sceneLayer : this) {
				sceneLayer.getBackground().stop();
			}
		}
	}

	/**
	 * Binds one BackScrollView, found by id in the root view, to its scene bitmap, opacity and
	 * scroll speed; the binding is done once, at construction.
	 */
	static class SceneLayer {

		private final int bitmapId;
		private final int layerId;
		private final float opacity;
		private final float scrollSpeed;
		private BackScrollView backScrollView = null;

		SceneLayer(View view, int layerId, int bitmapId, float opacity, float scrollSpeed) {
			this.bitmapId = bitmapId;
			this.layerId = layerId;
			this.opacity = opacity;
			this.scrollSpeed = scrollSpeed;
			setBackground(view);
		}

		void setBackground(View view) {
			backScrollView = view.findViewById(layerId);
			// If the layout has no view with this id, nothing is set and getBackground returns
			// null.
			if (backScrollView != null) {
				backScrollView.setScene(view.getContext(), bitmapId, scrollSpeed, opacity, 0);
			}
		}

		BackScrollView getBackground() {
			return backScrollView;
		}

	}
}
