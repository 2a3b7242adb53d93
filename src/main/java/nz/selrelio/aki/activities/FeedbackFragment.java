package nz.selrelio.aki.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import info.hoang8f.android.segmented.SegmentedGroup;
import nz.selrelio.aki.AkiGame;
import nz.selrelio.aki.R;
import nz.selrelio.aki.utils.Constants;

/**
 * Fragment for viewing short user feedback survey
 */
public class FeedbackFragment extends BaseFragment {

	/* Internal constants */
	private static final int	ANSWER_INVALID		= -1;

	// List of SegmentedGroup questions, collects the index of the selected answer of each
	private static class SegmentedGroupList extends ArrayList<SegmentedGroup> {
		/**
		 * This list is reused: each calcAnswers call clears it and returns the same instance, so
		 * any earlier result is overwritten.
		 */
		private final ArrayList<Integer>	answers		= new ArrayList<>();

		ArrayList<Integer> calcAnswers() {
			answers.clear();
			for ( SegmentedGroup segmentedGroup : this ) {
				// The answer stays -1 when nothing is checked, since no view matches the unchecked
				// id.
				int answer = ANSWER_INVALID;
				if ( segmentedGroup!=null ) {
					View selectedRadio = segmentedGroup.findViewById(segmentedGroup.getCheckedRadioButtonId());
					if ( selectedRadio!=null ) {
						// This is the child index within the group, counting every child, so the
						// first button gives 0.
						answer = segmentedGroup.indexOfChild(selectedRadio);
					}
					answers.add(answer);
				} else {
					// A missing group still adds an entry so the answers stay aligned with the
					// question order.
					answers.add(ANSWER_INVALID);	// write out invalid answer
				}
			}

			return answers;
		}
	}

	private final SegmentedGroupList	segmentedGroups	= new SegmentedGroupList();

	/**
	 * Creates new Fragment instance for feedback survey
	 * @return {@code FeedbackFragment} instance
	 */
	public static FeedbackFragment newInstance() {
		return new FeedbackFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_feedback, container, false);

		setupBackButton(view);

		// Get view elements for click listener
		View privacy = view.findViewById(R.id.button_privacy);
		View feedback = view.findViewById(R.id.send_feedback_button);
		// Neither listener is set unless both buttons are found.
		if ( privacy!=null && feedback!=null ) {
			privacy.setOnClickListener(this);
			feedback.setOnClickListener(this);
		}

		// Load array list of SegmentedGroup questions, replacing those of an earlier view
		segmentedGroups.clear();
		segmentedGroups.add(view.findViewById(R.id.segmented_q1));
		segmentedGroups.add(view.findViewById(R.id.segmented_q2));
		segmentedGroups.add(view.findViewById(R.id.segmented_q3));

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// set the current screen in game instance
		AkiGame.getInstance().setScreen(Constants.MAP_BACKGROUND);
	}

	/**
	 * Handles Click Events for this fragment's View
	 * @param src {@code View} that was clicked
	 */
	@Override
	public void onClick(View src) {
		int id = src.getId();
		if (id == R.id.button_privacy) {
			goPrivacy();
		} else if (id == R.id.send_feedback_button) {
			sendFeedback();
		} else if (id == R.id.button_back) {
			// Back is passed to the base class handler; any other id is ignored.
			super.onClick(src);
		}
	}

	// show user the privacy fragment
	private void goPrivacy() {
		BaseFragment f = PrivacyFragment.newInstance();

		if (mListener!=null) {
			mListener.displayFragment(f);
		}

	}

	// Respond to user tap of Feedback Button at bottom of fragment
	private void sendFeedback() {
		BaseFragment f = FeedbackSentFragment.newInstance(segmentedGroups.calcAnswers());

		if (mListener!=null) {
			mListener.displayFragment(f,false);
		}
	}
}
