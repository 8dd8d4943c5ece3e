/*
 * Sends a typed suggestion to the server as a "suggestion" request, refusing a blank one with a
 * toast, and closes the screen only when the server reports success.
 */
package com.wellebex.downloader;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.wellebex.asynctasks.ServerTask;
import com.wellebex.utils.AppConfig;
import com.wellebex.utils.ContentLoader2;

import org.json.JSONObject;

/**
 * Sends the user's suggestion to the server; an empty one is refused before any request.
 */
public class SuggestionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        final EditText suggestion = findViewById(R.id.et_suggestion);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a text of only spaces count as empty, so it never reaches the
                // server.
                String text = suggestion.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(SuggestionActivity.this, R.string.err_empty_suggestion, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The values fill buildRequest's keys in order: id, type, search and password go
                // empty, name and email come from the login, message is the text and user_id is
                // the user's id.
                new ServerTask(ContentLoader2.buildRequest("suggestion", 0, "", "", "", AppConfig.userName,
                        AppConfig.userEmail, "", text, AppConfig.userId)) {
                    @Override
                    protected void onReply(String status, JSONObject reply) {
                        Toast.makeText(SuggestionActivity.this, reply.optString("message", getString(R.string.err_server)), Toast.LENGTH_SHORT).show();
                        // Any other status keeps the screen and its text, so the user can send
                        // again.
                        if (status.equals("1")) {
                            finish();
                        }
                    }
                }.execute();
            }
        });
    }
}
