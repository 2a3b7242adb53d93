/*
 * Holds one player's running statistics: a fixed id, a name, an online flag, a total score, a word
 * count, accumulated play time, and two per-round lists indexed by round number. A round's score
 * is added both to its slot in the per-round list and to the total, while the per-round dot totals
 * keep only the best value recorded. Both lists grow on demand and pad skipped rounds with zeros,
 * so reading a round beyond the end of either list returns 0 instead of throwing.
 */
package nz.selrelio.aki.data;

import java.util.ArrayList;
import java.util.List;

public class PlayerEntry {

	private final int id;
	
	private String playerName;
	
	private boolean isOnline;

	private int totalScore;
	
	private int wordCount;
	
	private long playTime; // total time spent on levels
	
	private final List<Integer> dotsTotals = new ArrayList<>();
	
	private final List<Integer> levelScores = new ArrayList<>();
	
	/**
	 * Blank entry with id 0, an empty name, zeroed counters and empty per-round lists.
	 */
	public PlayerEntry() {
		super();
		id = 0;
		playerName = "";
		isOnline = false;
		totalScore = 0;
		wordCount = 0;
		playTime = 0L;
	}
	
	/**
	 * The two lists are copied into this entry's own lists with addAll, so later changes to the
	 * caller's lists do not reach this entry; passing null for either list throws from addAll.
	 */
	public PlayerEntry(int id, String playerName, boolean isOnline,
			int totalScore, int wordCount, long playTime,
			List<Integer> dotsTotals, List<Integer>  levelScores) {
		
		super();
		this.id = id;
		this.playerName = playerName;
		this.isOnline = isOnline;
		this.totalScore = totalScore;
		this.wordCount = wordCount;
		this.playTime = playTime;
		setDotsTotals(dotsTotals);
		setLevelScores(levelScores);
	}
	
	/**
	 * Resets only the total score, word count and play time; the name and both per-round lists are
	 * kept, so getScore and getDots still return earlier values after a clear.
	 */
	void clearStats() {
		totalScore = 0;
		wordCount = 0;
		playTime = 0;
	}
	
	public int getPlayerID() {
		return id;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public int getTotalScore() {
		return totalScore;
	}
	
	public void setTotalScore(int score) {
		totalScore = score;
	}
	
	private void addScore(int score) {
		totalScore += score;
	}
	
	int getWordCount() {
		return wordCount;
	}
	
	public void setWordCount(int words) {
		wordCount = words;
	}
	
	public long getPlayTime() {
		return playTime;
	}
	
	public void addPlayTime(long millis) {
		playTime += millis;
	}
	
	List<Integer> getDotsTotals() {
		return dotsTotals;
	}

	public List<Integer> getLevelScores() {
		return levelScores;
	}

	/**
	 * Returns 0 for a round that was never recorded; a negative round still passes the size check
	 * and throws from List.get.
	 */
	public int getScore(int round) {
		int score = 0;
		
		if(round < levelScores.size()) {
			score = levelScores.get(round);
		}
		
		return score;
	}

	public int getDots(int round) {
		
		int dots = 0;
		if(round < dotsTotals.size()) {
			dots = dotsTotals.get(round);
		}
		
		return dots;
	}
	
	private void setDotsTotals(List<Integer> dotsTotals) {
		this.dotsTotals.addAll(dotsTotals);
	}
	
	private void setLevelScores(List<Integer> levelScores) {
		this.levelScores.addAll(levelScores);
	}
	
	/**
	 * Keeps the higher of the stored and new value. With dots [3], updating round 0 with 2 leaves
	 * [3]; updating round 3 with 5 pads indices 1 and 2 with 0 and gives [3, 0, 0, 5].
	 */
	public void updateDotsForRound(int round, int dotsTotal) {
		
		if(round < dotsTotals.size()) {
			final int prevDots = dotsTotals.get(round);
			if(dotsTotal > prevDots) {
				dotsTotals.set(round, dotsTotal);
			}
			
		} else {
			// pad missing levels with zero
			for(int i = dotsTotals.size(); i < round; i++) {
				dotsTotals.add(i, 0);
			}
			
			dotsTotals.add(round, dotsTotal);
		}
	}
	
	/**
	 * Accumulates rather than replaces: with level scores [10], adding 5 to round 0 gives [15] and
	 * raises the total by 5; then adding 7 to round 2 gives [15, 0, 7]. Only a zero score is
	 * skipped, so a negative score is subtracted from both.
	 */
	public void updateScoreForRound(int round, int levelScore) {
		
		if(levelScore == 0) { // nothing to add
			return;
		}
		
		addScore(levelScore);
		
		if(round < levelScores.size()) {
			final int prevScore = levelScores.get(round);
			levelScores.set(round, levelScore + prevScore);
		} else {
			// pad missing levels with zero
			for(int i = levelScores.size(); i < round; i++) {
				levelScores.add(i, 0);
			}
			
			levelScores.add(round, levelScore);
		}
	}
}
