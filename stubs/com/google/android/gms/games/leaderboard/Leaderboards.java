/*
 * STAND-IN for Google Play Games' leaderboards, kept in memory for this process: the best score
 * submitted to each board. The intents only say what they would show.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String ACTION_SHOW_ALL_LEADERBOARDS = "com.google.android.gms.games.SHOW_ALL_LEADERBOARDS";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";
    public static final String EXTRA_BEST_SCORE = "best_score";

    public static class LeaderboardScore {
        private final long rawScore;

        LeaderboardScore(long rawScore) {
            this.rawScore = rawScore;
        }

        public long getRawScore() {
            return rawScore;
        }
    }

    public static class LoadPlayerScoreResult {
        private final Status status;
        private final LeaderboardScore score;

        LoadPlayerScoreResult(Status status, LeaderboardScore score) {
            this.status = status;
            this.score = score;
        }

        public Status getStatus() {
            return status;
        }

        public LeaderboardScore getScore() {
            return score;
        }
    }

    private final Map<String, Long> bestScores = new HashMap<>();

    public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        if (!client.isConnected()) return;
        Long best = bestScores.get(leaderboardId);
        // Keeps the larger score, while the real service follows each board's own order, which may
        // rank lower scores first.
        if (best == null || score > best) bestScores.put(leaderboardId, score);
    }

    /**
     * The span and collection are ignored here; the real call loads the player's score for that
     * span and collection.
     */
    public synchronized PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(
            GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection) {
        if (!client.isConnected())
            return new PendingResult<>(new LoadPlayerScoreResult(
                new Status(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED), null));
        Long best = bestScores.get(leaderboardId);
        return new PendingResult<>(new LoadPlayerScoreResult(new Status(GamesStatusCodes.STATUS_OK),
            best == null ? null : new LeaderboardScore(best)));
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent(ACTION_SHOW_ALL_LEADERBOARDS);
    }

    public synchronized Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        Intent intent = new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        Long best = bestScores.get(leaderboardId);
        if (best != null) intent.putExtra(EXTRA_BEST_SCORE, best.longValue());
        return intent;
    }
}
