package nz.selrelio.aki.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import nz.selrelio.aki.AkiGame;
import nz.selrelio.aki.R;
import nz.selrelio.aki.adapters.WordTrialsAdapter;
import nz.selrelio.aki.data.AkiDBHelper;
import nz.selrelio.aki.data.WordTrial;
import nz.selrelio.aki.utils.AkiUtils;
import nz.selrelio.aki.utils.Constants;
import nz.selrelio.lib.adapters.StickyListHeadersListView;

/**
 * Fragment for viewing list of correctly identified words (for current player)
 *
 * Sets onItemClick listener in ListView to view details of the WordTrial where clicked
 */
public class DictionaryFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		StickyListHeadersListView.OnHeaderClickListener,
		StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
		StickyListHeadersListView.OnStickyHeaderChangedListener {

	/**
	 * Creates new Fragment instance for dictionary
	 * @return {@code DictionaryFragment} instance
	 */
	public static DictionaryFragment newInstance() {
		return new DictionaryFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dictionary, container, false);

		setupBackButton(view);

		// Construct the ListView
		final Context context = getContext();
		final AkiDBHelper dbHelper = new AkiDBHelper(context);
		final int playerID = AkiUtils.getPlayerEntry(context).getPlayerID();
		// The adapter is built from this player's words even if the list view is not found.
		final WordTrialsAdapter wordTrialsAdapter = new WordTrialsAdapter(context, dbHelper.getWords(playerID));
		final StickyListHeadersListView listView = view.findViewById(R.id.dict_listview);
		if (listView!=null) {
			// Set OnClick Listener for items within list
			listView.setOnItemClickListener(this);
			listView.setOnHeaderClickListener(this);
			listView.setOnStickyHeaderChangedListener(this);
			listView.setOnStickyHeaderOffsetChangedListener(this);

			// Set the custom header
			View headerView = inflater.inflate(R.layout.dict_list_header, null);
			// The header and footer are added before setAdapter so the list wraps the adapter with
			// them.
			listView.addHeaderView(headerView);

			// Set the custom footer
			View footerView = inflater.inflate(R.layout.dict_list_footer, null);
			listView.addFooterView(footerView);

			// Attach the adapter to a ListView
			listView.setEmptyView(view.findViewById(R.id.empty_view));
			listView.setDrawingListUnderStickyHeader(false);
			listView.setAreHeadersSticky(true);
			listView.setAdapter(wordTrialsAdapter);

			// A negative offset places the sticky header 20 above the list's top edge.
			listView.setStickyHeaderTopOffset(-20);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// set the current screen in game instance
		AkiGame.getInstance().setScreen(Constants.DICT_BACKGROUND);
	}

	// Handler for OnClick of item within dictionary list
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The position includes the header row, so the item is looked up through the parent rather
		// than the adapter.
		WordTrial wordTrial = (WordTrial) parent.getItemAtPosition(position);
		// The header and footer rows hold no word.
		if (wordTrial == null) { return; }
		int wordID = wordTrial.getWordID();

		showWordSummary(wordID);
	}

	@Override
	public void onHeaderClick(StickyListHeadersListView listView, View header,
							  int itemPosition, long headerId, boolean currentlySticky) {
		Toast.makeText(getContext(), "Header " + headerId + " currentlySticky ? " + currentlySticky, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
		// Alpha is 1 minus the offset as a fraction of the header height: a 60 px header at offset
		// 30 gets alpha 0.5.
		header.setAlpha(1 - (offset / (float) header.getMeasuredHeight()));
	}

	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
		// The alpha is reset so a newly stuck header does not keep the fade left from the previous
		// one.
		header.setAlpha(1);
	}

	private void showWordSummary(int wordID) {
		BaseFragment	fragment = DictWordFragment.newInstance(wordID);
		// With no listener attached, a tap shows nothing.
		if (mListener!=null) {
			mListener.displayFragment(fragment);
		}
	}
}
