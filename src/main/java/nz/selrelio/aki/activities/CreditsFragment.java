/*
 * Shows the credits page from bundled HTML in a transparent WebView, together with the app version
 * and a button that opens the feedback fragment, and switches the LibGDX game view behind it to
 * the map screen.
 */
package nz.selrelio.aki.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import nz.selrelio.aki.AkiGame;
import nz.selrelio.aki.BuildConfig;
import nz.selrelio.aki.R;
import nz.selrelio.aki.utils.Constants;

// Display credits in an HTML page.
//----------------------------------------------------------------------------------------------------------------------
public class CreditsFragment
    extends BaseFragment
{
  //----------------------------------------------------------------------------------------------------------------------
  public static CreditsFragment newInstance()
  {
    return new CreditsFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_credits, container, false);
    setupBackButton(view);

    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    WebView webView = view.findViewById(R.id.creditsview);
    // Each view lookup is null-checked, so a layout lacking the view just skips that step.
    if (webView != null)
    {
      webView.loadUrl("file:///android_asset/www/credits.html");

      // Transparent background, rendered in software
      webView.setBackgroundColor(Color.TRANSPARENT);
      webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    // Display the version
    Context context = getContext();
    //noinspection ConstantConditions
    TextView versionView = view.findViewById(R.id.textViewVersion);
    if (versionView != null && context != null)
    {
      // Fills the format argument of the version string resource with BuildConfig.VERSION_NAME,
      // for example 3.0.1.
      versionView.setText(context.getString(R.string.version, BuildConfig.VERSION_NAME));
    }

    // The feedback survey is opened from here
    View feedback = view.findViewById(R.id.button_feedback);
    if (feedback != null)
    {
      feedback.setOnClickListener(v -> {
        // mListener is null after detach, so a click arriving then does nothing; otherwise the
        // one-argument displayFragment keeps the credits on the back stack, so back returns here.
        if (mListener != null)
          mListener.displayFragment(FeedbackFragment.newInstance());
      });
    }

    // Switch the game view to the map screen
    AkiGame.getInstance().setScreen(Constants.MAP_BACKGROUND);
  }
}
