/*
 * One help page, showing the help_06 string through HelpPageFragment; newInstance only calls the
 * constructor.
 */
package nz.selrelio.aki.activities;

import nz.selrelio.aki.R;

public class Fragment_help06 extends HelpPageFragment {
    public Fragment_help06() {
        super(R.string.help_06);
    }

    public static Fragment_help06 newInstance() {
        return new Fragment_help06();
    }
}
