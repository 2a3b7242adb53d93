/*
 * One help page, showing the help_07 string through HelpPageFragment; newInstance only calls the
 * constructor.
 */
package nz.selrelio.aki.activities;

import nz.selrelio.aki.R;

public class Fragment_help07 extends HelpPageFragment {
    public Fragment_help07() {
        super(R.string.help_07);
    }

    public static Fragment_help07 newInstance() {
        return new Fragment_help07();
    }
}
