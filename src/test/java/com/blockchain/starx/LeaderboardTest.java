/*
 * Robolectric tests of the leaderboard screen. Users are seeded with a username and a dailyInvites
 * map whose entry count is their invite total. The first test checks ranking, the top-ten rewards,
 * medals and the JSON cache written to LeaderboardCachePrefs. The second plants a cache and checks
 * that it is shown while under twelve hours old and replaced by a fresh fetch after that.
 */
package com.blockchain.starx;

import static com.blockchain.starx.TestApp.openDrawerItem;
import static com.blockchain.starx.TestApp.signIn;
import static com.blockchain.starx.TestApp.start;
import static com.blockchain.starx.TestApp.text;
import static com.blockchain.starx.TestApp.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

    /**
     * Writes count entries named invite0 upward, all true; only the number of entries matters, not
     * the keys.
     */
    private static void invites(String uid, String username, int count) {
        Map<String, Object> days = new HashMap<>();
        for (int i = 0; i < count; i++) days.put("invite" + i, true);
        user(uid).child("username").setValue(username);
        user(uid).child("dailyInvites").setValue(days);
    }

    /**
     * The same preferences file the screen uses for its cache, so the tests can read and plant its
     * entries.
     */
    private static SharedPreferences cache(MainActivity main) {
        return main.getSharedPreferences("LeaderboardCachePrefs", Context.MODE_PRIVATE);
    }

    @Test
    public void usersAreRankedByInvitesWithRewardsForTheTopTen() throws Exception {
        // Eleven other users with falling counts. With the signed-in user at 11 invites the order
        // begins 20, 15, 12, 11, so the user ranks fourth.
        int[] others = {20, 15, 12, 10, 8, 7, 6, 5, 4, 3, 2};
        for (int i = 0; i < others.length; i++) invites("lb-" + i, "player" + i, others[i]);
        user("lb-none").child("username").setValue("no-invites");
        // signIn returns the new uid, so the signed-in user is seeded like the others.
        invites(signIn("leaderboard.me@starx.test"), "me", 11);

        MainActivity main = start();
        openDrawerItem(main, R.id.nav_leaderboard);

        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Thirteen users are seeded, but the list holds only ten rows.
        assertEquals(10, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("player0", text(first, R.id.usernameText));
        // Rank 1 earns 150 STRX and shows a medal; rank 4 earns 30 STRX and shows none.
        assertEquals("150 STRX", text(first, R.id.pointsText));
        assertEquals(View.VISIBLE, first.findViewById(R.id.medalIcon).getVisibility());
        View fourth = list.getChildAt(3);
        assertEquals("me", text(fourth, R.id.usernameText));
        assertEquals("4", text(fourth, R.id.rankText));
        assertEquals("Invites: 11", text(fourth, R.id.invitesText));
        assertEquals("30 STRX", text(fourth, R.id.pointsText));
        assertEquals(View.GONE, fourth.findViewById(R.id.medalIcon).getVisibility());
        // The user's own rank is also shown in a separate view, as Rank: 4.
        assertEquals("Rank: 4", ((TextView) main.findViewById(R.id.currentRank)).getText().toString());

        JSONObject saved = new JSONObject(cache(main).getString("leaderboard_cache_data", null));
        JSONArray top = saved.getJSONArray("users");
        assertEquals(10, top.length());
        // The cache keeps exactly ten users, and the tenth has a reward of 1.0.
        assertEquals(1.0, top.getJSONObject(9).getDouble("reward"), 0);
        // currentRank is cached as a string, not a number.
        assertEquals("4", saved.getString("currentRank"));
    }

    @Test
    public void cacheIsShownForTwelveHoursThenRefetched() throws Exception {
        invites("lb-fresh", "fresh-player", 1);
        signIn("leaderboard.cache@starx.test");
        MainActivity main = start();
        JSONObject cached = new JSONObject()
                .put("users", new JSONArray().put(new JSONObject()
                        .put("uid", "old").put("username", "cached-player")
                        .put("inviteCount", 9).put("reward", 150)))
                .put("currentUsername", "You").put("currentInvites", 0).put("currentRank", "N/A");
        // Eleven hours is inside the twelve-hour window, so the planted cache must be shown
        // instead of a fetch.
        long elevenHoursAgo = System.currentTimeMillis() - 11 * 3_600_000L;
        cache(main).edit().putString("leaderboard_cache_data", cached.toString())
                .putLong("leaderboard_cache_timestamp", elevenHoursAgo).commit();

        openDrawerItem(main, R.id.nav_leaderboard);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertEquals("cached-player", text(list.getChildAt(0), R.id.usernameText));
        // Showing a cache that is still fresh must not rewrite its timestamp.
        assertEquals(elevenHoursAgo, cache(main).getLong("leaderboard_cache_timestamp", 0));
        // Pops the leaderboard, so the next drawer tap creates it again and reads the cache again.
        main.getSupportFragmentManager().popBackStackImmediate();

        // One more hour back makes the cache just over twelve hours old, which must trigger a
        // refetch.
        cache(main).edit().putLong("leaderboard_cache_timestamp", elevenHoursAgo - 3_600_000L).commit();
        openDrawerItem(main, R.id.nav_leaderboard);
        list = main.findViewById(R.id.recyclerView);
        assertTrue(list.getAdapter().getItemCount() > 0);
        // The list now comes from the database: the first row is no longer the planted player, and
        // the timestamp is newer.
        assertTrue(!"cached-player".equals(text(list.getChildAt(0), R.id.usernameText)));
        assertTrue(cache(main).getLong("leaderboard_cache_timestamp", 0) > elevenHoursAgo);
    }
}
