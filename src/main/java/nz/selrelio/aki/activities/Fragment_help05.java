/*
 * One help page, showing the help_05 string through HelpPageFragment; newInstance only calls the
 * constructor.
 */
package nz.selrelio.aki.activities;

import nz.selrelio.aki.R;

public class Fragment_help05 extends HelpPageFragment {
    public Fragment_help05() {
        super(R.string.help_05);
    }

    public static Fragment_help05 newInstance() {
        return new Fragment_help05();
    }
}
