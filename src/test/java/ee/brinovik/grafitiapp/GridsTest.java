/*
 * Tests the two graffiti grids, the all-graffiti one shown after sign-in and the user's own,
 * against the test server. It covers searching, opening details, reloading after a result,
 * skipping odd answer entries, leaving early, an empty answer and the static bitmap helper. Grids
 * are found through TestSupport.grid and answers are awaited by polling, while two tests replace
 * the server's answers with intercept.
 */
package ee.brinovik.grafitiapp;

import static ee.brinovik.grafitiapp.TestSupport.OWNER;
import static ee.brinovik.grafitiapp.TestSupport.grid;
import static ee.brinovik.grafitiapp.TestSupport.prefs;
import static ee.brinovik.grafitiapp.TestSupport.signIn;
import static ee.brinovik.grafitiapp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SearchView;

import ee.brinovik.grafitiapp.models.Model;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GridsTest {

    @Before
    public void startServer() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Searches depth-first for the first SearchView under a view; a leaf or a subtree with no
     * match gives null.
     */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theSearchViewNarrowsTheGridAndATapOpensDetailsWhoseResultReloadsIt() {
        MainActivity main = signIn(OWNER).get();
        GridView grid = grid(main);
        assertEquals(4, grid.getAdapter().getCount());
        // The search view may not be in the window yet when sign-in returns, so it is polled for.
        waitUntil(() -> searchView(main.getWindow().getDecorView()) != null);
        SearchView search = searchView(main.getWindow().getDecorView());

        // Upper-case TALLINN keeps two of the four, so the filter ignores case.
        search.setQuery("TALLINN", false);
        assertEquals(2, grid.getAdapter().getCount());
        search.setQuery("meri", false);
        assertEquals("Meri", ((Model) grid.getAdapter().getItem(0)).getTitle());
        // Clearing the query brings back all four.
        search.setQuery("", false);
        assertEquals(4, grid.getAdapter().getCount());

        // Position 2 carries graffiti id 3, so the intent's id comes from the item, not the
        // position.
        grid.performItemClick(null, 2, 2);
        ShadowActivity.IntentForResult details = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GrafitiInfoActivity.class.getName(), details.intent.getComponent().getClassName());
        assertEquals(3, details.intent.getIntExtra("grafiti_id", 0));
        // The details intent carries the stored token and login type 1, which the details screen's
        // headers read.
        assertEquals(prefs().getString("user_token", null), details.intent.getStringExtra("user_token"));
        assertEquals(1, details.intent.getIntExtra("type", 0));

        Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.fram);
        shadowOf(main).receiveResult(details.intent, Activity.RESULT_OK, null);
        shadowOf(main.getMainLooper()).idle();
        Fragment after = main.getSupportFragmentManager().findFragmentById(R.id.fram);
        assertTrue(after instanceof GrafitiFragment);
        // RESULT_OK swaps in a new GrafitiFragment instead of refreshing the old one's adapter.
        assertNotSame(before, after);
        assertEquals(4, grid(main).getAdapter().getCount());

        main.getSupportFragmentManager().popBackStackImmediate();
        // The reload was added to the back stack, so popping it shows the original instance again.
        assertSame(before, main.getSupportFragmentManager().findFragmentById(R.id.fram));
        assertEquals(4, grid(main).getAdapter().getCount());
    }

    @Test
    public void myGridShowsOnlyMyGraffitiAndStoresTheToken() {
        MainActivity main = signIn(OWNER).get();
        String token = prefs().getString("user_token", null);
        main.findViewById(R.id.show_my_grafiti).performClick();
        shadowOf(main.getMainLooper()).idle();

        GridView grid = grid(main);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Armastus on kõik", ((Model) grid.getAdapter().getItem(1)).getTitle());
        // Loading the user's grid stores the token from its answer, so the preference changes.
        assertNotEquals(token, prefs().getString("user_token", null));
        grid.performItemClick(null, 1, 1);
        Intent details = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(2, details.getIntExtra("grafiti_id", 0));

        shadowOf(main).receiveResult(details, Activity.RESULT_OK, null);
        shadowOf(main.getMainLooper()).idle();
        // After the result and again after popping back, the user's grid still holds its two
        // graffiti.
        assertEquals(2, grid(main).getAdapter().getCount());
        main.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(2, grid(main).getAdapter().getCount());
    }

    @Test
    public void aTopLevelValueThatIsNoGraffitiIsSkipped() throws Exception {
        // One graffiti under "0" plus a top-level kokku count that is not an object; only the
        // object becomes a grid item.
        String meri = "{\"0\":{\"id\":4,\"grafititekst\":\"Meri\",\"koht\":\"Pärnu\",\"pilt\":\"\",\"user_token\":\"t\"},\"kokku\":1}";
        TestSupport.intercept("/Graffiti-test/api/grafitid/", exchange -> TestSupport.reply(exchange, meri));
        // Both grids get the same answer, so each must skip kokku.
        TestSupport.intercept("/Graffiti-test/api/kasutaja/1/grafitid", exchange -> TestSupport.reply(exchange, meri));
        MainActivity main = signIn(OWNER).get();
        assertEquals(1, grid(main).getAdapter().getCount());

        main.findViewById(R.id.show_my_grafiti).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertEquals("Meri", ((Model) grid(main).getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void leavingTheGridsBeforeTheirAnswersComeIsHarmless() {
        MainActivity main = signIn(OWNER).get();
        main.findViewById(R.id.show_my_grafiti).performClick();
        // Both clicks are queued before the loop idles, so the user's grid is left before its
        // answer arrives.
        main.findViewById(R.id.show_add_grafiti).performClick();
        shadowOf(main.getMainLooper()).idle();

        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);
        // After 1.5 s the late answers must not have crashed or replaced the add form.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fram) instanceof AddGrafitiFragment);
    }

    @Test
    public void anEmptyAnswerShowsTheNoGraffitiToast() {
        // This user has no graffiti, so the user's grid gets an empty answer.
        MainActivity main = signIn("nobody@example.com").get();
        main.findViewById(R.id.show_my_grafiti).performClick();

        waitUntil(() -> main.getString(R.string.no_grafities).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bitmapsComeFromServedPicturesAndNullFromABadAddress() {
        // Both grid fragments provide the static downloader: a served picture decodes 160 px wide,
        // and a missing one gives null instead of throwing.
        Bitmap picture = GrafitiFragment.getBitmapFromURL("https://api.graffiti.example/Graffiti-test/pildid/1/0.png");
        assertNotNull(picture);
        assertEquals(160, picture.getWidth());
        assertNull(MyGrafitiFragment.getBitmapFromURL("https://api.graffiti.example/Graffiti-test/pildid/none.png"));
    }
}
