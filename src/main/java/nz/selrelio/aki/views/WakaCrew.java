/*
 * Finds three AnimateImageView crew images by id inside the given view and starts or stops them as
 * one group.
 */
package nz.selrelio.aki.views;

import android.view.View;

import nz.selrelio.aki.R;
import nz.selrelio.lib.views.AnimateImageView;

public class WakaCrew {

    private final AnimateImageView crew1;
    private final AnimateImageView crew2;
    private final AnimateImageView crew3;

    public WakaCrew(View view) {

        crew1 = view.findViewById(R.id.imgCrew1);
        crew2 = view.findViewById(R.id.imgCrew2);
        crew3 = view.findViewById(R.id.imgCrew3);
    }

    public void start() {
        // If any of the three lookups came back null, start does nothing, even for the images that
        // were found. Stop follows the same all-or-none rule.
        if (crew1 != null && crew2 != null && crew3 != null) {
            crew1.start();
            crew2.start();
            crew3.start();
        }
    }

    public void stop() {
        if (crew1 != null && crew2 != null && crew3 != null) {
            crew1.stop();
            crew2.stop();
            crew3.stop();
        }
    }
}
