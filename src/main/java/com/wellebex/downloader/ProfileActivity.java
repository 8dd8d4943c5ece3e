/*
 * Fills the name and e-mail views once, in onCreate, from AppConfig. LoginActivity sets those
 * values on a successful login, and later changes show only when this screen is created again.
 */
package com.wellebex.downloader;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellebex.utils.AppConfig;

/**
 * Shows the logged-in user's name and e-mail.
 */
public class ProfileActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ((TextView) findViewById(R.id.tv_profile_name)).setText(AppConfig.userName);
        ((TextView) findViewById(R.id.tv_profile_email)).setText(AppConfig.userEmail);
    }
}
