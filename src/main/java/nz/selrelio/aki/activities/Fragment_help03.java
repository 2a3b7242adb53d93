/*
 * One help page, showing the help_03 string through HelpPageFragment; newInstance only calls the
 * constructor.
 */
package nz.selrelio.aki.activities;

import nz.selrelio.aki.R;

public class Fragment_help03 extends HelpPageFragment {
    public Fragment_help03() {
        super(R.string.help_03);
    }

    public static Fragment_help03 newInstance() {
        return new Fragment_help03();
    }
}
