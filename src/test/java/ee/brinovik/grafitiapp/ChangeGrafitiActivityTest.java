/*
 * Drives the edit screen against the test server. The owner's first graffiti is opened, the intent
 * from its edit button starts ChangeGrafitiActivity, and saving is checked both when the server
 * accepts and when it refuses.
 */
package ee.brinovik.grafitiapp;

import static ee.brinovik.grafitiapp.TestSupport.OWNER;
import static ee.brinovik.grafitiapp.TestSupport.openDetails;
import static ee.brinovik.grafitiapp.TestSupport.prefs;
import static ee.brinovik.grafitiapp.TestSupport.signIn;
import static ee.brinovik.grafitiapp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangeGrafitiActivityTest {

    private GrafitiInfoActivity details;
    private Intent opened;
    private ChangeGrafitiActivity change;

    @Before
    public void openTheEditScreen() throws Exception {
        TestSupport.startServer();
        details = openDetails(signIn(OWNER).get(), 0).get();
        details.edit.performClick();
        opened = shadowOf(details).getNextStartedActivityForResult().intent;
        // Building from the captured intent gives the edit screen the same graffiti id, tokens and
        // login type that the details screen passed.
        change = Robolectric.buildActivity(ChangeGrafitiActivity.class, opened).setup().get();
        // The load is asynchronous, so the assertions wait until the title is filled.
        waitUntil(() -> change.grafitiTitle.length() > 0);
        assertEquals("Vabadus", change.grafitiTitle.getText().toString());
        assertEquals("12.05.2017", change.grafitiDate.getText().toString());
        assertEquals("Edward von Lõngus", change.grafitiAuthor.getText().toString());
    }

    @Test
    public void savedChangesShowOnTheDetailsScreenReloadedWithTheStoredToken() throws Exception {
        change.grafitiTitle.setText("Vabadus ja rahu");
        change.grafitiTranslation.setText("Freedom and peace");
        change.findViewById(R.id.save_grafiti).performClick();
        waitUntil(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());

        // Registered after the save, so only the requests of the details reload are recorded.
        List<String> sent = new CopyOnWriteArrayList<>();
        TestSupport.intercept("/Graffiti-test/api/grafiti/", exchange -> {
            sent.add(exchange.getRequestHeaders().getFirst("Authorization"));
            TestSupport.passOn(exchange);
        });
        // This is the token the save stored, and the reload must send it.
        String token = prefs().getString("user_token", null);
        shadowOf(details).receiveResult(opened, Activity.RESULT_OK, null);
        waitUntil(() -> details.title.getText().toString().equals("Vabadus ja rahu"));
        assertEquals("Bearer " + token, sent.get(0));
        assertEquals("Freedom and peace", details.trans.getText().toString());
        // The date was not edited, so it must come back unchanged.
        assertEquals("12.05.2017", details.date.getText().toString());
    }

    @Test
    public void anEmptyTitleShowsTheRefusalAndKeepsTheScreenOpen() {
        change.grafitiTitle.setText("");
        change.findViewById(R.id.save_grafiti).performClick();

        // The refusal text is the server's teade, and the else branch keeps the screen open.
        waitUntil(() -> "The title must not be empty".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
    }
}
