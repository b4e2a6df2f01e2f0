/*
 * Switches the content area between the all-graffiti grid, the user's grid, the add form and the
 * info screen; each button creates a fresh fragment that replaces the current one. Logging out
 * clears the token before reopening LoginActivity, whose start-up check then shows the sign-in
 * buttons instead of skipping ahead.
 */
package ee.brinovik.grafitiapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import ee.brinovik.grafitiapp.models.UserInfo;

/**
 * Hosts the four fragments in R.id.fram, one button each, and logs out.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.show_all_grafiti).setOnClickListener(this);
        findViewById(R.id.show_my_grafiti).setOnClickListener(this);
        findViewById(R.id.show_add_grafiti).setOnClickListener(this);
        findViewById(R.id.show_my_info).setOnClickListener(this);
        findViewById(R.id.log_out).setOnClickListener(this);
        // On recreation the fragment manager restores the shown fragment itself, so the grid is
        // added only on a first start.
        if (savedInstanceState == null) {
            show(new GrafitiFragment());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.show_all_grafiti:
                show(new GrafitiFragment());
                break;
            case R.id.show_my_grafiti:
                show(new MyGrafitiFragment());
                break;
            case R.id.show_add_grafiti:
                show(new AddGrafitiFragment());
                break;
            case R.id.show_my_info:
                show(new MyInfoFragment());
                break;
            case R.id.log_out:
                UserInfo.clearToken();
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
    }

    private void show(Fragment fragment) {
        // No back-stack entry is added here, so Back does not step through earlier tabs.
        getSupportFragmentManager().beginTransaction().replace(R.id.fram, fragment).commit();
    }
}
