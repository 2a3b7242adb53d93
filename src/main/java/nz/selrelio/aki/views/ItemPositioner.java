package nz.selrelio.aki.views;

import android.graphics.Matrix;
import android.widget.ImageView;

/**
 * Places items over an image view whenever the view's image matrix changes.
 */
public interface ItemPositioner {
    void positionItemsInView(ImageView view, Matrix matrix);
}
