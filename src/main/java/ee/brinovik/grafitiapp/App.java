/*
 * Runs when the process starts, before any activity, so the Facebook SDK has its context ahead of
 * every screen.
 */
package ee.brinovik.grafitiapp;

import android.app.Application;

import com.facebook.FacebookSdk;

/**
 * Starts the Facebook SDK once, since UserInfo shows its toasts and reads its headers through the
 * SDK's application context.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(this);
    }
}
