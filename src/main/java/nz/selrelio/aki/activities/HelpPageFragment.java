/*
 * Builds each help page in code rather than from a layout. The page is one centred TextView in the
 * AkiText style at text size 26, with padding given in pixels, showing the string resource the
 * subclass passed to the constructor. Each subclass keeps a no-argument constructor so the
 * fragment manager can recreate it.
 */
package nz.selrelio.aki.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import nz.selrelio.aki.R;

/**
 * One page of how to play, shown in the help pager: a single text.
 */
abstract class HelpPageFragment extends Fragment {
    private final int textId;

    HelpPageFragment(int textId) {
        this.textId = textId;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        TextView page = new TextView(getContext());
        page.setTextAppearance(getContext(), R.style.AkiText);
        page.setTextSize(26);
        page.setGravity(Gravity.CENTER);
        page.setPadding(96, 48, 96, 48);
        page.setText(textId);
        return page;
    }
}
