/*
 * Screen with two buttons that open the Play Games achievements and leaderboard screens, and an
 * animated WakaCrew that runs while the screen is resumed. The PlayGames object is fetched from
 * the host in onCreateView and used by both buttons. A button launches the Play Games intent if
 * the player is signed in; otherwise it shows a "not available" dialog and asks PlayGames to
 * connect.
 */
package nz.selrelio.aki.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;

import nz.selrelio.aki.AkiGame;
import nz.selrelio.aki.R;
import nz.selrelio.aki.data.PlayGames;
import nz.selrelio.aki.utils.AkiUtils;
import nz.selrelio.aki.utils.Constants;
import nz.selrelio.aki.views.WakaCrew;

public class LeadersFragment extends BaseFragment implements View.OnClickListener {
    /**
     * One request code is used for both the leaderboard and the achievements intent, so the code
     * alone does not tell them apart.
     */
    private static final int RC_UNUSED = 5001;
    // Views and Widgets
    private PlayGames playGames = null;
    private WakaCrew wakaCrew = null;

    public static LeadersFragment newInstance() {
        return new LeadersFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mListener != null) {
            // With no listener, playGames stays null, and both buttons then only show the "not
            // available" dialog.
            playGames = mListener.getPlayGames();
        }
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_leaders, container, false);
        setupBackButton(view);
        return view;
    }
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        final Button achieveButton = view.findViewById(R.id.achieveButton);
        final Button leadersButton = view.findViewById(R.id.leadersButton);
        // The buttons are wired only when both are found.
        if (achieveButton != null && leadersButton != null) {
            achieveButton.setOnClickListener(this);
            leadersButton.setOnClickListener(this);
        }
        final View wakaLayout = view.findViewById(R.id.waka_layout);
        if (wakaLayout != null) {
            // The crew is built around the waka layout, started in onResume and stopped in
            // onPause.
            wakaCrew = new WakaCrew(wakaLayout);
        }
        AkiGame.getInstance().setScreen(Constants.MAP_BACKGROUND);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Starting here and stopping in onPause ties the animation to the time the screen is in
        // the foreground.
        wakaCrew.start();
    }
    @Override
    public void onPause() {
        super.onPause();
        wakaCrew.stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.achieveButton:
                showAchievements(v);
                break;
            case R.id.leadersButton:
                showLeaders(v);
                break;
            case R.id.button_back:
                super.onClick(v);
                break;
        }
    }
    /**
     * Does nothing while there is no context. If signed in, it launches the leaderboard intent,
     * which also needs the context. If not signed in, it shows the dialog and, when playGames
     * exists, starts a connection so a later tap can work.
     */
    private void showLeaders(View view) {
        Context context = getContext();
        if (context != null) {
            if (playGames != null && playGames.isSignedIn()) {
                Intent intent = playGames.getHighScoresLeaderboardIntent(context);
                startActivityForResult(intent, RC_UNUSED); // Must use a non-zero request code
            } else {
                // tell the player leaderboards are not available and try to connect
                AkiUtils.makeSimpleDialog(context, R.string.leaderboards_not_available).show();
                if (playGames != null) {
                    playGames.connect();
                }
            }
        }
    }
    /**
     * Same flow as showLeaders, except that the achievements intent is built without a context.
     */
    private void showAchievements(View view) {
        Context context = getContext();
        if (context != null) {
            if (playGames != null && playGames.isSignedIn()) {
                Intent intent = playGames.getAchievementsIntent();
                startActivityForResult(intent, RC_UNUSED); // Must use a non-zero request code
            } else {
                // tell the player achievements are not available and try to connect
                AkiUtils.makeSimpleDialog(context, R.string.achievements_not_available).show();
                if (playGames != null) {
                    playGames.connect();
                }
            }
        }
    }
}
