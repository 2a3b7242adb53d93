/*
 * One help page, showing the help_04 string through HelpPageFragment; newInstance only calls the
 * constructor.
 */
package nz.selrelio.aki.activities;

import nz.selrelio.aki.R;

public class Fragment_help04 extends HelpPageFragment {
    public Fragment_help04() {
        super(R.string.help_04);
    }

    public static Fragment_help04 newInstance() {
        return new Fragment_help04();
    }
}
