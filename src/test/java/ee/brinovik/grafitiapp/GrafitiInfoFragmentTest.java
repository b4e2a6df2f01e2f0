/*
 * Shows GrafitiInfoFragment in a bare Activity with arguments built by hand, and checks its texts
 * and picture views. One test writes a real JPEG with an EXIF rotation to a temporary file and
 * passes its file Uri; the other passes no arguments at all.
 */
package ee.brinovik.grafitiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GrafitiInfoFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private GrafitiInfoFragment show(Bundle arguments) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        GrafitiInfoFragment fragment = new GrafitiInfoFragment();
        fragment.setArguments(arguments);
        // The fragment goes through the framework FragmentManager, and commitNow makes its views
        // exist before show returns.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void showsTheTextsAndThePictureTurnedByItsExifOrientation() throws Exception {
        File jpeg = folder.newFile("turned.jpg");
        // A 40 by 20 landscape image; with the rotation tag added next, the fragment should show
        // it 20 wide and 40 high.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Bundle arguments = new Bundle();
        arguments.putString("title", "Vabadus");
        arguments.putString("place", "Tallinn");
        arguments.putString("img1", Uri.fromFile(jpeg).toString());

        GrafitiInfoFragment fragment = show(arguments);

        assertEquals("Vabadus", ((TextView) fragment.getView().findViewById(R.id.add_grafiti_title)).getText().toString());
        assertEquals("Tallinn", fragment.place.getText().toString());
        // No author argument was given, so the fragment shows a dash.
        assertEquals("-", fragment.author.getText().toString());
        Bitmap shown = ((BitmapDrawable) fragment.pic1.getDrawable()).getBitmap();
        // Width and height are swapped, which shows that the 90 degree turn was applied.
        assertEquals(20, shown.getWidth());
        assertEquals(40, shown.getHeight());
    }

    @Test
    public void withoutPicturesTheImageViewsStayAsTheyWere() {
        GrafitiInfoFragment fragment = show(new Bundle());

        assertEquals("", fragment.title.getText().toString());
        // With no img arguments nothing is set on the picture views, so they have no drawable.
        assertNull(fragment.pic1.getDrawable());
        assertNull(fragment.pic3.getDrawable());
    }
}
