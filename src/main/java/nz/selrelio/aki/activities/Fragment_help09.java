/*
 * One help page, showing the help_09 string through HelpPageFragment; newInstance only calls the
 * constructor.
 */
package nz.selrelio.aki.activities;

import nz.selrelio.aki.R;

public class Fragment_help09 extends HelpPageFragment {
    public Fragment_help09() {
        super(R.string.help_09);
    }

    public static Fragment_help09 newInstance() {
        return new Fragment_help09();
    }
}
