/*
 * One help page, showing the help_10 string through HelpPageFragment; newInstance only calls the
 * constructor.
 */
package nz.selrelio.aki.activities;

import nz.selrelio.aki.R;

public class Fragment_help10 extends HelpPageFragment {
    public Fragment_help10() {
        super(R.string.help_10);
    }

    public static Fragment_help10 newInstance() {
        return new Fragment_help10();
    }
}
