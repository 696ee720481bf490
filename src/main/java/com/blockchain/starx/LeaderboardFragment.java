/*
 * Shows the top ten users by invite count, along with the signed-in user's own name, invite count
 * and rank. The data comes from a SharedPreferences JSON cache that is refreshed from the Realtime
 * Database "users" node only when it is missing, unreadable or older than 12 hours. On view
 * creation the cache fills userList and the header fields, and both are drawn at once. A fetch
 * then rebuilds userList, ranks it, assigns rewards, updates the header and writes the top ten
 * plus the header values back to the cache. The adapter reads userList on every bind, so each
 * change to it is followed by notifyDataSetChanged.
 */
package com.blockchain.starx;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardFragment extends Fragment {

    private RecyclerView recyclerView;
    private LeaderboardAdapter adapter;
    private TextView leaderboardUpdateInfo;

    // Current user views
    private TextView currentUserName, currentUserInvites, currentUserRank;

    /**
     * Points at the whole "users" node; loadLeaderboard reads every child of it in one request.
     */
    private DatabaseReference usersRef;
    /**
     * Can be null when nobody is signed in; then no row matches in updateCurrentUserInfo and the
     * header falls back to "You", 0 and "N/A".
     */
    private String currentUid;
    private AdView bannerAd;

    // Caching constants
    private static final String PREFS_NAME = "LeaderboardCachePrefs";
    /**
     * Holds the entire cache (rows plus header values) as a single JSON string.
     */
    private static final String CACHE_KEY = "leaderboard_cache_data";
    /**
     * Stored as its own long so isCacheValid can get the cache age without parsing the JSON.
     */
    private static final String CACHE_TIMESTAMP_KEY = "leaderboard_cache_timestamp";
    /**
     * 12 hours is 43,200,000 ms.
     */
    private static final long CACHE_VALIDITY_MS = TimeUnit.HOURS.toMillis(12);

    /**
     * Set true only when a stored cache string parsed as JSON; isCacheValid needs this together
     * with a fresh cachedTime.
     */
    private boolean cacheLoaded = false;
    private long cachedTime = 0L;

    /**
     * Shared by the cache loader, the network callback and the adapter; it is cleared and refilled
     * in place rather than replaced.
     */
    private List<LeaderboardUser> userList = new ArrayList<>();

    // Cached current user info
    private String cachedUsername = "You";
    /**
     * These defaults match what updateCurrentUserInfo shows for an unranked user, so a first
     * launch with no cache shows "You", 0 and "N/A".
     */
    private int cachedInvites = 0;
    private String cachedRank = "N/A";

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_leaderboard,
                container,
                false
        );

        // Initialize views
        recyclerView = view.findViewById(R.id.recyclerView);
        currentUserName = view.findViewById(R.id.currentUsername);
        currentUserInvites = view.findViewById(R.id.currentInvites);
        currentUserRank = view.findViewById(R.id.currentRank);
        leaderboardUpdateInfo = view.findViewById(R.id.leaderboardUpdateInfo);
        bannerAd = view.findViewById(R.id.bannerAd);

        // Setup RecyclerView
        recyclerView.setLayoutManager(
                new LinearLayoutManager(getContext())
        );

        // Must exist before updateUIFromCache, which calls notifyDataSetChanged on it.
        adapter = new LeaderboardAdapter();
        recyclerView.setAdapter(adapter);

        // Firebase setup
        currentUid = FirebaseAuth.getInstance().getUid();
        usersRef = FirebaseDatabase.getInstance()
                .getReference("users");

        setupBannerAd();

        // The fixed text describes CACHE_VALIDITY_MS; changing one means changing the other.
        leaderboardUpdateInfo.setText(
                "Leaderboard updates every 12 hours"
        );

        // Order matters: cached values are loaded, painted right away, and only then possibly
        // replaced by a network fetch whose callback repaints when it arrives.
        loadCache();
        updateUIFromCache();
        maybeFetchLeaderboard();

        // The back arrow hands off to the host activity's back handling instead of popping this
        // fragment itself.
        view.findViewById(R.id.back_arrow)
                .setOnClickListener(v -> requireActivity().onBackPressed());

        return view;
    }

    // ================= BANNER AD =================

    private void setupBannerAd() {
        // Loaded once per created view; onPause, onResume and onDestroyView below tie the ad to
        // the fragment's lifecycle.
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        if (bannerAd != null) bannerAd.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) bannerAd.resume();
    }

    @Override
    public void onDestroyView() {
        // Done in onDestroyView because the ad belongs to the view, which can be destroyed while
        // the fragment instance lives on.
        if (bannerAd != null) bannerAd.destroy();
        super.onDestroyView();
    }

    // ================= CACHE =================

    private void saveCache(List<LeaderboardUser> users, String curUsername,
                           int curInvites, String curRank) {
        // When the fragment is detached nothing is written.
        Context context = getContext();
        if (context == null) return;

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        JSONObject rootObj = new JSONObject();

        try {
            // Save users list
            JSONArray usersArray = new JSONArray();
            // Each row becomes an object whose four key names must match the ones loadCache reads
            // back.
            for (LeaderboardUser user : users) {
                JSONObject userObj = new JSONObject();
                userObj.put("uid", user.uid);
                userObj.put("username", user.username);
                userObj.put("inviteCount", user.inviteCount);
                userObj.put("reward", user.reward);
                usersArray.put(userObj);
            }
            rootObj.put("users", usersArray);

            // Put current user info into cache JSON
            rootObj.put("currentUsername", curUsername);
            rootObj.put("currentInvites", curInvites);
            rootObj.put("currentRank", curRank);

            // loadCache reads the age from CACHE_TIMESTAMP_KEY, written below, not from this
            // field.
            rootObj.put("cacheTime", System.currentTimeMillis());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Save JSON string + timestamp
        prefs.edit()
                .putString(CACHE_KEY, rootObj.toString())
                .putLong(CACHE_TIMESTAMP_KEY, System.currentTimeMillis())
                .apply();
    }

    private void loadCache() {
        Context context = getContext();
        if (context == null) {
            cacheLoaded = false;
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A null result means nothing has ever been cached.
        String cacheStr = prefs.getString(CACHE_KEY, null);
        // Defaults to 0 when absent, which makes any age check treat the cache as stale.
        cachedTime = prefs.getLong(CACHE_TIMESTAMP_KEY, 0L);

        if (cacheStr != null) {
            try {
                JSONObject root = new JSONObject(cacheStr);
                // Cleared only after the outer JSON has parsed, so an unparseable string leaves
                // the list as it was.
                userList.clear();

                JSONArray usersArray = root.optJSONArray("users");
                if (usersArray != null) {
                    for (int i = 0; i < usersArray.length(); i++) {
                        JSONObject userObj = usersArray.getJSONObject(i);
                        String uid = userObj.optString("uid");
                        String username = userObj.optString("username");
                        int inviteCount = userObj.optInt("inviteCount");
                        // optDouble yields NaN for a missing reward; the adapter's (int) cast then
                        // shows it as 0.
                        double reward = userObj.optDouble("reward");
                        userList.add(new LeaderboardUser(uid, username, inviteCount, reward));
                    }
                }

                // Restore current user info from cache
                cachedUsername = root.optString("currentUsername", "You");
                // Header values are restored as saved; the rank is kept as text, so values such as
                // "23" or "N/A" survive unchanged.
                cachedInvites = root.optInt("currentInvites", 0);
                cachedRank = root.optString("currentRank", "N/A");

                cacheLoaded = true;

            } catch (JSONException e) {
                cacheLoaded = false;
            }
        } else {
            cacheLoaded = false;
        }
    }

    /**
     * For example, a cache written 11 hours ago is 39,600,000 ms old, below 43,200,000, so it
     * counts as valid; one written 13 hours ago does not.
     */
    private boolean isCacheValid() {
        return cacheLoaded &&
                (System.currentTimeMillis() - cachedTime) < CACHE_VALIDITY_MS;
    }

    // ================= UI =================

    private void updateUIFromCache() {
        // Redraws rows from whatever userList holds now, which is empty when no cache was loaded.
        adapter.notifyDataSetChanged();

        // Update current user views from cached data
        currentUserName.setText(cachedUsername);
        currentUserInvites.setText("Invites: " + cachedInvites);
        currentUserRank.setText("Rank: " + cachedRank);
    }

    private void maybeFetchLeaderboard() {
        // With a fresh cache no network read happens in this view creation; the cached rows stay
        // until the cache ages out.
        if (!isCacheValid()) {
            loadLeaderboard();
        }
    }

    // ================= DATA =================

    private void loadLeaderboard() {
        // Reads the node once rather than registering a lasting listener, so the data is not
        // updated live while the screen is open.
        usersRef.addListenerForSingleValueEvent(
                new ValueEventListener() {

                    @Override
                    public void onDataChange(
                            DataSnapshot snapshot) {

                        // The callback can arrive after the fragment is detached; returning early
                        // keeps it from touching a missing context or views.
                        if (getContext() == null || !isAdded())
                            return;

                        // Dropped so cached rows do not mix with freshly read ones.
                        userList.clear();

                        for (DataSnapshot userSnap : snapshot.getChildren()) {
                            String uid = userSnap.getKey();
                            if (uid == null) continue;

                            String username = userSnap.child("username").getValue(String.class);
                            // dailyInvites is read as a map, and its number of children is the
                            // invite count (three children give 3); the child values are ignored.
                            Object dailyInviteObj = userSnap.child("dailyInvites").getValue();
                            int inviteCount = 0;

                            if (dailyInviteObj != null) {
                                inviteCount = ((Map<?, ?>) dailyInviteObj).size();
                            }

                            // Users with no username or with zero invites are left off the board
                            // entirely.
                            if (username != null && inviteCount > 0) {
                                userList.add(
                                        new LeaderboardUser(
                                                uid, username, inviteCount
                                        )
                                );
                            }
                        }

                        // Sort descending by inviteCount
                        Collections.sort(userList,
                                (u1, u2) -> u2.inviteCount -
                                        u1.inviteCount);

                        // Assign rewards for top 10
                        for (int i = 0; i < userList.size(); i++) {
                            // Ranks are 1-based list positions after the descending sort, so rank
                            // 1 gets 150, rank 10 gets 1, and rank 11 onward gets 0. Users with
                            // equal invite counts still get different ranks and rewards by their
                            // position in the list.
                            double reward = getRewardForRank(i + 1);
                            userList.get(i).reward = reward;
                        }

                        adapter.notifyDataSetChanged();
                        // Must run before the lines below, because the values saved to the cache
                        // are read back from the header TextViews it fills.
                        updateCurrentUserInfo();

                        // Save current user info into cache
                        String curUsername = currentUserName.getText().toString();
                        // Strips the display prefix, e.g. "Rank: 23" becomes "23" and "Rank: N/A"
                        // becomes "N/A".
                        String curRank = currentUserRank.getText().toString().replace("Rank: ", "");
                        int curInvites = 0;
                        try {
                            String inviteStr = currentUserInvites.getText().toString().replace("Invites: ", "");
                            // "Invites: 4" parses to 4; if parsing fails, curInvites stays 0.
                            curInvites = Integer.parseInt(inviteStr);
                        } catch (Exception ignored) {}

                        // Only the first ten rows are cached, but the header rank was computed
                        // over the full list and can be larger, e.g. "23".
                        saveCache(
                                userList.size() > 10 ? userList.subList(0, 10) : new ArrayList<>(userList),
                                curUsername,
                                curInvites,
                                curRank
                        );
                    }

                    @Override
                    public void onCancelled(
                            DatabaseError error) {
                        // On failure only a toast is shown; userList and the cache are untouched,
                        // so the next view creation tries again while the cache is still stale.
                        if (getContext() != null)
                            Toast.makeText(getContext(), "Failed to load leaderboard: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Scans the full ranked list, not just the ten shown rows, so a user outside the top ten still
     * sees their real rank.
     */
    private void updateCurrentUserInfo() {
        // Update UI with current user info
        for (int i = 0; i < userList.size(); i++) {
            LeaderboardUser user = userList.get(i);
            // uid is never null here: null keys were skipped during the fetch, and optString
            // returns an empty string rather than null for cached rows.
            if (user.uid.equals(currentUid)) {
                currentUserName.setText(user.username);
                currentUserInvites.setText("Invites: " + user.inviteCount);
                currentUserRank.setText("Rank: " + (i + 1));
                return;
            }
        }
        // User not found
        currentUserName.setText("You");
        // Same values as the field defaults, shown when the current uid has no row.
        currentUserInvites.setText("Invites: 0");
        currentUserRank.setText("Rank: N/A");
    }

    // ================= REWARD LOGIC =================

    private double getRewardForRank(int rank) {
        // Rewards fall from 150 to 1 across ranks 1 to 10; every other rank, including any below
        // 1, gets 0.
        switch (rank) {
            case 1:
                return 150;
            case 2:
                return 100;
            case 3:
                return 50;
            case 4:
                return 30;
            case 5:
                return 20;
            case 6:
                return 10;
            case 7:
                return 5;
            case 8:
                return 3;
            case 9:
                return 2;
            case 10:
                return 1;
            default:
                return 0;
        }
    }

    // ================= DATA MODEL =================

    static class LeaderboardUser {
        String uid;
        String username;
        int inviteCount;
        double reward;

        /**
         * Reward starts at 0 and is filled in by getRewardForRank only after sorting.
         */
        LeaderboardUser(String uid, String username, int inviteCount) {
            this(uid, username, inviteCount, 0);
        }

        LeaderboardUser(String uid, String username,
                        int inviteCount, double reward) {
            this.uid = uid;
            this.username = username;
            this.inviteCount = inviteCount;
            this.reward = reward;
        }
    }

    // ================= ADAPTER =================

    class LeaderboardAdapter
            extends RecyclerView.Adapter<LeaderboardAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(
                ViewGroup parent,
                int viewType) {

            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(
                                    R.layout.item_leaderboard,
                                    parent,
                                    false
                            );

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(
                ViewHolder holder,
                int position) {

            // position is always below 10, because getItemCount caps the count.
            LeaderboardUser user =
                    userList.get(position);

            int rank = position + 1;

            holder.usernameText
                    .setText(user.username);

            holder.inviteText
                    .setText("Invites: " +
                            user.inviteCount);

            // The (int) cast drops any fraction, so 150.0 is shown as "150 STRX".
            holder.pointsText
                    .setText((int) user.reward + " STRX");

            // Medal handling
            if (rank == 1) {
                // Every branch sets both visibilities because holders are recycled; without this,
                // a row that once showed a medal could keep it when later bound to rank 5.
                holder.medalIcon.setImageResource(R.drawable.gold_medal);
                holder.medalIcon.setVisibility(View.VISIBLE);
                holder.rankText.setVisibility(View.GONE);
            } else if (rank == 2) {
                holder.medalIcon.setImageResource(R.drawable.silver_medal);
                holder.medalIcon.setVisibility(View.VISIBLE);
                holder.rankText.setVisibility(View.GONE);
            } else if (rank == 3) {
                holder.medalIcon.setImageResource(R.drawable.bronze_medal);
                holder.medalIcon.setVisibility(View.VISIBLE);
                holder.rankText.setVisibility(View.GONE);
            } else {
                holder.rankText.setText(String.valueOf(rank));
                holder.rankText.setVisibility(View.VISIBLE);
                holder.medalIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // For example, 25 ranked users give 10 rows and 4 users give 4.
            return Math.min(userList.size(), 10);
        }

        class ViewHolder
                extends RecyclerView.ViewHolder {

            TextView rankText,
                    usernameText,
                    inviteText,
                    pointsText;

            ImageView medalIcon;

            /**
             * Child views are looked up once per holder so that binding does not search the view
             * tree again.
             */
            ViewHolder(View itemView) {
                super(itemView);

                rankText =
                        itemView.findViewById(
                                R.id.rankText
                        );

                usernameText =
                        itemView.findViewById(
                                R.id.usernameText
                        );

                inviteText =
                        itemView.findViewById(
                                R.id.invitesText
                        );

                pointsText =
                        itemView.findViewById(
                                R.id.pointsText
                        );

                medalIcon =
                        itemView.findViewById(
                                R.id.medalIcon
                        );
            }
        }
    }
}
