/*
 * Lets callers use this package's adapter and listener types with the sticky list view library.
 * Each listener setter registers a lambda with the library that calls the given listener with this
 * view in place of the library's view argument. setAdapter chooses the wrapper before handing the
 * adapter on.
 */
package nz.selrelio.lib.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SectionIndexer;

/**
 * The sticky-header list view for this package's StickyListHeadersAdapter and listeners, handed
 * on to the sticky list view library.
 */
public class StickyListHeadersListView extends se.emilsjolander.stickylistheaders.StickyListHeadersListView {

    public interface OnHeaderClickListener {
        void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
                           boolean currentlySticky);
    }

    public interface OnStickyHeaderOffsetChangedListener {
        void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset);
    }

    public interface OnStickyHeaderChangedListener {
        void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderClickListener(final OnHeaderClickListener listener) {
        // The library's view argument l is ignored and this is passed, so callers always receive
        // this package's view type.
        super.setOnHeaderClickListener((l, header, itemPosition, headerId, currentlySticky) ->
                listener.onHeaderClick(this, header, itemPosition, headerId, currentlySticky));
    }

    public void setOnStickyHeaderOffsetChangedListener(final OnStickyHeaderOffsetChangedListener listener) {
        super.setOnStickyHeaderOffsetChangedListener((l, header, offset) ->
                listener.onStickyHeaderOffsetChanged(this, header, offset));
    }

    public void setOnStickyHeaderChangedListener(final OnStickyHeaderChangedListener listener) {
        super.setOnStickyHeaderChangedListener((l, header, itemPosition, headerId) ->
                listener.onStickyHeaderChanged(this, header, itemPosition, headerId));
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        Context context = getContext();
        // An adapter that also implements SectionIndexer gets SectionIndexerAdapterWrapper; any
        // other adapter gets AdapterWrapper.
        super.setAdapter(adapter instanceof SectionIndexer
                ? new SectionIndexerAdapterWrapper(context, adapter)
                : new AdapterWrapper(context, adapter));
    }
}
