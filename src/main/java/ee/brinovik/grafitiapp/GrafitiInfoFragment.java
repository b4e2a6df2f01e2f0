/*
 * Shows one graffiti's details from the fragment's arguments. Text values go straight into views
 * bound by ButterKnife. Up to three image URIs are opened through the content resolver, decoded,
 * turned upright according to their EXIF orientation, and shown. The three image views are then
 * given one width derived from the screen width. Everything after binding is skipped when the
 * fragment has no arguments.
 */
package ee.brinovik.grafitiapp;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;

public class GrafitiInfoFragment extends Fragment {

    @BindView(R.id.add_grafiti_title) TextView title;
    @BindView(R.id.grafiti_date) TextView date;
    @BindView(R.id.grafiti_place) TextView place;
    @BindView(R.id.grafiti_author) TextView author;
    @BindView(R.id.grafiti_information) TextView info;
    @BindView(R.id.grafiti_translation) TextView trans;
    @BindView(R.id.pic1) ImageView pic1;
    @BindView(R.id.pic2) ImageView pic2;
    @BindView(R.id.pic3) ImageView pic3;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_grafiti_info, container, false);
        // Binding must come before the setText calls, which use the bound fields.
        ButterKnife.bind(this, view);
        // Võta väärtused bundle-st ja pane ekraanile
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing title, place or date shows as empty text, while a missing author, info or
            // translation shows a dash.
            String titleTxt = bundle.getString("title", "");
            String placeTxt = bundle.getString("place", "");
            String dateTxt = bundle.getString("date", "");
            String authorTxt = bundle.getString("author", "-");
            String infoTxt = bundle.getString("info", "-");
            String translationTxt = bundle.getString("translation", "-");
            title.setText(titleTxt);
            date.setText(dateTxt);
            place.setText(placeTxt);
            author.setText(authorTxt);
            info.setText(infoTxt);
            trans.setText(translationTxt);
            // One try block covers all three images, so a failure on one image skips the images
            // after it while images already set stay shown.
            try {
            String img1Txt = bundle.getString("img1", "");
            String img2Txt = bundle.getString("img2", "");
            String img3Txt = bundle.getString("img3", "");
            Bitmap bitmap1, bitmap2, bitmap3;
                // An empty string means there is no image for that slot.
                if (!img1Txt.isEmpty()){
                    Uri picture1 = Uri.parse(img1Txt);
                    InputStream inputStream1 = getActivity().getContentResolver().openInputStream(picture1);
                    bitmap1 = BitmapFactory.decodeStream(inputStream1);
                    inputStream1.close();
                    // The rotation reads EXIF data from a file path resolved from the URI, after
                    // the stream has been decoded and closed.
                    bitmap1 = rotatePicture(bitmap1, picture1);
                    pic1.setImageBitmap(bitmap1);
                }
                if (!img2Txt.isEmpty()){
                    Uri picture2 = Uri.parse(img2Txt);
                    InputStream inputStream2 = getActivity().getContentResolver().openInputStream(picture2);
                    bitmap2 = BitmapFactory.decodeStream(inputStream2);
                    inputStream2.close();
                    bitmap2 = rotatePicture(bitmap2, picture2);
                    pic2.setImageBitmap(bitmap2);
                }

                if (!img3Txt.isEmpty()){
                    Uri picture3 = Uri.parse(img3Txt);
                    InputStream inputStream3 = getActivity().getContentResolver().openInputStream(picture3);
                    bitmap3 = BitmapFactory.decodeStream(inputStream3);
                    inputStream3.close();
                    bitmap3 = rotatePicture(bitmap3, picture3);
                    pic3.setImageBitmap(bitmap3);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            // Võtan ekraani suuruse arvesse piltide suuruse määramisel
            int measureWidth;

            Point size = new Point();
            WindowManager w = getActivity().getWindowManager();

            // getSize exists from HONEYCOMB on; older versions read the width from
            // Display.getWidth.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                w.getDefaultDisplay().getSize(size);
                measureWidth = size.x;
            }
            else
            {
                Display d = w.getDefaultDisplay();
                measureWidth = d.getWidth();
            }
            // Width per image is the screen width minus 92, divided by three, minus 40. For
            // example, a 1080 px wide screen gives (1080-92)/3 = 329 with integer division, and
            // 329-40 = 289 px.
            int pildiSuurus = ((measureWidth-92)/3) - 40;
            pic2.getLayoutParams().width = pildiSuurus;
            pic2.requestLayout();
            pic1.getLayoutParams().width = pildiSuurus;
            pic1.requestLayout();
            pic3.getLayoutParams().width = pildiSuurus;
            pic3.requestLayout();
        }
        return view;
    }

    /**
     * Returns bi rotated by 90, 180 or 270 degrees when the file's EXIF orientation says so. For
     * any other value it returns bi itself, including flipped orientations and a missing tag,
     * which reads as 0.
     */
    public Bitmap rotatePicture(Bitmap bi, Uri shownImage) throws URISyntaxException, IOException {
        Bitmap bitmap = null;
        String fileUrl = getImageFilePath(getActivity(), shownImage);
        ExifInterface exif = new ExifInterface(fileUrl);

        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);


        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                bitmap = rotateImage(bi, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                bitmap = rotateImage(bi, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                bitmap = rotateImage(bi, 270);
                break;
            default:
                bitmap = bi;
                break;
        }
        return bitmap;
    }

    /**
     * Builds a new bitmap by drawing source through a rotation matrix with filtering on. For 90 or
     * 270 degrees the width and height swap, e.g. 400x300 becomes 300x400.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }
    /**
     * Resolves the URI to a file path through PathUtil, because ExifInterface here is opened by
     * path.
     */
    public String getImageFilePath(Context context, Uri uri) throws URISyntaxException {
        return PathUtil.getPath(context, uri);
    }
}
