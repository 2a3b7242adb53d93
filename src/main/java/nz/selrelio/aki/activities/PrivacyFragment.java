/*
 * Shows the bundled privacy policy page from the app's assets in a WebView inside the fragment
 * layout, with the back button wired by setupBackButton, and tells the game singleton to switch to
 * the map background once the view exists.
 */
package nz.selrelio.aki.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import nz.selrelio.aki.AkiGame;
import nz.selrelio.aki.R;
import nz.selrelio.aki.utils.Constants;

public class PrivacyFragment extends BaseFragment {

    public static PrivacyFragment newInstance() {
        return new PrivacyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_privacy, container,
                false);

        setupBackButton(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebView webview = view.findViewById(R.id.privacyview);
        // If the layout has no view with this id, the page load and styling are skipped instead of
        // failing, and the background switch below still runs.
        if (webview != null)
        {
            webview.loadUrl("file:///android_asset/www/privacyPolicy.html");
            webview.setBackgroundColor(Color.TRANSPARENT);
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        AkiGame.getInstance().setScreen(Constants.MAP_BACKGROUND);
    }
}
