/*
 * Supplies the ten help pages to a ViewPager, one fragment class per page in order, through
 * FragmentPagerAdapter's getItem and getCount.
 */
package nz.selrelio.aki.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import nz.selrelio.aki.activities.Fragment_help01;
import nz.selrelio.aki.activities.Fragment_help02;
import nz.selrelio.aki.activities.Fragment_help03;
import nz.selrelio.aki.activities.Fragment_help04;
import nz.selrelio.aki.activities.Fragment_help05;
import nz.selrelio.aki.activities.Fragment_help06;
import nz.selrelio.aki.activities.Fragment_help07;
import nz.selrelio.aki.activities.Fragment_help08;
import nz.selrelio.aki.activities.Fragment_help09;
import nz.selrelio.aki.activities.Fragment_help10;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int pos) {
        // Positions 0 to 8 map to help pages 1 to 9; every other position, which with a count of
        // 10 can only be 9, falls to page 10.
        switch(pos) {

            case 0: return Fragment_help01.newInstance();
            case 1: return Fragment_help02.newInstance();
            case 2: return Fragment_help03.newInstance();
            case 3: return Fragment_help04.newInstance();
            case 4: return Fragment_help05.newInstance();
            case 5: return Fragment_help06.newInstance();
            case 6: return Fragment_help07.newInstance();
            case 7: return Fragment_help08.newInstance();
            case 8: return Fragment_help09.newInstance();
            default: return Fragment_help10.newInstance();
        }
    }

    @Override
    public int getCount() {
        // Must match the cases above: raising it without adding cases would give page 10 again for
        // each extra position.
        return 10;
    }
}
