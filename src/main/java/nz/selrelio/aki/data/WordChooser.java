package nz.selrelio.aki.data;

import java.util.Locale;

import nz.selrelio.aki.data.WordInfo.WordEntry;

public class WordChooser
{
    private static final int NONE_LEFT = -1;

    private final int wordsNeeded;

    private WordInfo words;

    private int targetIndex;


    /**
     * Works on a copy, so marking words used never touches the shared plist entries. The copy
     * starts with only the hidden words marked used.
     */
    public WordChooser(WordInfo words, int wordsNeeded)
    {
        this.wordsNeeded = wordsNeeded;
        this.words = new WordInfo(words);
    }


    public WordEntry chooseTargetWord()
    {
        // A used word is never picked again. Returns null once every word is used.
        targetIndex = pickRandomTarget();
        if (targetIndex == NONE_LEFT)
            return null;

        WordEntry targetEntry = words.get(targetIndex);
        targetEntry.setUsed(true);

        return targetEntry;
    }


    /**
     * Call this after chooseTargetWord, which sets targetIndex. It needs at least wordsNeeded - 1
     * visible words besides the target, or the search never ends. Used words may still appear as
     * candidates.
     */
    public WordInfo chooseCandidateWords()
    {
        /* NOTE: the result includes the target */

        WordInfo candidates = new WordInfo();
        for (int i = 1; i < wordsNeeded; i++)
        {
            int candidateIndex;
            while (true)
            {   // find random visible word that is neither the target nor yet a candidate
                candidateIndex = pickRandom(words.size());
                if (candidateIndex != targetIndex && !words.get(candidateIndex).isHidden())
                {
                    boolean isNotCandidate = true;
                    for (WordEntry candidate : candidates)
                    {
                        if (words.get(candidateIndex) == candidate)
                        {
                            isNotCandidate = false;
                            break;
                        }
                    }
                    if (isNotCandidate)
                    {
                        candidates.add(words.get(candidateIndex));
                        break;
                    }
                }
            }
        }

        /* now add the target to the candidates list of potential words: */

        WordEntry target = words.get(targetIndex);
        // The target goes in at a random position from 0 to wordsNeeded - 1. The last index
        // appends it.
        candidates.add(pickRandom(wordsNeeded), target);

        return candidates;
    }


    private int pickRandomTarget()
    {
        if (words.allUsed())
        {   // exhausted all options
            // The check above guarantees at least one unused word, so the loop below ends.
            return NONE_LEFT;
        }

        // cycle through random options until find unused:
        while (true)
        {
            int randIndex = pickRandom(words.size());
            if (!words.get(randIndex).isUsed())
            {   // an unused random word
                return randIndex;
            }
        }
    }


    public static String getWordFileName(int wordId, boolean isLanguageMaori)
    {
        String language = isLanguageMaori ? "maori" : "english";
        // Locale.US keeps the digits ASCII. For example, 12 with isLanguageMaori gives
        // "m12_maori".
        return String.format(Locale.US, "m%d_", wordId) + language;
    }


    private static int pickRandom(int size)
    {
        // Gives 0 to size - 1, each equally likely. For size 5, r * 5 lies in [0, 5), which
        // truncates to 0..4. Size 1 always gives 0.
        return (int)(Math.random() * size);
    }


    public int size()
    {
        return words.size();
    }

}
