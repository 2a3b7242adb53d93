/*
 * Keeps one player's record for a single word: the word shown, the ID chosen, the time taken,
 * running right and wrong tallies, and min, average and max times. setWordChoice stores an attempt
 * and bumps the matching tally, and getPercentCorrect turns the tallies into a whole-number
 * percentage. The package-private constructor also creates the list that addWrongWord fills with
 * other word IDs and their counts. The public constructor leaves that list null, so addWrongWord
 * needs an object built by the five-argument constructor.
 */
package nz.selrelio.aki.data;

import java.util.ArrayList;

public class WordTrial {
    private final int playerID;
    private int wordID;
    private String wordText;
    private int rightCount;
    private int wrongCount;
    private int chosenID;
    private long timeToId;
    private boolean isCorrect;
    private long minimumTimeToId;
    private long averageTimeToId;
    private long maximumTimeToId;
    /**
     * Stays null unless the five-argument constructor creates it; clear() never touches it.
     */
    private ArrayList<WrongWord> wrongWords = null;

    public WordTrial(int playerID) {
        this.playerID = playerID;
        clear();
    }

    WordTrial(int playerID, int wordID, String wordText, int rightCount, int wrongCount) {
        this.playerID = playerID;
        this.wordID = wordID;
        this.wordText = wordText;
        this.rightCount = rightCount;
        this.wrongCount = wrongCount;
        wrongWords = new ArrayList<>();
    }

    /**
     * Resets the current choice and both tallies, but leaves playerID, the min, average and max
     * times, and the wrong-word list as they were.
     */
    public void clear() {
        wordID = 0;
        wordText = "";
        rightCount = 0;
        wrongCount = 0;
        chosenID = 0;
        timeToId = 0;
        isCorrect = false;
    }

    /**
     * Integer division truncates: 2 right and 1 wrong gives 200 / 3 = 66. With no attempts it
     * returns 0 instead of dividing by zero.
     */
    public int getPercentCorrect() {
        int sum = rightCount + wrongCount;
        if (sum > 0) return 100 * rightCount / sum;
        return 0;
    }

    /**
     * Each call adds to exactly one tally, so also calling bumpRightCount or bumpWrongCount for
     * the same attempt counts it twice.
     */
    public void setWordChoice(
            int wordId, String wordText, int chosenID, long timeToId, boolean isCorrect) {
        this.wordID = wordId;
        this.wordText = wordText;
        this.chosenID = chosenID;
        this.timeToId = timeToId;
        this.isCorrect = isCorrect;
        if (isCorrect) rightCount++;
        else wrongCount++;
    }

    public void bumpRightCount() {
        rightCount++;
    }

    public void bumpWrongCount() {
        wrongCount++;
    }

    public int getWordID() {
        return wordID;
    }

    public void setWordID(int wordID) {
        this.wordID = wordID;
    }

    public String getWordText() {
        return wordText;
    }

    public void setWordText(String wordText) {
        this.wordText = wordText;
    }

    public int getRightCount() {
        return rightCount;
    }

    public void setRightCount(int rightCount) {
        this.rightCount = rightCount;
    }

    public int getWrongCount() {
        return wrongCount;
    }

    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }

    public int getPlayerID() {
        return playerID;
    }

    public int getChosenID() {
        return chosenID;
    }

    public void setChosenID(int chosenID) {
        this.chosenID = chosenID;
    }

    public long getTimeToId() {
        return timeToId;
    }

    public void setTimeToId(long timeToId) {
        this.timeToId = timeToId;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    public long getMinimumTimeToId() {
        return minimumTimeToId;
    }

    public void setMinimumTimeToId(long minimumTimeToId) {
        this.minimumTimeToId = minimumTimeToId;
    }

    public long getAverageTimeToId() {
        return averageTimeToId;
    }

    public void setAverageTimeToId(long averageTimeToId) {
        this.averageTimeToId = averageTimeToId;
    }

    public long getMaximumTimeToId() {
        return maximumTimeToId;
    }

    public void setMaximumTimeToId(long maximumTimeToId) {
        this.maximumTimeToId = maximumTimeToId;
    }

    void addWrongWord(int wrongWordId, int wrongCount) {
        wrongWords.add(new WrongWord(wrongWordId, wrongCount));
    }

    /**
     * Returns the field itself, so changes made by callers show up here; null for objects from the
     * public constructor.
     */
    public ArrayList<WrongWord> getWrongWords() {
        return wrongWords;
    }

    /**
     * An ID and count pair fixed at construction; only WordTrial's package can create one.
     */
    public static class WrongWord {
        private final int wrongWordId;
        private final int wrongCount;

        WrongWord(int wrongWordId, int wrongCount) {
            this.wrongWordId = wrongWordId;
            this.wrongCount = wrongCount;
        }

        public int getWrongWordId() {
            return wrongWordId;
        }

        public int getWrongCount() {
            return wrongCount;
        }
    }
}
