/*
 * Settings screen: shows the saved switch values from default shared preferences, saves each
 * toggle right away, ties a volume bar to the music stream, and offers a reset of the player's
 * stats behind a yes/no dialog. The preference keys declared here are read and written elsewhere
 * too: HomeFragment reads SOUNDS_ON, MapFragment reads FIRST_TIME and FEEDBACK_TIME, and
 * HelpFragment writes FIRST_TIME. The switches are set from the stored values before their
 * listeners are attached.
 */
package nz.selrelio.aki.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;

import nz.selrelio.aki.AkiGame;
import nz.selrelio.aki.R;
import nz.selrelio.aki.data.AkiDBHelper;
import nz.selrelio.aki.utils.AkiUtils;
import nz.selrelio.aki.utils.Constants;

public class OptionsFragment extends BaseFragment {
    // convenience declarations
    public static final String MUSIC_ON = "music_on";
    public static final String SOUNDS_ON = "sounds_on";
    public static final String GAME_SERVICES = "game_services";
    public static final String TARGET_MAORI = "target_maori";
    public static final String CAN_UPDATE_SCORES = "update_scores";
    public static final String SPEECH_ON = "speech_on";
    /**
     * Stored as a long; MapFragment treats any value above 0 as feedback having been given.
     */
    public static final String FEEDBACK_TIME = "feedback_time";
    /**
     * MapFragment treats a missing value as true and opens help; HelpFragment sets it to false.
     */
    public static final String FIRST_TIME = "first_time";

    public static OptionsFragment newInstance() {
        return new OptionsFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_options, container, false);
        setupBackButton(view);
        // Set up before the switches; it reads the live system volume, not a stored preference.
        setVolumeBar(view);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        SwitchCompat musicSwitch = view.findViewById(R.id.musicSwitch);
        if (musicSwitch != null) {
            // Each switch shows true when its key was never saved. Listeners are attached later,
            // so setting the checked state here writes nothing back.
            musicSwitch.setChecked(prefs.getBoolean(MUSIC_ON, true));
        }
        SwitchCompat sounds = view.findViewById(R.id.soundsSwitch);
        if (sounds != null) {
            sounds.setChecked(prefs.getBoolean(SOUNDS_ON, true));
        }
        SwitchCompat speaks = view.findViewById(R.id.speakSwitch);
        if (speaks != null) {
            speaks.setChecked(prefs.getBoolean(SPEECH_ON, true));
        }
        SwitchCompat gameServices = view.findViewById(R.id.playGamesSwitch);
        if (gameServices != null) {
            gameServices.setChecked(prefs.getBoolean(GAME_SERVICES, true));
        }
        Button resetButton = view.findViewById(R.id.resetButton);
        // Reset asks first: yes deletes the current player's stats, no only closes the dialog.
        if(resetButton != null)
            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {   String appName = getString(R.string.app_name);
                    String askReset = getString(R.string.ask_reset);
                    // This context is captured when the button is clicked and used later by the
                    // yes handler to open the database and read the player name.
                    final Context context = getContext();

                    new AlertDialog.Builder(context)
                            .setTitle(appName)
                            .setMessage(askReset)
                            // Specifying a listener allows you to take an action before dismissing the dialog.
                            // The dialog is automatically dismissed when a dialog button is clicked.
                            .setPositiveButton(R.string.yes_button,new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Continue with delete operation
                                    dialog.dismiss();
                                    Toast.makeText(getContext(), "Reseting Stats..", Toast.LENGTH_SHORT).show();
                                    AkiDBHelper dbHelper = new AkiDBHelper(context);
                                    String playerName = AkiUtils.getPlayerName(context);
                                    // Deletes stats by the player name AkiUtils returns for this
                                    // context.
                                    dbHelper.deletePlayerStats(playerName);
                                }
                            })
                            .setNegativeButton(R.string.no_button, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                }
            });

        // add listeners
        final SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            if (musicSwitch != null) {
                musicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        // save this change
                        editor.putBoolean(MUSIC_ON, isChecked);
                        editor.apply();
                    }
                });
            }
            if (sounds != null) {
                sounds.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        // save this change
                        editor.putBoolean(SOUNDS_ON, isChecked);
                        editor.apply();
                    }
                });
            }
            if (speaks != null) {
                speaks.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        // save this change
                        editor.putBoolean(SPEECH_ON, isChecked);
                        editor.apply();
                    }
                });
            }
            if (gameServices != null) {
                gameServices.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        // save this change
                        editor.putBoolean(GAME_SERVICES, isChecked);
                        editor.apply();
                        if (mListener != null) {
                            // After the setting is saved, the host is asked for its PlayGames
                            // object; the value returned is not used here.
                            mListener.getPlayGames();
                        }
                    }
                });
            }
         }
        return view;
    }
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AkiGame.getInstance().setScreen(Constants.MAP_BACKGROUND);
    }
    /**
     * The bar's range is 0 to the music stream's maximum and it starts at the current level. With
     * a maximum of 15 and a current level of 7 it shows 7 of 15, and dragging to 10 sets the music
     * volume to 10. Returns early without a context or AudioManager.
     */
    private void setVolumeBar(View view) {
        Context context = getContext();
        if (context != null) {
            AudioManager audioManager = (AudioManager)
                    context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                return;
            }
            final int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            final int curVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // using the AppCompat SeekBar makes the seekbar's drawables work on older platforms
            AppCompatSeekBar volume = view.findViewById(R.id.volumeBar);
            if (volume != null) {
                volume.setMax(maxVol);
                // setProgress runs before the listener is attached, so the starting value is not
                // written back to the stream.
                volume.setProgress(curVol);
                volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Every progress change sets the music volume, whether or not the user
                        // moved the bar; flags of 0 show no system volume panel and play no sound.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    }
                });
            }
        }
    }
}
