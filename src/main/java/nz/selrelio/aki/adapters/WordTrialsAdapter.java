/*
 * Feeds a sticky-header list of word trials, each row showing the word, its English translation
 * and percent correct. The constructor scans the list once, recording where each run of words
 * sharing a first character begins and which character it is; these arrays back the fast-scroll
 * section methods, while the header methods take the same grouping from each row's first
 * character. The list must be ordered by first character, and every word text must be non-empty
 * because charAt(0) is read.
 */
package nz.selrelio.aki.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import nz.selrelio.aki.R;
import nz.selrelio.aki.data.WordInfo;
import nz.selrelio.aki.data.WordTrial;
import nz.selrelio.aki.utils.AkiUtils;
import nz.selrelio.lib.adapters.StickyListHeadersAdapter;

public class WordTrialsAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    /**
     * Held by reference; sections are computed only in the constructor, so later changes to this
     * list are not reflected in the section arrays.
     */
    private final ArrayList<WordTrial> words;
    private final int[] mSectionIndices;
    private final Character[] mSectionLetters;
    private final LayoutInflater mInflater;

    public WordTrialsAdapter(Context context, ArrayList<WordTrial> data) {
        words = data;
        mInflater = LayoutInflater.from(context);
        // Order matters: getSectionLetters reads mSectionIndices, so it must run after that field
        // is set.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
    }

    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<>();
        // Starting with '!' means the first word opens a section unless it itself begins with '!'.
        char lastFirstChar = '!';
        int index = 0;
        for (WordTrial wrd : words) {
            if (wrd.getWordText().charAt(0) != lastFirstChar) {
                lastFirstChar = wrd.getWordText().charAt(0);
                // Example: apple, ant, bee, cat, cow give indices [0, 2, 3] and letters [a, b, c];
                // a letter that reappears after another letter gets a second section.
                sectionIndices.add(index);
            }
            index++;
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    private Character[] getSectionLetters() {
        Character[] letters = new Character[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = words.get(mSectionIndices[i]).getWordText().charAt(0);
        }
        return letters;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public WordTrial getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.dict_word, parent, false);
            holder.targetWord = convertView.findViewById(R.id.target_word);
            holder.xlatedWord = convertView.findViewById(R.id.xlated_word);
            holder.percentCorrect = convertView.findViewById(R.id.percent_correct);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WordTrial trial = words.get(position);
        if (trial != null) {
            if (holder.targetWord != null) {
                holder.targetWord.setText(AkiUtils.capSentence(trial.getWordText()));
            }
            if (holder.xlatedWord != null) {
                WordInfo.WordEntry wrd = WordInfo.findWordEntryInPList(trial.getWordID());
                if (wrd != null) {
                    holder.xlatedWord.setText(AkiUtils.capSentence(wrd.getEnglish()));
                } else {
                    // A recycled row must not keep the previous word's translation.
                    holder.xlatedWord.setText("");
                }
            }
            if (holder.percentCorrect != null) {
                // Locale.US fixes the digits, and %% prints a literal percent sign, e.g. 85 gives
                // 85%.
                String percentCorrect = String.format(Locale.US, "%d%%", trial.getPercentCorrect());
                holder.percentCorrect.setText(percentCorrect);
            }
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.dict_header, parent, false);
            holder.text = convertView.findViewById(R.id.dict_header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        //set header text as first char in name
        String headerText = words.get(position).getWordText().substring(0, 1);
        // Only the displayed letter is upper-cased; the header id keeps the original case.
        holder.text.setText(headerText.toUpperCase());
        return convertView;
    }

    /**
     * The character's code becomes the id, so words starting with 'a' and 'A' get separate headers
     * even though both display A.
     */
    @Override
    public long getHeaderId(int position) {
        //return the first character of the word as ID because this is what headers are based upon
        return words.get(position).getWordText().subSequence(0, 1).charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // An empty list has no sections, so position 0 is returned instead of indexing an empty
        // array.
        if (mSectionIndices.length == 0) {
            return 0;
        }
        // Out-of-range sections are clamped, e.g. section 5 with three sections returns the start
        // of section 2.
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section before the first one starting after position; with indices [0, 2,
        // 3], position 2 returns 1 and position 4 runs past the loop to return 2.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    static class HeaderViewHolder {
        TextView text;
    }

    static class ViewHolder {
        TextView targetWord, xlatedWord, percentCorrect;
    }
}
