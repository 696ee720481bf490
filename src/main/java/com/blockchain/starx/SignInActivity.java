/*
 * Checks both fields locally, then calls Firebase Auth email and password sign-in, keeping the
 * button disabled until the result arrives. On success MainActivity replaces the whole task. On
 * failure a generic message appears and the user stays here.
 */
package com.blockchain.starx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Signs a user in with email and password, then opens MainActivity as the only activity. It is
 * also the way to ForgotPasswordActivity.
 */
public class SignInActivity extends AppCompatActivity {
    private EditText emailEditText, passwordEditText;
    private Button signInButton;
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        emailEditText = findViewById(R.id.emailEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        signInButton = findViewById(R.id.signInButton);
        TextView forgotPassword = findViewById(R.id.forgotPassword);
        mAuth = FirebaseAuth.getInstance();

        forgotPassword.setOnClickListener(v ->
                startActivity(new Intent(this, ForgotPasswordActivity.class)));
        signInButton.setOnClickListener(v -> signIn());
    }

    private void signIn() {
        // Only the email is trimmed; the password is sent exactly as typed, including any leading
        // or trailing spaces.
        String email = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        // Blank input is rejected before any network call, so the button is never disabled for it.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "Please enter your email and password.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Disabled so a second tap cannot start a parallel sign-in while the first is pending.
        signInButton.setEnabled(false);
        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(task -> {
                    // Re-enabled before the branch, on both outcomes, so a failed attempt leaves
                    // the button usable for a retry.
                    signInButton.setEnabled(true);
                    if (task.isSuccessful()) {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        // The task's exception is not shown; every kind of failure gets this same
                        // message.
                        Toast.makeText(this, "Sign in failed. Check your email and password.", Toast.LENGTH_LONG).show();
                    }
                });
    }
}
