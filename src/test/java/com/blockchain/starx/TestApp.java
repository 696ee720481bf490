/*
 * Static helpers shared by the Robolectric tests: they sign in through FirebaseAuth, reach a
 * user's record under users in the Realtime Database, start MainActivity and idle the main looper
 * so posted work and listeners run. The helpers that start the activity, pick a drawer item or
 * read a value idle before they return, so callers can read the result at once.
 */
package com.blockchain.starx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Drives the app as a user does: signs in, starts MainActivity, picks drawer items. */
final class TestApp {
    private TestApp() {}

    /** Signs in a user of its own (each test takes another email) and returns the uid. */
    static String signIn(String email) {
        // Every user gets the password secret; the uid is read right after the call without
        // idling, so it is right only when sign-in completes within the call.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret");
        return FirebaseAuth.getInstance().getUid();
    }

    static DatabaseReference user(String uid) {
        return FirebaseDatabase.getInstance().getReference("users").child(uid);
    }

    static MainActivity start() {
        return launch().get();
    }

    /** Starts MainActivity and keeps its controller, for a test that pauses or leaves it. */
    static ActivityController<MainActivity> launch() {
        // setup drives the activity through create, start, resume and visible; the idle then runs
        // the work those steps posted.
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    static void openDrawerItem(MainActivity main, int itemId) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction runs the item's handler as if it had been chosen in the drawer,
        // and flags 0 asks for no extra behaviour.
        nav.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    static Fragment shown(MainActivity main) {
        // Returns whatever fragment sits in the container now, or null before one is added.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static Object read(DatabaseReference ref) {
        // A one-element array lets the lambda store the value; it stays null when the read has not
        // succeeded by the time idle returns, or when the node is absent.
        Object[] value = new Object[1];
        ref.get().addOnSuccessListener(snapshot -> value[0] = snapshot.getValue());
        idle();
        return value[0];
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
