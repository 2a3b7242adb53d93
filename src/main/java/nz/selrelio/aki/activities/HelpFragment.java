/*
 * Shows help as swipeable pages with a row of indicator dots below them, one dot per page, and the
 * dot for the current page highlighted. onCreateView loads both dot drawables, inflates the
 * layout, attaches a ViewPagerAdapter and registers this fragment as the page-change listener,
 * then builds the dots. onPageSelected redraws the dots whenever the page changes. onViewCreated
 * sets the shared game background and records in default shared preferences that help has been
 * seen.
 */
package nz.selrelio.aki.activities;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import nz.selrelio.aki.AkiGame;
import nz.selrelio.aki.R;
import nz.selrelio.aki.adapters.ViewPagerAdapter;
import nz.selrelio.aki.utils.Constants;

public class HelpFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private LinearLayout pager_indicator;
    private int dotsCount;
    private ImageView[] dots;
    private ViewPagerAdapter mAdapter;
    /**
     * Both dot drawables are loaded at the start of onCreateView, before any dots are built,
     * because each new dot copies one of them.
     */
    private Drawable selectedDot = null;
    private Drawable nonSelectedDot = null;

    public static HelpFragment newInstance() {
        return new HelpFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Resources resources = getResources();
        selectedDot = ResourcesCompat.getDrawable(resources,R.drawable.selected_dot,null);
        nonSelectedDot = ResourcesCompat.getDrawable(resources,R.drawable.nonselected_dot,null);

        View view = inflater.inflate(R.layout.fragment_help, container, false);
        setupBackButton(view);
        ViewPager viewPager_intro = view.findViewById(R.id.view_pager);
        pager_indicator = view.findViewById(R.id.viewPagerCountDots);

        // Pager and dots are set up only when both views are found; otherwise mAdapter and dots
        // stay null and dotsCount stays 0.
        if(viewPager_intro != null && pager_indicator != null) {

            mAdapter = new ViewPagerAdapter(getChildFragmentManager());
            viewPager_intro.setAdapter(mAdapter);
            // Starting on page 0 matches the first dot, which setUiPageViewController highlights.
            viewPager_intro.setCurrentItem(0);
            viewPager_intro.addOnPageChangeListener(this);
            // This must come after setAdapter, because it reads the page count from mAdapter.
            setUiPageViewController();
        }

        return view;
    }
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        AkiGame.getInstance().setScreen(Constants.MAP_BACKGROUND);
        // Help has been seen, so the map stops opening it by itself.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                .putBoolean(OptionsFragment.FIRST_TIME, false).apply();
    }

    private void setUiPageViewController() {

        // Adds one dot per adapter page. With 4 pages it adds 4 ImageViews, each with 10 px left
        // and right margins, so neighbouring dots sit 20 px apart.
        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(getActivity());
            dots[i].setImageDrawable(nonSelectedDot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 10, 0);

            pager_indicator.addView(dots[i], params);
        }

        // The pager opens on page 0, so the first dot starts out selected.
        dots[0].setImageDrawable(selectedDot);
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Every dot is cleared before the new position is highlighted, so only one dot is ever
        // highlighted after a swipe.
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(nonSelectedDot);
        }

        dots[position].setImageDrawable(selectedDot);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
