/*
 * Opens one picture full screen: the data Uri of the launching intent goes straight to Picasso,
 * which loads it into the full_image view with no placeholder.
 */
package ee.brinovik.grafitiapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows the picture at the intent's data Uri full screen. Without data Picasso loads nothing.
 */
public class FullScreenImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        Picasso.with(this).load(getIntent().getData()).into((ImageView) findViewById(R.id.full_image));
    }
}
