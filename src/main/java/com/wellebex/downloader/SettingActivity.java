/*
 * Lists every entry of AppConfig.appDetails as a "key: value" line in one text view; when no
 * details have been loaded, the text stays empty.
 */
package com.wellebex.downloader;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellebex.utils.AppConfig;

import java.util.Iterator;

/**
 * Shows the app details that ContentLoader loaded from the server.
 */
public class SettingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        StringBuilder details = new StringBuilder();
        // Keys come in the order the JSON object's iterator gives them, and optString writes a
        // number or nested value as its text.
        for (Iterator<String> keys = AppConfig.appDetails.keys(); keys.hasNext(); ) {
            String key = keys.next();
            details.append(key).append(": ").append(AppConfig.appDetails.optString(key)).append('\n');
        }
        ((TextView) findViewById(R.id.tv_details)).setText(details);
    }
}
