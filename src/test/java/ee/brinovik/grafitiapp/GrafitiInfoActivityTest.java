/*
 * Exercises the details screen against the test server for three graffiti: the owner's at grid
 * position 0, another user's at 2 and the owner's at 1. The helpers read what an ImageView shows,
 * find the resource behind an icon and run the two-step delete with its confirmation dialog. Each
 * test signs in, opens the details at a grid position and polls with waitUntil for the network
 * answers.
 */
package ee.brinovik.grafitiapp;

import static ee.brinovik.grafitiapp.TestSupport.OWNER;
import static ee.brinovik.grafitiapp.TestSupport.grid;
import static ee.brinovik.grafitiapp.TestSupport.openDetails;
import static ee.brinovik.grafitiapp.TestSupport.signIn;
import static ee.brinovik.grafitiapp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GrafitiInfoActivityTest {

    @Before
    public void startServer() throws Exception {
        TestSupport.startServer();
    }

    /** True once Picasso has put a served picture (160 px wide), not the placeholder, into view. */
    private static boolean showsServedPicture(ImageView view) {
        Drawable drawable = view.getDrawable();
        // A null drawable fails the instanceof check, so a view that is still empty counts as not
        // loaded.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 160;
    }

    private static int iconOf(ImageView view) {
        // Icons are compared by the resource they were created from, since Drawable offers no
        // equality to use.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void confirmDelete(GrafitiInfoActivity details) {
        details.delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the click posted to the main thread.
        shadowOf(details.getMainLooper()).idle();
    }

    @Test
    public void ownGraffitiShowsItsTextsPicturesEditAndDeleteAndAThumbnailOpensFullScreen() {
        MainActivity main = signIn(OWNER).get();
        GrafitiInfoActivity details = openDetails(main, 0).get();

        assertEquals("Vabadus", details.title.getText().toString());
        assertEquals("12.05.2017", details.date.getText().toString());
        assertEquals("Edward von Lõngus", details.author.getText().toString());
        assertEquals("Mari Maasikas", details.photographer.getText().toString());
        assertEquals("Freedom", details.trans.getText().toString());
        assertEquals(View.VISIBLE, details.edit.getVisibility());
        assertEquals(View.VISIBLE, details.delete.getVisibility());
        waitUntil(() -> showsServedPicture(details.pic3));

        details.pic2.performClick();
        Intent fullScreen = shadowOf(details).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), fullScreen.getComponent().getClassName());
        // The second thumbnail passes its picture URL, ending in 1.png, as the intent's data Uri
        // rather than as an extra.
        assertEquals("https://api.graffiti.example/Graffiti-test/pildid/1/1.png", fullScreen.getDataString());
        FullScreenImageActivity picture = Robolectric.buildActivity(FullScreenImageActivity.class, fullScreen).setup().get();
        waitUntil(() -> showsServedPicture(picture.findViewById(R.id.full_image)));
        // A full-screen activity with no intent data must also start without error.
        Robolectric.buildActivity(FullScreenImageActivity.class).setup();

        details.onSupportNavigateUp();
        // Up navigation finishes the details screen.
        assertTrue(details.isFinishing());
    }

    @Test
    public void someoneElsesGraffitiHidesEditAndDeleteAndTheFavouriteTogglesTwice() {
        MainActivity main = signIn(OWNER).get();
        GrafitiInfoActivity details = openDetails(main, 2).get();

        assertEquals("Ärka üles", details.title.getText().toString());
        assertEquals("", details.author.getText().toString());
        // Position 2 belongs to another user, so edit and delete stay hidden.
        assertEquals(View.GONE, details.edit.getVisibility());
        assertEquals(View.GONE, details.delete.getVisibility());
        assertEquals(R.drawable.ic_favourite_border, iconOf(details.favourite));

        // Each tap waits for isFavourite to flip before checking that the icon followed it.
        details.favourite.performClick();
        waitUntil(() -> details.isFavourite);
        assertEquals(R.drawable.ic_favourite, iconOf(details.favourite));
        details.favourite.performClick();
        waitUntil(() -> !details.isFavourite);
        assertEquals(R.drawable.ic_favourite_border, iconOf(details.favourite));
    }

    @Test
    public void deletingAfterConfirmingClosesWithResultOkAndTheGridReloads() {
        MainActivity main = signIn(OWNER).get();
        GrafitiInfoActivity details = openDetails(main, 1).get();
        // A second details screen for the same graffiti, loaded before the first one deletes it.
        GrafitiInfoActivity second = Robolectric.buildActivity(GrafitiInfoActivity.class, details.getIntent()).setup().get();
        // Once its delete button is visible, its own load has finished while the graffiti still
        // existed.
        waitUntil(() -> second.delete.getVisibility() == View.VISIBLE);

        confirmDelete(details);
        waitUntil(details::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        shadowOf(main).receiveResult(details.getIntent(), Activity.RESULT_OK, null);
        shadowOf(main.getMainLooper()).idle();
        // Four graffiti less the deleted one leave three in the reloaded grid.
        assertEquals(3, grid(main).getAdapter().getCount());

        confirmDelete(second);
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);
        // Deleting the already removed graffiti must not close the second screen; the 1.5 s wait
        // gives the failed request time to come back.
        assertFalse(second.isFinishing());
    }
}
