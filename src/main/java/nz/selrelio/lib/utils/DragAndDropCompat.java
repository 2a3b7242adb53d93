/*
 * Starts a drag from a view, calling startDragAndDrop on API 24 (N) and later and the deprecated
 * startDrag before that, with the same arguments.
 */
package nz.selrelio.lib.utils;

import android.content.ClipData;
import android.os.Build;
import android.view.View;

@SuppressWarnings("deprecation")
public class DragAndDropCompat {

    public static void startDragAndDrop(View v, ClipData data, View.DragShadowBuilder shadowBuilder, Object myLocalState, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            v.startDragAndDrop(data, shadowBuilder, myLocalState, flags);
        else
            v.startDrag(data, shadowBuilder, myLocalState, flags);
    }

}
