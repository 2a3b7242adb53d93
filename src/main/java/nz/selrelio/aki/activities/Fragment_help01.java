/*
 * One help page, showing the help_01 string through HelpPageFragment; newInstance only calls the
 * constructor.
 */
package nz.selrelio.aki.activities;

import nz.selrelio.aki.R;

public class Fragment_help01 extends HelpPageFragment {
    public Fragment_help01() {
        super(R.string.help_01);
    }

    public static Fragment_help01 newInstance() {
        return new Fragment_help01();
    }
}
