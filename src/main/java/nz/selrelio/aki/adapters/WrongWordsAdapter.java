/*
 * Shows the words the user got wrong, with the Maori word, its English meaning and how many times
 * it was missed, looking each word up by id in WordInfo.
 */
package nz.selrelio.aki.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import nz.selrelio.aki.R;
import nz.selrelio.aki.data.WordInfo;
import nz.selrelio.aki.data.WordTrial;
import nz.selrelio.aki.utils.AkiUtils;

public class WrongWordsAdapter extends ArrayAdapter<WordTrial.WrongWord> {

    public WrongWordsAdapter(Context context, ArrayList<WordTrial.WrongWord> data) {
        super(context, R.layout.dict_summary_word, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            // If no inflater is available, ArrayAdapter builds the row itself from the layout
            // given to the constructor.
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                view = inflater.inflate(R.layout.dict_summary_word, parent, false);
            }
            if (view == null) {
                return super.getView(position, null, parent);
            }
        }
        WordTrial.WrongWord wrongWord = getItem(position);
        // A null item or an id of zero or less shows only the placeholder text in the target
        // field.
        if (wrongWord != null && wrongWord.getWrongWordId() > 0) {
            WordInfo.WordEntry wrd = WordInfo.findWordEntryInPList(wrongWord.getWrongWordId());
            TextView targetWord = view.findViewById(R.id.target_item);
            // If no entry is found for the id, both text fields are left unchanged.
            if (targetWord != null && wrd != null) {
                targetWord.setText(AkiUtils.capSentence(wrd.getMaori()));
            }
            TextView xlatedWord = view.findViewById(R.id.xlated_item);
            if (xlatedWord != null && wrd != null) {
                xlatedWord.setText(AkiUtils.capSentence(wrd.getEnglish()));
            }
            final TextView timesWrong = view.findViewById(R.id.times_wrong);
            if (timesWrong != null) {
                int value = wrongWord.getWrongCount();
                // value both selects the quantity form of the plural resource and fills the count
                // into it, so 3 yields the plural wording with 3 in it.
                timesWrong.setText(getContext().getResources().getQuantityString(R.plurals.times_wrong, value, value));
            }
        }
        else {
            TextView targetWord = view.findViewById(R.id.target_item);
            if (targetWord != null) {
                targetWord.setText(R.string.dummy);
            }
        }
        return view;
    }

}
