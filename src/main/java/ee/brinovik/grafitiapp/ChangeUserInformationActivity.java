/*
 * Prefills the name and email fields from the stored user data. On save it calls
 * allowUsingGraffities and returns the edited values to the caller in a RESULT_OK intent. Nothing
 * is written to the stored data here: the caller receives changed_name and changed_email and
 * handles them.
 */
package ee.brinovik.grafitiapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import ee.brinovik.grafitiapp.models.UserInfo;

/**
 * Edits the stored name and email. Saving confirms them: it asks the server's permission to use
 * the user's graffiti and hands the new values back to MyInfoFragment.
 */
public class ChangeUserInformationActivity extends AppCompatActivity {

    @BindView(R.id.photographer_name)
    EditText photographerName;
    @BindView(R.id.photographer_email)
    EditText photographerEmail;
    @BindView(R.id.save_my_information)
    Button changeInformation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user_information);
        ButterKnife.bind(this);
        final UserInfo userInfo = new UserInfo(this);
        SharedPreferences user = userInfo.getUserInfo();
        // A missing key gives null, which setText shows as an empty field.
        photographerName.setText(user.getString("name", null));
        photographerEmail.setText(user.getString("email", null));

        changeInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This runs before the result is set and the screen closes, so the server's answer
                // arrives after finish. The screen returns RESULT_OK even for empty values.
                userInfo.allowUsingGraffities();
                Intent result = new Intent();
                result.putExtra("changed_name", photographerName.getText().toString());
                result.putExtra("changed_email", photographerEmail.getText().toString());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
