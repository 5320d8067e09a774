// Stand-in for Google Play Games' leaderboards: keeps the best score submitted to each
// leaderboard in this process and hands out an Intent that shows a leaderboard with that score.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;

public final class Games {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";
    public static final String EXTRA_SCORE = "com.google.android.gms.games.SCORE";

    private Games() {
    }

    public static final class Leaderboards {
        private static final HashMap<String, Long> sBestScores = new HashMap<String, Long>();

        private Leaderboards() {
        }

        public static void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
            Long best = sBestScores.get(leaderboardId);
            if (best == null || score > best) {
                sBestScores.put(leaderboardId, score);
            }
        }

        public static Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
            Long best = sBestScores.get(leaderboardId);
            return new Intent(ACTION_SHOW_LEADERBOARD)
                    .putExtra(EXTRA_LEADERBOARD_ID, leaderboardId)
                    .putExtra(EXTRA_SCORE, best == null ? 0L : best);
        }
    }
}
