/*
 * STAND-IN for Google Play Games (not rebuilt): achievements, leaderboards and players of the
 * local GoogleApiClient stand-in, kept in memory for this process.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public final class Games {
    public static final Object API = "Games.API";
    public static final Object SCOPE_GAMES = "https://www.googleapis.com/auth/games";

    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final PlayersApi Players = new PlayersApi();

    public static class AchievementsApi {
        public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
        public static final String EXTRA_UNLOCKED = "unlocked";

        private final Set<String> unlocked = new LinkedHashSet<>();

        public synchronized void unlock(GoogleApiClient client, String achievementId) {
            if (client.isConnected()) unlocked.add(achievementId);
        }

        /**
         * The intent only carries the unlocked ids in an extra, whereas Play Games' intent opens
         * its achievements screen.
         */
        public synchronized Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent(ACTION_SHOW_ACHIEVEMENTS)
                .putStringArrayListExtra(EXTRA_UNLOCKED, new ArrayList<>(unlocked));
        }
    }

    public static class PlayersApi {
        public Player getCurrentPlayer(GoogleApiClient client) {
            return client.isConnected() ? new Player(client.getPlayerName()) : null;
        }
    }
}
