/*
 * Shows the signed-in account. The email comes straight from Firebase Auth, while the name and
 * invitation code come from one read of the Realtime Database node users/<uid>. Logout signs out
 * first and then starts the sign-in screen.
 */
package com.blockchain.starx;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Profile: the signed-in user's name (fullName, else username), email and invitation code, the
 * username that ShareFragment shares. Logging out returns to SignInActivity as the only activity.
 */
public class AccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        TextView nameText = findViewById(R.id.name_text);
        TextView emailText = findViewById(R.id.email_address_text);
        TextView invitationCodeText = findViewById(R.id.invitation_code_text);

        findViewById(R.id.back_arrow).setOnClickListener(v -> finish());
        // Sign-out runs before the intent, so the sign-in screen opens with no current user;
        // CLEAR_TASK also removes this screen, so Back cannot return to it.
        findViewById(R.id.logout_button).setOnClickListener(v -> {
            FirebaseAuth.getInstance().signOut();
            Intent intent = new Intent(this, SignInActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        emailText.setText(user.getEmail());
        // This is a single get, not a listener, so the name and code do not follow later edits to
        // the node while the screen is open.
        FirebaseDatabase.getInstance().getReference("users").child(user.getUid()).get()
                .addOnSuccessListener(snapshot -> {
                    String fullName = snapshot.child("fullName").getValue(String.class);
                    String username = snapshot.child("username").getValue(String.class);
                    // A missing or empty fullName falls back to username; if both are missing, the
                    // text is set to null, which a TextView shows as blank.
                    nameText.setText(fullName != null && !fullName.isEmpty() ? fullName : username);
                    // With no fullName, this view and the name view show the same text.
                    invitationCodeText.setText(username);
                });
    }
}
