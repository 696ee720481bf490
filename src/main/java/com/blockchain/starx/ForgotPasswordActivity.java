/*
 * Sends a Firebase password reset email to the address typed on this screen and reports the
 * outcome with a toast.
 */
package com.blockchain.starx;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;

public class ForgotPasswordActivity extends Activity {
    private EditText emailEditText;
    private Button resetPasswordButton;
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        emailEditText = findViewById(R.id.emailEditText);
        // The layout's button has the id getOtpButton; its label is replaced with "Reset Password"
        // here.
        resetPasswordButton = findViewById(R.id.getOtpButton);
        mAuth = FirebaseAuth.getInstance();
        resetPasswordButton.setText("Reset Password");
        resetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before the check, so input made only of spaces counts as empty and no
                // request is sent.
                String email = emailEditText.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    Toast.makeText(ForgotPasswordActivity.this, "Please enter your registered email.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The request runs asynchronously, and every failure reason gets the same toast.
                mAuth.sendPasswordResetEmail(email)
                        .addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                Toast.makeText(ForgotPasswordActivity.this, "Password reset email sent. Check your inbox.", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(ForgotPasswordActivity.this, "Failed to send reset email. Check your email and try again.", Toast.LENGTH_LONG).show();
                            }
                        });
            }
        });
    }
}
