/*
 * A list of vocabulary entries for one word list, where each entry holds an id, English and Maori
 * text, a description, and hidden and used flags. Hidden entries begin marked used and clearUsed
 * keeps them that way, while all other entries are reset to unused. The copy constructor creates
 * new entries, so marking words used in a copy leaves the lists held by PlistHolder unchanged. The
 * static lookup searches every word list loaded into PlistHolder by id.
 */
package nz.selrelio.aki.data;

import java.util.ArrayList;
import java.util.List;

import nz.selrelio.aki.utils.AkiUtils;
import nz.selrelio.lib.xmlwise.StringMap;

public class WordInfo extends ArrayList<WordInfo.WordEntry>
{
    WordInfo()
    {
        // empty list
    }


    /**
     * Elements of the vocab list that are not maps are skipped.
     */
    WordInfo(List vocabPlist)
    {
        for (Object obj : vocabPlist)
        {
            if (obj instanceof StringMap)
            {
                StringMap wordMap = (StringMap)obj;
                add(new WordEntry(wordMap));
            }
        }
    }


    /**
     * Each entry is rebuilt, and its used flag starts from its hidden flag rather than from the
     * copied entry's used state.
     */
    WordInfo(WordInfo copy)
    {
        for (WordEntry wordEntry : copy)
        {
            add(new WordEntry(wordEntry));
        }
    }


    /**
     * Linear search returning the first entry with a matching id, or null. The id is an Integer
     * compared with an int, so an entry with a null id throws NullPointerException when reached.
     */
    private WordEntry findWordEntry(int wordID)
    {
        for (WordEntry wordEntry : this)
        {
            if (wordID == wordEntry.getId())
            {
                return wordEntry;
            }
        }

        return null;
    }


    /**
     * Returns null when PlistHolder has not been initialized or no list holds the id; when several
     * lists hold it, the earliest list wins.
     */
    public static WordEntry findWordEntryInPList(int wordID)
    {
        PlistHolder plistHolder = PlistHolder.getInstance();
        List<WordInfo> wordInfoList = plistHolder != null ? plistHolder.getWordInfoList() : null;
        if (wordInfoList != null)
        {
            return findWordEntry(wordInfoList, wordID);
        }
        return null;
    }


    private static WordEntry findWordEntry(List<WordInfo> wordInfoList, int wordID)
    {
        WordEntry wordEntry = null;
        for (WordInfo wordInfo : wordInfoList)
        {
            wordEntry = wordInfo.findWordEntry(wordID);
            if (wordEntry != null)
                break;
        }
        return wordEntry;
    }


    /**
     * Resets every visible entry to unused and leaves hidden ones used.
     */
    void clearUsed()
    {
        for (WordEntry wordEntry : this)
        {
            // keep hidden values used, as are always used
            wordEntry.setUsed(wordEntry.isHidden());
        }
    }


    /**
     * Also true for an empty list, since there is no unused entry.
     */
    boolean allUsed()
    {
        for (WordEntry wordEntry : this)
        {
            if (!wordEntry.isUsed())
            {
                return false;
            }
        }
        return true;
    }


    public static class WordEntry
    {
        private final String description, english, maori;

        private final Integer id;

        private final Boolean isHidden;

        private boolean isUsed;


        WordEntry(StringMap wordEntryMap)
        {
            description = (String)wordEntryMap.get("description");
            english = (String)wordEntryMap.get("english");
            id = (Integer)wordEntryMap.get("id");
            maori = (String)wordEntryMap.get("maori");
            isHidden = AkiUtils.getBooleanFromStringMap(wordEntryMap, "hidden", false);
            // Starting used equal to hidden keeps hidden words out of any choice that looks only
            // at unused entries.
            isUsed = isHidden;
        }


        WordEntry(WordEntry copy)
        {
            description = copy.getDescription();
            english = copy.getEnglish();
            id = copy.getId();
            maori = copy.getMaori();
            isHidden = copy.isHidden();
            isUsed = isHidden;
        }


        public Integer getId()
        {
            return id;
        }


        public String getDescription()
        {
            return description;
        }


        public String getEnglish()
        {
            return english;
        }


        public String getMaori()
        {
            return maori;
        }


        public boolean isUsed()
        {
            return isUsed;
        }


        boolean isHidden()
        {
            return isHidden;
        }


        public void setUsed(boolean used)
        {
            isUsed = used;
        }
    }
}
