/*
 * Checks that the change screen opened from My info hands its edits back, and that the server then
 * knows the user by the new email. The helper change() runs the whole round trip: it captures the
 * started intent, builds the change screen from it and feeds the result intent back to
 * MainActivity.
 */
package ee.brinovik.grafitiapp;

import static ee.brinovik.grafitiapp.TestSupport.OWNER;
import static ee.brinovik.grafitiapp.TestSupport.grid;
import static ee.brinovik.grafitiapp.TestSupport.prefs;
import static ee.brinovik.grafitiapp.TestSupport.signIn;
import static ee.brinovik.grafitiapp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import ee.brinovik.grafitiapp.models.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangeUserInformationActivityTest {

    private MainActivity main;
    private MyInfoFragment myInfo;

    @Before
    public void openMyInfo() throws Exception {
        TestSupport.startServer();
        main = signIn(OWNER).get();
        main.findViewById(R.id.show_my_info).performClick();
        // Idling runs the pending fragment transaction, so findFragmentById finds MyInfoFragment.
        shadowOf(main.getMainLooper()).idle();
        myInfo = (MyInfoFragment) main.getSupportFragmentManager().findFragmentById(R.id.fram);
    }

    /** Changes name and email on the change screen that My info opens, and hands its result back. */
    private void change(String name, String email) {
        // The sign-in email must be shown before anything changes, so later checks start from a
        // known value.
        assertEquals(OWNER, myInfo.photographerEmail.getText().toString());
        myInfo.changeInformation.performClick();
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        ChangeUserInformationActivity change = Robolectric.buildActivity(ChangeUserInformationActivity.class, opened).setup().get();
        assertEquals("Mari", change.photographerName.getText().toString());
        change.photographerName.setText(name);
        change.photographerEmail.setText(email);
        change.changeInformation.performClick();
        // The change screen closes with RESULT_OK whatever the values are; any refusal shows only
        // later, as a server toast.
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, shadowOf(change).getResultIntent());
    }

    @Test
    public void changedInformationIsShownStoredSentAndAllowsAdding() {
        change("Mari Maasikas", "mari.m@example.com");

        assertEquals("Mari Maasikas", myInfo.photographerName.getText().toString());
        // The new values show in the fragment and land in preferences, which the change screen
        // itself never writes.
        assertEquals("mari.m@example.com", prefs().getString("email", null));
        // allowed becomes 1 only after the server's answer arrives, so it is polled.
        waitUntil(() -> prefs().getInt("allowed", 0) == 1);
        long end = System.currentTimeMillis() + 1000;
        // A fixed one-second pause: the condition watches only the clock, not the app.
        waitUntil(() -> System.currentTimeMillis() > end);

        // The server now knows the user by the new email: logging in again finds the same user.
        String token = prefs().getString("user_token", null);
        new UserInfo(main).logIn();
        // A fresh login stores a new token. The same user id 1 and the new name show that the
        // server matched the changed email.
        waitUntil(() -> !token.equals(prefs().getString("user_token", null)));
        assertEquals(1, prefs().getInt("user_id", 0));
        assertEquals("Mari Maasikas", prefs().getString("name", null));

        // The user's graffiti stay theirs under the new email.
        main.findViewById(R.id.show_my_grafiti).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertEquals(2, grid(main).getAdapter().getCount());

        main.findViewById(R.id.show_add_grafiti).performClick();
        shadowOf(main.getMainLooper()).idle();
        View form = main.getSupportFragmentManager().findFragmentById(R.id.fram).getView();
        // Once permission is given, the add form hides its confirm_layout.
        assertEquals(View.GONE, form.findViewById(R.id.confirm_layout).getVisibility());
    }

    @Test
    public void anEmptyEmailShowsTheServersRefusal() {
        change("Mari", "");

        // The empty email gets past the change screen, so the refusal comes as a toast from the
        // server.
        waitUntil(() -> "Name and email must not be empty".equals(ShadowToast.getTextOfLatestToast()));
    }
}
