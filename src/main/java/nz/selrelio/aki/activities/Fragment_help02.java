/*
 * One help page, showing the help_02 string through HelpPageFragment; newInstance only calls the
 * constructor.
 */
package nz.selrelio.aki.activities;

import nz.selrelio.aki.R;

public class Fragment_help02 extends HelpPageFragment {
    public Fragment_help02() {
        super(R.string.help_02);
    }

    public static Fragment_help02 newInstance() {
        return new Fragment_help02();
    }
}
