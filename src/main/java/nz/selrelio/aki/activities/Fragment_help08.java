/*
 * One help page, showing the help_08 string through HelpPageFragment; newInstance only calls the
 * constructor.
 */
package nz.selrelio.aki.activities;

import nz.selrelio.aki.R;

public class Fragment_help08 extends HelpPageFragment {
    public Fragment_help08() {
        super(R.string.help_08);
    }

    public static Fragment_help08 newInstance() {
        return new Fragment_help08();
    }
}
