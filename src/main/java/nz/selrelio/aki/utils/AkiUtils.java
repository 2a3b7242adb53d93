/*
 * Static helpers shared across the app: date parsing and formatting in two string formats, a
 * minutes-and-seconds timer label, resource id lookup by file name, simple dialogs, and the player
 * name. The name is kept in default shared preferences and registered with the player database
 * whenever it is read or saved. It also converts integer lists to and from a single separated
 * string. Every method is independent and needs no call order.
 */
package nz.selrelio.aki.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import nz.selrelio.aki.R;
import nz.selrelio.aki.data.AkiDBHelper;
import nz.selrelio.aki.data.PlayerEntry;
import nz.selrelio.lib.xmlwise.StringMap;

public class AkiUtils {

    private static final String TAG = "AkiUtils";
    private static final String PLAYER_NAME_PREFERENCE = "player_name";
    /**
     * The UTC format has a literal 'T' between date and time and is parsed in UTC; the CSV format
     * below uses a space and the default time zone.
     */
    private static final String UTC_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm";
    private static final String CSV_DATE_FORMAT = "yyyy-MM-dd HH:mm";
    /**
     * Joins integer lists; it holds no regex metacharacters, so split matches it literally.
     */
    private static final String SEPARATOR = "__,__";

    /**
     * A string that fails to parse is logged and replaced by the current time, so callers cannot
     * tell bad input from now.
     */
    public static Date getDateFromString(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(CSV_DATE_FORMAT, Locale.US);
        try {
            return sdf.parse(dateTime);
        } catch (ParseException e) {
            Log.e(TAG, "Failed to parse dateTime for comparison");
            return new Date();
        }
    }

    private static Date getUTCDateFromString(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(UTC_DATE_FORMAT, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return sdf.parse(dateTime);
        } catch (ParseException e) {
            Log.e(TAG, "Failed to parse dateTime for comparison - use 'now'");
        }
        return new Date();
    }

    public static String getStringFromDate(Date dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(CSV_DATE_FORMAT, Locale.US);
        return sdf.format(dateTime);
    }

    /**
     * Both ends are exclusive. A malformed start falls back to a 'now' taken after utcNow, so
     * now.after fails and the result is false.
     */
    public static boolean isCurrentTimeBetween( String startDateTime, String endDateTime) {
        Calendar utcNow = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Date now = utcNow.getTime();
        Date startDate = getUTCDateFromString(startDateTime);
        Date endDate = getUTCDateFromString(endDateTime);
        return (now.after(startDate) && now.before(endDate));
    }

    /**
     * A Calendar round trip; the Date holds the same millisecond instant.
     */
    public static Date getDateFromLong(long timeLong) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeLong);
        return calendar.getTime();
    }

    public static long getLongFromDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.getTimeInMillis();
    }

    /**
     * Whole hours are removed but not printed, and seconds are truncated: 3,725,000 ms (1 h 2 min
     * 5 s) shows as "02:05".
     */
    public static String formatTimerText(long millis) {
        String timerStr;
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis - TimeUnit.HOURS.toMillis(hours));
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis -
                TimeUnit.HOURS.toMillis(hours) -
                TimeUnit.MINUTES.toMillis(minutes));

        timerStr = String.format(Locale.US, "%02d:%02d", minutes, seconds);
        return timerStr;
    }

    /**
     * The ".png" suffix is removed before lookup; getIdentifier returns 0 when no drawable has
     * that name.
     */
    public static int getDrawableResId(Context context, String filename) {
        return context.getResources().getIdentifier(getDrawableFilenameStr(filename),
                "drawable", context.getPackageName());
    }

    private static String getDrawableFilenameStr(String filename) {
        return filename.replace(".png", "");
    }

    public static int getMusicResId(Context context, String filename) {
        return context.getResources().getIdentifier(getMusicFilenameStr(filename),
                "raw", context.getPackageName());
    }

    // Note: Android does not allow '-' in raw files - so some hoop jumping here..
    public static String getMusicFilenameStr(String filename) {
        // Every '-' becomes '_', while any extension stays as given.
        return filename.replaceAll("-", "_");
    }

    public static void setAlphaCompat(View view, float value) {
        view.setAlpha(value);
    }

    // String Id set as R.string...
    public static Dialog makeSimpleDialog(Context context, int resId) {
        // The OK button has no listener, so pressing it only dismisses the dialog.
        String message = context.getString(resId);
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, null)
                .create();
    }

    // String Id set as R.string...
    @SuppressWarnings("SameParameterValue")
    public static Dialog makeSimpleDialog(Context context, String title, int resId) {
        String message = context.getString(resId);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, null)
                .create();
    }

    // String Id set as R.string...
    public static void showAlert(Context context, int resId) {
        String message = context.getString(resId);
        AlertDialog dlg = new AlertDialog.Builder(context)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, null)
                .create();
        dlg.show();
    }

    /**
     * Falls back to the anon_user string when no name was saved, and registers whatever name it
     * returns with the database.
     */
    public static String getPlayerName(Context context) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        String playerName = sharedPreferences.getString(PLAYER_NAME_PREFERENCE,
                context.getString(R.string.anon_user));
        // Add to database of known players - ignore duplicates
        AkiDBHelper akiDBHelper = new AkiDBHelper(context);
        akiDBHelper.addPlayer(playerName);
        return playerName;
    }

    /**
     * The name is registered before the lookup, the same way as in getPlayerName.
     */
    public static PlayerEntry getPlayerEntry(Context context) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        String playerName = sharedPreferences.getString(PLAYER_NAME_PREFERENCE,
                context.getString(R.string.anon_user));
        AkiDBHelper akiDBHelper = new AkiDBHelper(context);
        akiDBHelper.addPlayer(playerName);
        PlayerEntry playerEntry = akiDBHelper.getPlayerEntry(playerName);
        return playerEntry;
    }

    public static void savePlayerName(Context context, String playerName) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PLAYER_NAME_PREFERENCE, playerName);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
        // Add to database of known players - ignore duplicates
        AkiDBHelper akiDBHelper = new AkiDBHelper(context);
        akiDBHelper.addPlayer(playerName);
    }

    /**
     * Only a higher score is stored: with 50 saved, 40 or 50 leave the entry unchanged and 60
     * replaces it.
     */
    public static void updatePlayerScore(Context context, String playerName, int totalScore) {
        AkiDBHelper akiDBHelper = new AkiDBHelper(context);
        PlayerEntry playerEntry = akiDBHelper.getPlayerEntry(playerName);
        if (totalScore > playerEntry.getTotalScore()) {
            playerEntry.setTotalScore(totalScore);
            akiDBHelper.updatePlayerStats(playerEntry);
        }
    }

    public static String capSentence(String input) {
        if ((input == null) || input.isEmpty()) {
            return input;
        }
        // Only the first character is upper-cased, so "kia ora" becomes "Kia ora"; null and empty
        // come back unchanged.
        return input.substring(0,1).toUpperCase() + input.substring(1);
    }

    /**
     * [3, 14, 7] becomes "3__,__14__,__7"; an empty list gives an empty string.
     */
    public static String integerListToString(List<Integer> intList) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < intList.size(); i++) {
            sb.append(intList.get(i).toString());
            if (i < intList.size()-1) {
                sb.append(SEPARATOR);
            }
        }
        return sb.toString();
    }

    /**
     * The inverse of integerListToString: null or empty gives an empty list and empty pieces are
     * skipped, while a piece that is not a number throws NumberFormatException.
     */
    public static List<Integer> stringToIntegerList(String intListStr) {
        List<Integer> intList = new ArrayList<>();
        if (intListStr == null || intListStr.isEmpty()) {
            return intList;
        }
        String[] stringList = intListStr.split(SEPARATOR);
        for (String item : stringList) {
            if (!item.isEmpty()) {
                intList.add(Integer.valueOf(item));
            }
        }
        return intList;
    }
    
    public static boolean isAppTest(Context context) {
        // True only when the app_test string resource is exactly "app_test".
        return context.getString(R.string.app_test).equals("app_test");
    }

    // Return the boolean mapped by key (string value) or defaultValue if not found
    public static Boolean getBooleanFromStringMap(StringMap map, String key, Boolean defaultValue) {
        // The cast throws ClassCastException if the key maps to a value that is not a Boolean.
        Boolean valueFound = (Boolean) map.get(key);
        if (valueFound != null ) {
            return valueFound;
        } else {
            return defaultValue;
        }
    }
}
