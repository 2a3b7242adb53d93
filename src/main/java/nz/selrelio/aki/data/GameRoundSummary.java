/*
 * Tallies the results of one game round so they can be shown and passed between Android
 * components. Each scoreRightAnswer call adds speed-based points and folds that answer's time into
 * the running total and the longest time, while scoreWrongAnswer takes away a point.
 * calculateScores then turns these counts into an average time, a correct proportion, three dot
 * ratings and their minimum. The averages, percentage and dots keep their last computed values
 * until calculateScores is called again after the final answer.
 */
package nz.selrelio.aki.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import nz.selrelio.aki.utils.AkiUtils;

public class GameRoundSummary implements Parcelable {
    public static final Creator<GameRoundSummary> CREATOR = new Creator<GameRoundSummary>() {
        @Override
        public GameRoundSummary createFromParcel(Parcel parcel) {
            return new GameRoundSummary(parcel);
        }

        @Override
        public GameRoundSummary[] newArray(int i) {
            return new GameRoundSummary[i];
        }
    };
    /**
     * Matches the highest rating any of the three dot helpers returns.
     */
    public static final int MAX_DOTS = 6;
    /**
     * Always false from the public constructor; only a parcel can carry a true value.
     */
    private final boolean isCompleted;
    private final int roundNumber;
    private final String roundName;
    private final Date completionDate;
    private float proportionCorrect;
    private int roundScore;
    private int dotsAchieved;
    private int dotsAchievedForAccuracy;
    private int dotsAchievedForMaxTime;
    private int dotsAchievedForAVGTime;
    private int numberRight;
    private int numberWrong;
    /**
     * Sum of right-answer identification times in milliseconds; wrong answers add nothing here.
     */
    private long timeToCompleteRound;
    private long longestIDTime;
    private long averageIDTime;

    /**
     * averageIDTime and all dot ratings are left at their default of zero until calculateScores
     * runs.
     */
    public GameRoundSummary(int roundNumber, String name) {
        this.roundName = name;
        this.roundNumber = roundNumber;
        this.roundScore = 0;
        this.proportionCorrect = 0;
        this.isCompleted = false;
        this.completionDate = new Date();
        this.timeToCompleteRound = 0;
        this.longestIDTime = 0;
        this.numberRight = 0;
        this.numberWrong = 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other misaligns every later field.
     */
    private GameRoundSummary(Parcel parcel) {
        this.roundName = parcel.readString();
        this.roundNumber = parcel.readInt();
        this.roundScore = parcel.readInt();
        this.isCompleted = parcel.readInt() == 1;
        String dateStr = parcel.readString();
        this.completionDate = AkiUtils.getDateFromString(dateStr);
        this.timeToCompleteRound = parcel.readLong();
        this.longestIDTime = parcel.readLong();
        this.numberRight = parcel.readInt();
        this.numberWrong = parcel.readInt();
        this.averageIDTime = parcel.readLong();
        this.proportionCorrect = parcel.readFloat();
        this.dotsAchieved = parcel.readInt();
        this.dotsAchievedForAccuracy = parcel.readInt();
        this.dotsAchievedForMaxTime = parcel.readInt();
        this.dotsAchievedForAVGTime = parcel.readInt();
    }

    /**
     * Bands of 500 ms: 2500 or less gives 6 dots, down to 2 for up to 4500, and anything slower
     * gives 1; for example 3200 ms falls in the 3500 band and gives 4.
     */
    private static int getDotsForAverageTime(long averageTime) {
        int dotsForTime = 1;
        //measured in milliseconds
        if (averageTime <= 2500) {
            dotsForTime = 6;
        } else if (averageTime <= 3000) {
            dotsForTime = 5;
        } else if (averageTime <= 3500) {
            dotsForTime = 4;
        } else if (averageTime <= 4000) {
            dotsForTime = 3;
        } else if (averageTime <= 4500) {
            dotsForTime = 2;
        }

        return dotsForTime;
    }

    /**
     * Same shape as the average-time scale shifted up by 1500 ms: 4000 or less gives 6 and over
     * 6000 gives 1; for example 4700 ms gives 4.
     */
    private static int getDotsForLongestIDTime(long longestTime) {
        int dotsForTime = 1;
        //measured in milliseconds
        if (longestTime <= 4000) {
            dotsForTime = 6;
        } else if (longestTime <= 4500) {
            dotsForTime = 5;
        } else if (longestTime <= 5000) {
            dotsForTime = 4;
        } else if (longestTime <= 5500) {
            dotsForTime = 3;
        } else if (longestTime <= 6000) {
            dotsForTime = 2;
        }

        return dotsForTime;
    }

    /**
     * Accuracy drops steeply after a perfect round: one miss halves the rating to 3, and four or
     * more misses, or a negative count, give 0.
     */
    private static int getDotsForNumberWrong(int numWrong) {
        int dotsForNum = 0;

        switch (numWrong) {
            case 0:
                dotsForNum = 6;
                break;
            case 1:
                dotsForNum = 3;
                break;
            case 2:
                dotsForNum = 2;
                break;
            case 3:
                dotsForNum = 1;
                break;
            default:
                //leaves 0


        }

        return dotsForNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(roundName);
        parcel.writeInt(roundNumber);
        parcel.writeInt(roundScore);
        parcel.writeInt(isCompleted ? 1 : 0);
        // The date travels as a string and is turned back into a Date by
        // AkiUtils.getDateFromString on the reading side.
        String dateStr = AkiUtils.getStringFromDate(completionDate);
        parcel.writeString(dateStr);
        parcel.writeLong(timeToCompleteRound);
        parcel.writeLong(longestIDTime);
        parcel.writeInt(numberRight);
        parcel.writeInt(numberWrong);
        parcel.writeLong(averageIDTime);
        parcel.writeFloat(proportionCorrect);
        parcel.writeInt(dotsAchieved);
        parcel.writeInt(dotsAchievedForAccuracy);
        parcel.writeInt(dotsAchievedForMaxTime);
        parcel.writeInt(dotsAchievedForAVGTime);

    }

    /**
     * This method adds the amount of points that should be awarded for getting
     * a correct answer. The amount depends on how fast the player got the right
     * answer
     *
     * @param timeToCorrectID The milliseconds the player took to identify the correct item
     */
    public void scoreRightAnswer(long timeToCorrectID) {
        //the amount is based on how fast the correct item was found
        //add points for each second under 5
        numberRight++;
        // Integer division drops the fraction of a second, so 2300 ms gives 5 - 2 = 3 and 30
        // points; anything from 5000 ms up would reach zero or below and is clamped to 0.
        long time = 5L - timeToCorrectID / 1000L;
        time = Math.max(0L, time);
        roundScore += time * 10L;
        addIDTime(timeToCorrectID);
    }

    public void scoreWrongAnswer() {
        //Take 1 point for a wrong answer, but no less than zero
        numberWrong++;
        // Decrements first, then resets to 0, so a wrong answer on a zero score leaves it at 0.
        if (--roundScore < 0) {
            roundScore = 0;
        }
    }

    public String getRoundName() {
        return roundName;
    }

    public int getRoundNumber() {
        return roundNumber;
    }

    public int getRoundScore() {
        return roundScore;
    }

    public long getTimeToCompleteRound() {
        //returns in milliseconds
        return timeToCompleteRound;
    }

    public int getPercentCorrect() {
        // The cast truncates, so 2 of 3 right (0.666...) shows as 66.
        return (int) (proportionCorrect * 100f);
    }

    public long getLongestIDTime() {
        return longestIDTime;
    }

    public long getAverageIDTime() {
        return averageIDTime;
    }

    public int getDotsAchieved() {
        return dotsAchieved;
    }

    public int getDotsAchievedForAccuracy() {
        return dotsAchievedForAccuracy;
    }

    public int getDotsAchievedForMaxTime() {
        return dotsAchievedForMaxTime;
    }

    public int getDotsAchievedForAVGTime() {
        return dotsAchievedForAVGTime;
    }

    public int getNumberRight() {
        return numberRight;
    }

    public int getNumberWrong() {
        return numberWrong;
    }

    /**
     * Only reached from scoreRightAnswer, so timeToCompleteRound counts right answers only.
     */
    private void addIDTime(long IDTime) {
        timeToCompleteRound += IDTime;
        if (IDTime > longestIDTime) {
            longestIDTime = IDTime;
        }
    }

    public void calculateScores() {
        // Math.max keeps the divisor at least 1 so a round with no answers yields 0 instead of
        // dividing by zero; the divisor includes wrong answers, so 3 right totalling 9000 ms plus
        // 1 wrong give 9000 / 4 = 2250 ms.
        averageIDTime = timeToCompleteRound / Math.max(1, numberRight + numberWrong);
        proportionCorrect = (float) numberRight / Math.max(1, numberRight + numberWrong);

        //now figure out what the dots award ratings should be for this game
        //based on average time, max time and no. of wrong
        dotsAchievedForAccuracy = getDotsForNumberWrong(numberWrong);
        // With 1 wrong, an average of 2250 ms and a longest of 5200 ms, the ratings are 3, 6 and
        // 3, so dotsAchieved below becomes 3.
        dotsAchievedForAVGTime = getDotsForAverageTime(averageIDTime);
        dotsAchievedForMaxTime = getDotsForLongestIDTime(longestIDTime);
        //set dotsAchieved to lowest of these
        dotsAchieved = Math.min(
                Math.min(dotsAchievedForAccuracy, dotsAchievedForAVGTime)
                , dotsAchievedForMaxTime);


    }
}
