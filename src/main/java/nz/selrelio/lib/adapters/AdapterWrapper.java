/*
 * Pure delegation: each adapter method forwards to mDelegate with the same arguments and returns
 * its result, and the wrapper keeps no state of its own. Observer registration is forwarded too,
 * so observers attach to the delegate rather than to this BaseAdapter. Change notifications
 * therefore have to come from the delegate, because notifyDataSetChanged on the wrapper reaches no
 * registered observer.
 */
package nz.selrelio.lib.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Hands this package's StickyListHeadersAdapter to the sticky list view, passing every call on.
 */
class AdapterWrapper extends BaseAdapter implements se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {

    /**
     * Every call dereferences the delegate, so it must be non-null.
     */
    final StickyListHeadersAdapter mDelegate;

    AdapterWrapper(Context context, StickyListHeadersAdapter delegate) {
        mDelegate = delegate;
    }

    @Override
    public long getHeaderId(int position) {
        return mDelegate.getHeaderId(position);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        return mDelegate.getHeaderView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        return mDelegate.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mDelegate.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mDelegate.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mDelegate.getView(position, convertView, parent);
    }

    @Override
    public boolean hasStableIds() {
        return mDelegate.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return mDelegate.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mDelegate.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return mDelegate.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mDelegate.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mDelegate.isEnabled(position);
    }

    /**
     * List views register here, so they hear the delegate's own notifications directly.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDelegate.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDelegate.unregisterDataSetObserver(observer);
    }
}
