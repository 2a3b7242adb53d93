/*
 * Level-select map: a zoomable map image carrying one LevelButton per round from PlistHolder, each
 * placed by map percentages, enabled according to the player's progress, with the view zoomed onto
 * the first unfinished round. onCreateView builds the buttons, then posts the zoom so it runs once
 * the layout has a size. ZoomImageView calls positionItemsInView with its current matrix so the
 * buttons follow each pan and zoom. onResume opens help on a first visit and refreshes the score
 * banner. A click on a level button turns its view id back into a round number and opens
 * GameViewFragment.
 */
package nz.selrelio.aki.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nz.selrelio.aki.AkiGame;
import nz.selrelio.aki.R;
import nz.selrelio.aki.data.AkiAchievements;
import nz.selrelio.aki.data.GameRoundSummary;
import nz.selrelio.aki.data.PlayGames;
import nz.selrelio.aki.data.PlayerEntry;
import nz.selrelio.aki.data.PlistHolder;
import nz.selrelio.aki.data.RoundInfo;
import nz.selrelio.aki.utils.AkiUtils;
import nz.selrelio.aki.utils.Constants;
import nz.selrelio.aki.views.ItemPositioner;
import nz.selrelio.aki.views.LevelButton;
import nz.selrelio.aki.views.ZoomImageView;

public class MapFragment extends BaseFragment implements ItemPositioner {
    /**
     * Level buttons get id round number + 9000, so onClick can recover the round; round 3 becomes
     * id 9003, and 9003 - 9000 gives 3 again.
     */
    private static final int LEVEL_BUTTON_ID_START = 9000;
    // Note: round info not saved but reloaded as needed
    private List<RoundInfo> roundInfoList = null;
    /**
     * The list is cleared at the start of every onCreateView, because each call inflates a new
     * layout and the old buttons belong to the old one.
     */
    private final List<LevelButton> levelButtons = new ArrayList<>();
    private ZoomImageView mapView = null;
    private TextView scoreName = null;
    private TextView scoreValue = null;
    /**
     * Zoom centre as fractions of the map's width and height, from 0 to 1; it defaults to the
     * middle.
     */
    private final PointF focus = new PointF(0.5f, 0.5f);
    public static MapFragment newInstance() {
        return new MapFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        levelButtons.clear();
        setMusicStr(Constants.MAP_MUSIC);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        setupBackButton(view);
        Context context = getContext();
        // Without a context the view is returned with only the back button wired: no map image,
        // level buttons or other listeners.
        if (context == null) {
            return view;
        }
        View helpButton = view.findViewById(R.id.button_help);
        if (helpButton != null) {
            helpButton.setOnClickListener(this);
        }
        mapView = view.findViewById(R.id.map_main);
        mapView.setItemPositioner(this);
        scoreName = view.findViewById(R.id.score_name);
        scoreValue = view.findViewById(R.id.score_value);
        ImageView scoreBanner = view.findViewById(R.id.score_banner);
        if(scoreBanner != null) {
            scoreBanner.setOnClickListener(this);
        }

        RelativeLayout mapLayout = view.findViewById(R.id.map_layout);
        PlistHolder holder = PlistHolder.getInstance();
        if (holder != null) {
            roundInfoList = holder.getRoundInfoList();
            String mapName = holder.getMapName();
            if (mapName != null) {
                Resources resources = context.getResources();
                if (resources != null) {
                    // Looks up the map drawable by its name at runtime; getIdentifier returns 0
                    // when no drawable has that name.
                    int resId = resources.getIdentifier(mapName, "drawable", context.getPackageName());
                    mapView.setImageResource(resId);
                }
            }
        }
        PlayerEntry playerEntry = AkiUtils.getPlayerEntry(context);
        if (roundInfoList != null && playerEntry != null) {
            // create all buttons and add them to the layout
            if (levelButtons.isEmpty()) {
                for (RoundInfo info : roundInfoList) {
                    int roundNumber = info.getRoundNumber();
                    int percentX = info.getPercentageXCoorOnMap();
                    int percentY = info.getPercentageYCoorOnMap();
                    Integer prevRound = info.getPreviousRound();
                    // A null previous round makes rounds run in order: round 5 waits on round 4,
                    // and round 0 gets -1, which the enabling loop treats as always open.
                    if (prevRound == null) {
                        // null indicates sequential rounds
                        prevRound = roundNumber - 1;
                    }
                    LevelButton button = new LevelButton(context);
                    button.setPercents(percentX, percentY);
                    button.setLeftSide(info.isLeftSide());
                    button.setPreviousRound(prevRound);
                    levelButtons.add(button);
                    // Labels are 1-based, so round 0 with name N shows "1: N".
                    button.setText(String.format(Locale.US, "%d: %s", roundNumber + 1,
                            info.getRoundName()));
                    // The label was built first because this line turns roundNumber into the view
                    // id.
                    roundNumber += LEVEL_BUTTON_ID_START;
                    button.setId(roundNumber);
                    button.setOnClickListener(this);
                    mapLayout.addView(button);
                }
            }
            // set up dots and enabled state of each button
            boolean enabled;
            int index = 0;
            int previousRound;
            int focusIndex = -1;
            // index counts buttons in list order, and that count is the round passed to getDots
            // for this button's own dots.
            for (LevelButton button : levelButtons) {
                previousRound = button.getPreviousRound();
                // A negative previous round is always open, test builds open every round, and any
                // other round opens once its previous round has at least one dot.
                if (previousRound < 0) {
                    enabled = true;
                } else if (AkiUtils.isAppTest(context)) {
                    enabled = true;
                } else {
                    enabled = playerEntry.getDots(previousRound) > 0;
                }
                int dots = playerEntry.getDots(index);
                button.setDots(dots);
                button.setEnabled(enabled);
                // Focus goes to the first button below MAX_DOTS. If MAX_DOTS were 3 and the dots
                // were 3, 3, 1, 0, index 2 would be chosen; if every round is full, focusIndex
                // stays -1 and falls back to 0.
                if (dots < GameRoundSummary.MAX_DOTS && focusIndex < 0) {
                    focusIndex = index;
                }
                index++;
            }
            if (focusIndex < 0) {
                focusIndex = 0;
            }
            LevelButton focusButton = levelButtons.get(focusIndex);
            // Percent positions become fractions; a button at 40, 75 gives a focus of 0.4, 0.75.
            focus.set(focusButton.getXPercent() / 100f, focusButton.getYPercent() / 100f);
            // to make sure final size is known for mapLayout, post the zooming as a Runnable
            mapLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Zooms to twice the size, centred on the focused button.
                    mapView.setZoom(2.0f, focus);
                }
            });
        }
        return view;
    }
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        AkiGame.getInstance().setScreen(Constants.MAP_BACKGROUND);
    }
    @Override
    public void positionItemsInView(ImageView view, Matrix matrix) {
        // called by ZoomImageView view
        for (LevelButton button : levelButtons) {
            button.setButtonPosition(view, matrix);
        }
    }
    @Override
    public void onResume() {
        // must call super first
        super.onResume();
        Context context = getContext();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Help opens on resume while FIRST_TIME is unset or true; HelpFragment clears it once it
        // has been shown.
        if (prefs.getBoolean(OptionsFragment.FIRST_TIME, true)) {
            goHelp();
        }
        // Score text is refreshed on every resume, so points earned in a round show up on return.
        // getQuantityString picks the plural form from score, so 1 and 5 can get different
        // wording.
        PlayerEntry playerEntry = AkiUtils.getPlayerEntry(context);
        if (playerEntry != null) {
            final String playerName = playerEntry.getPlayerName();
            scoreName.setText(playerName);
            int score = playerEntry.getTotalScore();
            String pointsStr = context.getResources().getQuantityString(R.plurals.points, score,
                    score);
            scoreValue.setText(pointsStr);
            // set up achievements
            long feedbackTime = prefs.getLong(OptionsFragment.FEEDBACK_TIME, 0L);
            if (mListener != null) {
                PlayGames playGames = mListener.getPlayGames();
                // A saved feedback time above 0 counts as feedback given, so the achievement is
                // pushed on every resume where one is stored.
                if (feedbackTime > 0L) {
                    AkiAchievements.pushFeedbackAchievement(context, playGames);
                }
            }
        }
    }
    /**
     * Override for onClick interface uses a switch statement to determine what buttons have been
     * pressed. This will eventually go to the specific fragment that should be called.
     * @param v The view that was clicked
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.button_help:
                goHelp();
                break;
            case R.id.score_banner:
                goScores();
                break;
            case R.id.button_back:
                super.onClick(v);
                break;
            default:
                // Any id not matched above is treated as a level button; id 9003 opens round 3.
                GameViewFragment fragment = GameViewFragment.newInstance(v.getId() -
                        LEVEL_BUTTON_ID_START);
                if (mListener != null) {
                    mListener.displayFragment(fragment);
                }
                break;
        }
    }

    private void goHelp() {
        HelpFragment helpFragment = HelpFragment.newInstance();
        if (mListener != null) {
            mListener.displayFragment(helpFragment);
        }
    }
    private void goScores() {
        ScoresFragment scoresFragment = ScoresFragment.newInstance();
        if (mListener != null) {
            mListener.displayFragment(scoresFragment);
        }
    }
}
