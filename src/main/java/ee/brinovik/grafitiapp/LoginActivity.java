/*
 * Decides at launch whether sign-in is needed. A stored token skips straight to MainActivity;
 * otherwise the login layout's two buttons sign in with the chosen provider type. Signing in
 * stores an access token with the typed name and email, starts the server login and opens the main
 * screen.
 */
package ee.brinovik.grafitiapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import ee.brinovik.grafitiapp.models.UserInfo;

import stubs.SignIn;

/**
 * The launcher. With a stored access token it goes straight on to the main screen; otherwise it
 * signs in with Facebook or Google, stores the login data and logs in to the server.
 */
public class LoginActivity extends AppCompatActivity {

    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = new UserInfo(this);
        if (userInfo.getToken() != null) {
            openMainScreen();
            // Returning here skips setContentView, so the login layout is never inflated on this
            // path.
            return;
        }
        setContentView(R.layout.activity_login);
        findViewById(R.id.facebook_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn(UserInfo.FACEBOOK_LOGIN);
            }
        });
        findViewById(R.id.google_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn(UserInfo.GOOGLE_LOGIN);
            }
        });
    }

    private void signIn(int type) {
        String name = ((EditText) findViewById(R.id.login_name)).getText().toString();
        String email = ((EditText) findViewById(R.id.login_email)).getText().toString();
        UserInfo.saveAccessToken(SignIn.accessToken(type, email));
        // The user id starts at 0, and both saves are done before logIn runs.
        UserInfo.saveUserInfo(name, email, type, 0);
        userInfo.logIn();
        openMainScreen();
    }

    private void openMainScreen() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen, so Back from the main screen does not lead to the login
        // screen.
        finish();
    }
}
