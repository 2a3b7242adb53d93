/*
 * Shows the current player's name, total score and a numbered list of per-level scores, all read
 * once in onCreateView from the PlayerEntry that AkiUtils returns. The fragment is the click
 * listener for both the back button and the email button. onClick passes back clicks to the base
 * class and turns email clicks into a send intent whose body holds the same scores as text.
 */
package nz.selrelio.aki.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import nz.selrelio.aki.AkiGame;
import nz.selrelio.aki.R;
import nz.selrelio.aki.data.PlayerEntry;
import nz.selrelio.aki.utils.AkiUtils;
import nz.selrelio.aki.utils.Constants;

public class ScoresFragment extends BaseFragment {

    private TextView scoreName = null;
    private TextView scoreValue = null;
    private ListView levelScoresView = null;

    public static ScoresFragment newInstance() {
        return new ScoresFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setMusicStr(Constants.LEVEL_COMPLETE_MUSIC);
        View view = inflater.inflate(R.layout.fragment_scores, container,
                false);

        setupBackButton(view);

        scoreName = view.findViewById(R.id.total_score_name);
        scoreValue = view.findViewById(R.id.total_score_value);
        levelScoresView = view.findViewById(R.id.levelScoresView);

        // Runs after the three view fields above are set, since setupScores writes into them.
        setupScores();

        View email = view.findViewById(R.id.emailScoresButton);
        if (email != null)
            email.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AkiGame.getInstance().setScreen(Constants.LEVEL_COMPLETE_BACKGROUND);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_back:
                // Only the back button id goes to the base class; any other id that is not matched
                // does nothing.
                super.onClick(view); // handle the back button
                break;

            case R.id.emailScoresButton:
                emailScores(getContext());
                break;
        }
    }

    // show the player's scores
    private void setupScores() {
        Context context = this.getContext();
        // Without a context no player can be looked up, so the views keep their layout values.
        if(context != null) {
            PlayerEntry playerEntry = AkiUtils.getPlayerEntry(context);
            // show the player's name and total score
            if (playerEntry != null) {
                String playerName = playerEntry.getPlayerName();
                scoreName.setText(playerName);

                int score = playerEntry.getTotalScore();
                // The plural form is picked by score, e.g. 1 selects the singular string and 25
                // the plural, and score also fills the format argument.
                String scoreStr = context.getResources().getQuantityString(R.plurals.points, score, score);
                scoreValue.setText(scoreStr);

                List<Integer> scores = playerEntry.getLevelScores();
                // getView is overridden so each row shows the 1-based level number on the left and
                // that level's score on the right. For example, position 0 with a score of 120
                // shows "1" and "120".
                ArrayAdapter<Integer> listAdapter = new ArrayAdapter<Integer>(getContext(), R.layout.text_row, R.id.left_text, scores) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View row = convertView;

                        // A recycled row is reused when one is given; a new one is inflated only
                        // otherwise.
                        if (row == null) {
                            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            row = inflater.inflate(R.layout.text_row, null);
                        }

                        TextView left_text = row.findViewById(R.id.left_text);
                        TextView right_text = row.findViewById(R.id.right_text);

                        left_text.setText(String.valueOf(position + 1));
                        right_text.setText(String.valueOf(scores.get(position)));

                        return row;
                    }
                };

                levelScoresView.setAdapter(listAdapter);
            }
        }
    }

    // email the player's scores
    private void emailScores(Context context) {
        PlayerEntry playerEntry = AkiUtils.getPlayerEntry(context);
        // gather the score information
        if (playerEntry != null) {
            String subject = String.format(context.getString(R.string.email_subject), playerEntry.getPlayerName());

            // The body starts with the intro string and then gets the scores. For a total of 200
            // and level scores [120, 80], it appends "Total score: 200", a blank line, "Level
            // scores:" and the lines "1: 120" and "2: 80".
            StringBuilder levelScores = new StringBuilder(context.getString(R.string.email_text));

            levelScores.append("\nTotal score: " + playerEntry.getTotalScore() + "\n\n");
            levelScores.append("Level scores:\n");

            int level = 1;
            for (Integer i : playerEntry.getLevelScores()) {
                levelScores.append(level++ + ": " + i + "\n");
            }

            String emailText = levelScores.toString();

            // send the email, or say that it could not be sent
            if (!emailText.isEmpty()) {
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type targets apps that handle mail, and createChooser
                    // shows a picker titled with the send_email string.
                    i.setType("message/rfc822");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                    i.putExtra(Intent.EXTRA_SUBJECT, subject);
                    i.putExtra(Intent.EXTRA_TEXT, emailText);
                    startActivity(Intent.createChooser(i, getString(R.string.send_email)));

                } catch (Exception e) {
                    // Any exception from building or launching the intent, such as no app being
                    // able to handle it, is reported with a short toast instead of crashing.
                    Toast.makeText(context, context.getString(R.string.email_fail), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
