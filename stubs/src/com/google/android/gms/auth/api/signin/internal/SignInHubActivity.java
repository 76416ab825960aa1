/* Stand-in for Google Sign-In (play-services-auth), written from its callers in org.cocos2dx.plugin. */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.security.SecureRandom;

/**
 * The sign-in screen. It signs in the device's Google user (an id made once per install) and
 * answers RESULT_OK with the account; the ID token is the same for each sign-in of that user
 * with that client id.
 */
public class SignInHubActivity extends Activity {

    public static final String EXTRA_CLIENT_ID = "client_id";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final String EXTRA_DISPLAY_NAME = "display_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("google_sign_in_stand_in", Context.MODE_PRIVATE);
        String id = sp.getString("id", null);
        if (id == null) {
            id = "1" + Math.abs(new SecureRandom().nextLong() % 100000000000000000L);
            sp.edit().putString("id", id).commit();
        }
        String clientId = getIntent().getStringExtra(EXTRA_CLIENT_ID);
        Intent data = new Intent();
        data.putExtra(EXTRA_ID, id);
        data.putExtra(EXTRA_ID_TOKEN, clientId == null ? null : "google-id-token." + clientId + "." + id);
        data.putExtra(EXTRA_DISPLAY_NAME, "Google User " + id.substring(id.length() - 4));
        setResult(RESULT_OK, data);
        finish();
    }
}
