package nz.selrelio.aki.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Locale;

import nz.selrelio.aki.AkiGame;
import nz.selrelio.aki.R;
import nz.selrelio.aki.adapters.WrongWordsAdapter;
import nz.selrelio.aki.data.AkiDBHelper;
import nz.selrelio.aki.data.WordChooser;
import nz.selrelio.aki.data.WordInfo;
import nz.selrelio.aki.data.WordTrial;
import nz.selrelio.aki.utils.AkiUtils;
import nz.selrelio.aki.utils.Constants;
import nz.selrelio.lib.audio.MusicManager;

/**
 * Fragment for viewing details of a single word trial result
 * in the dictionary
 */
public class DictWordFragment extends BaseFragment {

	/* define Pie Chart info */
	private static final int PIE_ANIMATE_TIME = 2000;
	/**
	 * Used for both the hole radius and the transparent circle radius; keeping them equal leaves
	 * no translucent ring showing around the hole.
	 */
	private static final int PIE_HOLE_PERCENT = 50;

	/* Dummy value formatter to remove value text next to PieSlice */
	static class DummyValueFormatter implements ValueFormatter {
		@Override
		public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
			// An empty string hides the value text that would otherwise be drawn on each slice.
			return "";
		}
	}

	private final MusicManager	targetWordSound	= new MusicManager();			// handles the sound

	/**
	 * Creates new Fragment instance for given Word Id
	 * @return {@code DictWordFragment} instance
	 */
	public static DictWordFragment newInstance(int wordId) {
		DictWordFragment fragment = new DictWordFragment();
		// put dict word id in arguments bundle
		Bundle args = new Bundle();
		// This key must match the one read back in onCreateView.
		args.putInt("target_word",wordId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_word, container, false);

		setupBackButton(view);

		// get word ID from arguments
		int wordID = getArguments() != null ? getArguments().getInt("target_word",-1) : -1;
		final Context context = getContext();
		final int playerID = AkiUtils.getPlayerEntry(context).getPlayerID();
		final AkiDBHelper dbHelper = new AkiDBHelper(context);
		final WordTrial wordTrial = dbHelper.getWordTrial(playerID, wordID);

		// When no trial is found for this player and word, the inflated layout is returned without
		// any details filled in.
		if (wordTrial!=null) {
			// going to display details of the word

			final WordInfo.WordEntry wordEntry = WordInfo.findWordEntryInPList(wordTrial.getWordID());
			if (wordEntry!=null) {
				// update contents within view for word pronunciation, translation and sound
				setWordDetails(view,wordEntry,wordTrial);

				// display Word sound file in button
				ImageButton soundButton = view.findViewById(R.id.soundButton);
				if (soundButton!=null && context!=null) {
					soundButton.setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									// play the sound of the target word
									int soundResID = AkiUtils.getMusicResId(context, WordChooser.getWordFileName(wordEntry.getId(),true));
									targetWordSound.init(context, soundResID, 1f, false);
									targetWordSound.start();
								}
							}
					);
				}
			}

			// draw pie chart for percent correct
			setPieChart(view, wordTrial);

			// Construct the ListView
			final ListView listView = view.findViewById(R.id.list_summary);
			if (listView != null) {
				// Set the custom header
				View headerView = inflater.inflate(R.layout.dict_summary_header, null);
				// The header is added before setAdapter, which older Android versions require.
				if ( headerView != null ) listView.addHeaderView(headerView);

				// Attach the adapter to a ListView
				View viewEmpty = view.findViewById(R.id.summary_empty);
				// The empty view is shown when the trial has no wrong words.
				if (viewEmpty != null) listView.setEmptyView(viewEmpty);
				listView.setAdapter(new WrongWordsAdapter(context,wordTrial.getWrongWords()));

				/*
					It is required because our listView is a child entry in outer ScrollView
					and Android measures listView item Height as Zero, although height is fixed
				 */
				listView.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								// The listener is removed first so it runs only once; resizing the
								// list causes another layout pass, which would otherwise call it
								// again.
								listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
								setListViewHeightBasedOnChildren(listView);
							}
						}
				);
			}
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// set the current screen in game instance
		AkiGame.getInstance().setScreen(Constants.DICT_BACKGROUND);
	}

	/**
	 * Update UI text of various details within view
	 * @param rootView  View within which to update word details
	 * @param wordEntry Details for word displayed
	 * @param wordTrial Details of trial for current word
	 */
	private void setWordDetails(View rootView, WordInfo.WordEntry wordEntry, WordTrial wordTrial) {
		TextView wordText = rootView.findViewById(R.id.target_word);
		TextView xlated = rootView.findViewById(R.id.xlated_word);
		TextView minTime = rootView.findViewById(R.id.minimum_time);
		TextView avgTime = rootView.findViewById(R.id.average_time);
		TextView maxTime = rootView.findViewById(R.id.maximum_time);

		if (wordText!=null) {
			wordText.setText(AkiUtils.capSentence(wordTrial.getWordText()));
		}
		if (xlated!=null) {
			xlated.setText(AkiUtils.capSentence(wordEntry.getEnglish()));
		}
		if (minTime!=null) {
			// get minimum time to identification for current target word for player
			long minimumTimeMS = wordTrial.getMinimumTimeToId();
			// Tenths are truncated, not rounded, and %2d pads to two characters: 12345 ms gives
			// "12.3s", 5400 ms gives " 5.4s", and 1999 ms gives " 1.9s".
			minTime.setText(String.format(Locale.US, "%2d.%01ds", (int)(minimumTimeMS/1000), (int)(minimumTimeMS/100)%10));
		}
		if (avgTime!=null) {
			// get average time to identify current target word for player - scale & display
			long averageTimeMS = wordTrial.getAverageTimeToId();
			avgTime.setText(String.format(Locale.US, "%2d.%01ds", (int)(averageTimeMS/1000), (int)(averageTimeMS/100)%10));
		}
		if (maxTime!=null) {
			// get maximum time to identification for current target word for player
			long maximumTimeMS = wordTrial.getMaximumTimeToId();
			maxTime.setText(String.format(Locale.US, "%2d.%01ds", (int) (maximumTimeMS / 1000), (int)(maximumTimeMS / 100)%10));
		}
	}

	/**
	 * Update Pie Chart within UI to display percent correct entries for word trial
	 * @param rootView  View within which pie chart resides
	 * @param wordTrial Details of trial for current word
	 */
	private void setPieChart(View rootView, WordTrial wordTrial) {

		PieChart pieChart = rootView.findViewById(R.id.percent_correct_pie);
		if (pieChart!=null) {
			// Build pie chart data from right and wrong answers - set entries from values
			ArrayList<Entry> entries = new ArrayList<>();
			// The right count is at x index 0 and the wrong count is at index 1, matching the
			// order of the colours set below.
			entries.add(new Entry(wordTrial.getRightCount(), 0));
			entries.add(new Entry(wordTrial.getWrongCount(), 1));

			// colors are set values - do not localize
			PieDataSet dataset = new PieDataSet(entries, "");	// string is goofy - doesn't matter
			dataset.setColors(new int[] {
					ResourcesCompat.getColor(getResources(), R.color.dot_primary, null),
					ResourcesCompat.getColor(getResources(), R.color.dot_activity_bg, null)
			});	// right=dot_primary, wrong=dot_activity_bg

			// labels are spurious
			String[] labels = {"", ""};

			// Set data
			PieData data = new PieData(labels, dataset);
			data.setValueFormatter(new DummyValueFormatter());

			pieChart.setData(data);
			// The centre text comes from getPercentCorrect rather than from the slice values, and
			// %% prints a literal percent sign, so 75 gives "75%".
			pieChart.setCenterText(String.format(Locale.US, "%d%%", wordTrial.getPercentCorrect()));

			// set the text size, which has to be specified relative to pixels
			float textSize = getResources().getDimension(R.dimen.text_height);
			pieChart.setDrawSliceText(false);
			pieChart.setUsePercentValues(false);
			pieChart.setTransparentCircleRadius(PIE_HOLE_PERCENT);
			// getDimension already returns a density-scaled pixel value, so the pixel setter is
			// used.
			pieChart.setCenterTextSizePixels(textSize);
			pieChart.setCenterTextColor(ResourcesCompat.getColor(getResources(), R.color.color_black, null));
			pieChart.setDescription("");
			pieChart.setHoleRadius(PIE_HOLE_PERCENT);	// to match transparent circle
			pieChart.getLegend().setEnabled(false);

			pieChart.animateY(PIE_ANIMATE_TIME);
		}
	}

	/**
	 * Sets ListView height dynamically based on the height of the items.
	 *
	 * listView	ListView to adjust height of
	 */
	private static void setListViewHeightBasedOnChildren(ListView listView) {
		// The ListView's adapter wraps the header view, so the count and the views measured below
		// include the header row.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
			return;

		// The spec uses the list's current width in UNSPECIFIED mode, so rows are measured without
		// a width limit.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		View view = null;

		for (int i = 0; i < listAdapter.getCount(); i++) {
			// Passing the previous view back as the convert view lets the adapter reuse one view
			// for every measurement.
			view = listAdapter.getView(i, view, listView);
			// Layout params are set only on a view that has none: the header row keeps the list's
			// own, which mark it as a header that the list must not recycle as a word row.
			if (view.getLayoutParams() == null)
				view.setLayoutParams(new AbsListView.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// There is one divider between each pair of rows: three rows of 40 px with 2 px dividers
		// give 120 + 2 × 2 = 124 px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
}
