package nz.selrelio.lib.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * This adapter supplies list rows and a header for each position. Positions in the same section
 * must return the same header id, and different sections must return different ids.
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * returns an integer value that is unique to the section corresponding to the given position
     * @param position - current position in list where section header will be inserted
     * @return unique number corresponding to header
     */
    long getHeaderId(int position);

    /**
     * Returns the header view for the given position; the header can be any View
     * @param position - position in list where header is to be inserted
     * @param convertView - view to reuse, if any
     * @param parent - parent the header will be attached to
     * @return header for current position in the listview
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);
}
