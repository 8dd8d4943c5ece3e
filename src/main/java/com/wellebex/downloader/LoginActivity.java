/*
 * On a tap it trims the e-mail, keeps the password exactly as typed, and posts a login request
 * with both as the last arguments. A reply with status "1" and at least one entry under "items"
 * counts as success. The first entry's id, name and email are then copied into AppConfig, isLogged
 * is set and the activity closes. Any other reply, including a failed request, shows the reply's
 * message or the err_server text.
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Logs the user in with e-mail and password; an empty field is refused before any request, and a
 * refused login shows the server's message and stays.
 */
public class LoginActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        final EditText email = findViewById(R.id.et_email);
        final EditText password = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = email.getText().toString().trim();
                // The password is not trimmed, so leading or trailing spaces are part of it.
                String secret = password.getText().toString();
                if (address.isEmpty() || secret.isEmpty()) {
                    Toast.makeText(LoginActivity.this, R.string.err_empty_fields, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each tap starts a new task, so repeated taps send repeated requests.
                new ServerTask(ContentLoader2.buildRequest("login", 0, "", "", "", "", address, secret)) {
                    @Override
                    protected void onReply(String status, JSONObject reply) {
                        JSONArray users = reply.optJSONArray("items");
                        // Both a "1" status and a non-empty items array are needed; a "1" with no
                        // user is treated as a refusal.
                        if (status.equals("1") && users != null && users.length() > 0) {
                            JSONObject user = users.optJSONObject(0);
                            AppConfig.isLogged = true;
                            AppConfig.userId = user.optString("id");
                            AppConfig.userName = user.optString("name");
                            AppConfig.userEmail = user.optString("email");
                            finish();
                        } else {
                            // err_server is shown when the reply has no message, as with the empty
                            // reply of a failed request.
                            Toast.makeText(LoginActivity.this, reply.optString("message", getString(R.string.err_server)), Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
            }
        });
    }
}
