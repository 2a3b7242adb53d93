/*
 * Text button that shows one word in Maori or English and plays that word's sound when clicked.
 * Its background and text colour switch between normal, used and correct states. setWordEntry sets
 * the text and loads the sound that speak plays and silence releases. setSpeaking(false) turns
 * both of those off. setImageIds supplies the backgrounds for the three state setters, so it
 * should run before them.
 */
package nz.selrelio.aki.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import nz.selrelio.aki.data.WordChooser;
import nz.selrelio.aki.data.WordInfo;
import nz.selrelio.aki.utils.AkiUtils;
import nz.selrelio.lib.audio.MusicManager;

public class WordButton extends AppCompatTextView {
    private static final String TAG         = "WordButton";

    private Context                 context        = null;
    private final MusicManager      wordSound      = new MusicManager();
    /**
     * Stays null until setWordEntry runs, so getWordEntryId must not be called before that.
     */
    private WordInfo.WordEntry wordEntry      = null;

    private boolean                 isUsed         = false;
    private boolean                 isSpeaking     = true;

    /**
     * The background ids stay -1 until setImageIds sets them.
     */
    private int                     wordNormalId   = -1;
    private int                     wordUsedId     = -1;
    private int                     wordCorrectId  = -1;

    public WordButton(Context context) {
        super(context);
        init(context, null);
    }

    public WordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
        setTextColor(Color.BLACK);
        setClickable(true);
        setMaxLines(3);
        setMinLines(1);
        // Every click goes through speak, so a silent button ignores clicks for sound.
        setOnClickListener(view -> speak());
    }

    public void setImageIds(int normal, int correct, int used) {
        this.wordNormalId = normal;
        this.wordCorrectId = correct;
        this.wordUsedId = used;
    }

    public int getWordEntryId() {
        return this.wordEntry.getId();
    }

    public void setWordEntry(final WordInfo.WordEntry entry, final boolean isMaori) {
         // The sound file name comes from the entry id and the chosen language, so each word has
         // one file per language.
         final String mp3 = WordChooser.getWordFileName(entry.getId(), isMaori);

        this.wordEntry = entry;
        this.setText(isMaori ? entry.getMaori() : entry.getEnglish());
        // If the name has no matching resource, setSound gets a non-positive id and loads nothing.
        setSound(AkiUtils.getMusicResId(this.context, mp3));
    }

    public void setNormal() {
        this.setBackgroundResource(this.wordNormalId);
        this.setTextColor(Color.BLACK);
        this.setVisibility(View.VISIBLE);
        this.isUsed = false;
    }

    public void setUsed() {
        this.setBackgroundResource(this.wordUsedId);
        this.setTextColor(Color.BLACK);
        this.setVisibility(VISIBLE);
        this.isUsed = true;
    }

    public void setCorrect() {
        this.setBackgroundResource(this.wordCorrectId);
        this.setTextColor(Color.WHITE);
        this.setVisibility(VISIBLE);
        // A correct word counts as unused, like a normal one.
        this.isUsed = false;
    }

    public boolean isUsed() {
        return this.isUsed;
    }

    public void setSpeaking(boolean isSpeaking) {
        this.isSpeaking = isSpeaking;
        // silence() skips a silent button, so a sound loaded before is let go here.
        if (!isSpeaking) {
            this.wordSound.release();
        }
    }

    private void setSound(int resId) {

        // Call setSpeaking(false) before setWordEntry to stop a sound from loading at all. Turning
        // speech back on later does not reload the current word.
        if (resId > 0 && this.isSpeaking) {
            this.wordSound.init(this.context, resId, 1f, false);
        }
    }

    public void speak() {
        if (this.isSpeaking) {
            this.wordSound.start();
        }
    }

    public void silence() {
        if (this.isSpeaking) {
            this.wordSound.release();
        }
    }

    @Override
    public void setEnabled(boolean flag) {
        super.setEnabled(flag);
        // A disabled button is drawn at 60% opacity instead of being hidden.
        final float alpha = flag ? 1.0f: 0.6f;
        AkiUtils.setAlphaCompat(this, alpha);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean performClick() {
        // Reports the click as handled whatever the superclass returns.
        super.performClick();
        return true;
    }

    // Drag location events are ignored; all other drag events are handled normally
    @Override
    public boolean onDragEvent(DragEvent event) {

        if (event.getAction() == DragEvent.ACTION_DRAG_LOCATION) {
            Log.d(TAG, "onDragEvent: ACTION_DRAG_LOCATION ignored");
            // Returning false drops each location update. Start, enter, drop and end events still
            // reach the default TextView handling.
            return false;
        }   else {
            return super.onDragEvent(event);
        }
    }
}
