/*
 * Resets static singletons by reflection before each launch so nothing carries over from an
 * earlier test. It then builds and sets up the activity, optionally answers the first-run Play
 * Games dialog, and waits until HomeFragment is current. Tests drive the app with click, idle and
 * idleUntil, which advance the main looper. They inspect it through current, view, buttonTexts and
 * static helpers for preferences, player, database and played sounds, and close ends the activity.
 */
package nz.selrelio.aki;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import nz.selrelio.aki.activities.AndroidLauncher;
import nz.selrelio.aki.activities.HomeFragment;
import nz.selrelio.aki.data.AkiAchievements;
import nz.selrelio.aki.data.AkiBackgroundAssets;
import nz.selrelio.aki.data.AkiDBHelper;
import nz.selrelio.aki.data.PlayerEntry;
import nz.selrelio.aki.utils.AkiSoundManager;
import nz.selrelio.aki.utils.AkiUtils;
import nz.selrelio.lib.audio.SoundManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as Android does (AkiApplication, then AndroidLauncher) under Robolectric and runs
 * its main looper: the host's part for the start and the tests.
 */
public class AppRunner {
    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher activity;

    private AppRunner(ActivityController<AndroidLauncher> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Launches the app; a first run is answered with No unless playGames says Yes. */
    public static AppRunner launch(Boolean playGames) {
        // Every data source reports a duration of 600000 ms and a preparation delay of 0, so media
        // players find media info for any file under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Each field is cleared before the matching initInstance, so a fresh instance is built and
        // no state from an earlier launch remains.
        setStatic(AndroidLauncher.class, "hasVisitedPlayGamesChooser", false);
        setStatic(AkiAchievements.class, "akiAchievements", null);
        AkiAchievements.initInstance();
        setStatic(AkiSoundManager.class, "akiSoundManager", null);
        AkiSoundManager.initInstance(RuntimeEnvironment.getApplication());
        // The sound pool's record of played sounds is cleared, so soundPlayed sees only this run.
        shadowOf((SoundPool) getField(AkiSoundManager.getInstance(), SoundManager.class, "soundPool")).clearPlayed();
        setStatic(AkiGame.class, "instance", null);
        setStatic(AkiBackgroundAssets.class, "instance", null);
        // setup takes the activity through create, start and resume before any waiting.
        AppRunner app = new AppRunner(Robolectric.buildActivity(AndroidLauncher.class).setup());
        // A null playGames means no dialog is answered. Otherwise the loop waits for the dialog,
        // because it only appears once the looper has run.
        if (playGames != null) {
            app.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            dialog.getButton(playGames ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        // launch returns only once HomeFragment is shown, and fails with an AssertionError after
        // about a minute.
        app.idleUntil(() -> app.current() instanceof HomeFragment);
        return app;
    }

    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            // A field that cannot be found or set fails the test at once instead of leaving stale
            // state.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and so libGDX's frames) until the condition holds. */
    public void idleUntil(BooleanSupplier condition) {
        // The deadline counts real time, while each step moves the looper clock on by 100 ms. A
        // condition that is already true returns before any idling.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            idle(100);
        }
    }

    public void idle(long millis) {
        // idleFor moves the main looper's clock forward and runs everything that falls due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public void click(int id) {
        // The id must exist in the current fragment's view. The 100 ms idle afterwards lets work
        // the click posted run.
        View view = current().getView().findViewById(id);
        view.performClick();
        idle(100);
    }

    /** The texts of the visible buttons in the window, in layout order. */
    public List<String> buttonTexts() {
        List<String> texts = new ArrayList<>();
        collectButtons(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectButtons(View view, List<String> texts) {
        // A view that is not visible is skipped together with all its children, and the rest is
        // walked depth first.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof Button) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectButtons(group.getChildAt(i), texts);
        }
    }

    /** Preferences that a user has set before this start. */
    public static SharedPreferences prefs() {
        // These are the same default preferences FeedbackSentFragment writes its feedback time to.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    public static PlayerEntry player() {
        return AkiUtils.getPlayerEntry(RuntimeEnvironment.getApplication());
    }

    public static AkiDBHelper db() {
        // Each call builds a new helper.
        return new AkiDBHelper(RuntimeEnvironment.getApplication());
    }

    public static Object getField(Object target, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the app's sound effects have played this sound. */
    public static boolean soundPlayed(int resId) {
        SoundPool pool = (SoundPool) getField(AkiSoundManager.getInstance(), SoundManager.class, "soundPool");
        // The shadow records the resources played since launch cleared its list.
        return shadowOf(pool).wasResourcePlayed(resId);
    }

    public <T extends View> T view(int id) {
        return current().getView().findViewById(id);
    }

    public void close() {
        // Walks the activity through pause, stop and destroy in lifecycle order.
        controller.pause().stop().destroy();
    }
}
