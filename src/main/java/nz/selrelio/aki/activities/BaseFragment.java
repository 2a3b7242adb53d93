/*
 * Gives every game fragment shared behaviour: a link to the hosting activity through
 * OnFragmentInteractionListener, optional ambient and music tracks tied to the view lifecycle, and
 * an on-screen back button routed through the activity's own back handling. Subclasses must call
 * setAmbientStr and setMusicStr before the view is created, because onViewCreated reads the names
 * only then; the tracks are then resumed and paused with the fragment and disposed with its view.
 * mListener is non-null only between onAttach and onDetach, so callers check it before use.
 */
package nz.selrelio.aki.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import nz.selrelio.aki.R;
import nz.selrelio.aki.data.PlayGames;
import nz.selrelio.aki.utils.AkiBackgroundMusic;

//----------------------------------------------------------------------------------------------------------------------
// Our master class for all fragments. When attached, a fragment registers itself with the owning activity
// as the current fragment, so that the activity can forward device back presses to it.
//
// Assumption: There is only one active foreground fragment at a time.
//----------------------------------------------------------------------------------------------------------------------
public abstract class BaseFragment
	extends Fragment
	implements View.OnClickListener
{
	//----------------------------------------------------------------------------------------------------------------------
	interface OnFragmentInteractionListener
	{
		/**
		 * The one-argument form is forwarded by the launcher with keepOnBackStack true, so the
		 * shown fragment can be left with back.
		 */
		void displayFragment(BaseFragment fragment);
		void displayFragment(BaseFragment fragment, boolean keepOnBackStack);
		void setCurrentFragment(BaseFragment fragment);
		void setBackPressEnabled(boolean flag);
		/**
		 * The launcher returns false when Play Games is not in use.
		 */
		boolean pushAchievements(int screenId);
		PlayGames getPlayGames();
	}

	//----------------------------------------------------------------------------------------------------------------------
	private AkiBackgroundMusic ambient = null;
	/**
	 * Read only in onViewCreated, so a name set after the view exists has no effect until the view
	 * is recreated.
	 */
	private String ambientStr = "";
	private AkiBackgroundMusic music = null;
	private String musicStr = "";
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Sound defaults to on when the preference was never saved; with it off both players stay
		// null, and the resume, pause and dispose steps skip them.
		boolean soundOn = prefs.getBoolean(OptionsFragment.MUSIC_ON, true);

		if (soundOn)
		{
			// Ambient at 0.1 plays quieter than music at 0.3.
			ambient = AkiBackgroundMusic.getInstance(ambientStr, 0.1f);
			music = AkiBackgroundMusic.getInstance(musicStr, 0.3f);
		}
	}

	//----------------------------------------------------------------------------------------------------------------------
	@Override
	public void onDestroyView()
	{
		if (ambient != null)
			ambient.dispose();
		if (music != null)
			music.dispose();
		// Cleared, so a view recreated with sound off holds no released player.
		ambient = null;
		music = null;

		super.onDestroyView();
	}

	//----------------------------------------------------------------------------------------------------------------------
	View setupBackButton(View layoutView)
	{
		// Layouts without a button_back view get null back and no listener is set.
		View button = layoutView.findViewById(R.id.button_back);
		if (button != null)
			button.setOnClickListener(this);
		return button;
	}

	//----------------------------------------------------------------------------------------------------------------------
	@Override
	public void onClick(View view)
	{
		// If we got the back button, pretend the user hit the Android back button
		FragmentActivity a = getActivity();
		// getActivity is null once the fragment is detached, so a click then is dropped.
		if (a != null)
			a.onBackPressed();
	}

	//----------------------------------------------------------------------------------------------------------------------
	public void onBackPressed() {}

	// For a fragment shown off the back stack: popping the stack does not remove it, so back removes it here.
	//----------------------------------------------------------------------------------------------------------------------
	void removeFromActivity()
	{
		if (mListener != null)
		{
			// Cleared first so a later back press is not forwarded by the launcher to this removed
			// fragment.
			mListener.setCurrentFragment(null);
		}

		FragmentActivity activity = getActivity();
		if (activity != null)
			activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
	}

	//----------------------------------------------------------------------------------------------------------------------
	void setAmbientStr(String name)
	{
		ambientStr = name;
	}

	//----------------------------------------------------------------------------------------------------------------------
	void setMusicStr(String name)
	{
		musicStr = name;
	}

	OnFragmentInteractionListener mListener = null;
	//----------------------------------------------------------------------------------------------------------------------
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// Any host that does not implement the listener fails at attach time with a
		// RuntimeException.
		if (context instanceof OnFragmentInteractionListener)
		{
			mListener = (OnFragmentInteractionListener)context;
			mListener.setCurrentFragment(this);
		} else
		{
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	//----------------------------------------------------------------------------------------------------------------------
	@Override
	public void onResume()
	{
		super.onResume();
		if (ambient != null) ambient.resume();
		if (music != null) music.resume();
	}

	//----------------------------------------------------------------------------------------------------------------------
	@Override
	public void onPause()
	{
		super.onPause();
		if (ambient != null) ambient.pause();
		if (music != null) music.pause();
	}

	//----------------------------------------------------------------------------------------------------------------------
	@Override
	public void onDetach()
	{
		super.onDetach();
		// Cleared so calls made after detach, such as a late button click, see null and do
		// nothing.
		mListener = null;
	}
}
