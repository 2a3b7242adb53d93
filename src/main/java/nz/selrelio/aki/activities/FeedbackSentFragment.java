/*
 * Sends a finished survey by email and records when it was sent. On first creation it turns the
 * answers in its arguments into a numbered list and offers it to a mail app through the system
 * chooser. It then stores the current time in default shared preferences under
 * OptionsFragment.FEEDBACK_TIME. Once its view exists it sets the game screen to the map
 * background, and back removes it.
 */
package nz.selrelio.aki.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;

import nz.selrelio.aki.AkiGame;
import nz.selrelio.aki.R;
import nz.selrelio.aki.utils.Constants;

/**
 * Thanks the player for the survey, sends the answers and records when feedback was given.
 */
public class FeedbackSentFragment extends BaseFragment {

    /**
     * The answers go into the arguments bundle under "answers", the key onCreateView reads, so
     * they survive the fragment being recreated.
     */
    public static FeedbackSentFragment newInstance(ArrayList<Integer> answers) {
        FeedbackSentFragment fragment = new FeedbackSentFragment();
        Bundle args = new Bundle();
        args.putIntegerArrayList("answers", answers);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_sent, container, false);
        setupBackButton(view);
        // A non-null savedInstanceState means the fragment was recreated, for example after
        // rotation, and the feedback already went out. Without this check the chooser would open
        // again and the time would be rewritten. With no arguments, nothing is sent.
        if (savedInstanceState == null && getArguments() != null) {
            sendFeedback(getContext(), getArguments().getIntegerArrayList("answers"));
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AkiGame.getInstance().setScreen(Constants.MAP_BACKGROUND);
    }

    // send the answers, one line per question, and remember when feedback was given
    private void sendFeedback(Context context, ArrayList<Integer> answers) {
        StringBuilder text = new StringBuilder(context.getString(R.string.feedback_text)).append("\n");
        int question = 1;
        for (Integer answer : answers) {
            // Questions are numbered from 1 in list order: answers [4, 2] give the lines "1: 4"
            // and "2: 2" after the feedback_text line.
            text.append(question++).append(": ").append(answer).append("\n");
        }
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
            i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject));
            i.putExtra(Intent.EXTRA_TEXT, text.toString());
            startActivity(Intent.createChooser(i, getString(R.string.send_email)));
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.email_fail), Toast.LENGTH_SHORT).show();
        }
        // This comes after the try, so the time is saved even when sending failed; apply writes it
        // in the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(OptionsFragment.FEEDBACK_TIME, System.currentTimeMillis()).apply();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        removeFromActivity();
    }
}
