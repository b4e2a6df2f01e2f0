/*
 * Shows the stored user's name and email, and opens ChangeUserInformationActivity to edit them.
 * When that screen returns OK, the new values are shown and written back through UserInfo. The
 * views are injected by ButterKnife in onCreateView, so they can only be used after that call.
 */
package ee.brinovik.grafitiapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ee.brinovik.grafitiapp.models.UserInfo;

public class MyInfoFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code used both to launch the edit screen and to recognise its result.
     */
    public static final int CHANGE_INFO_REQUEST = 1165;
    @BindView(R.id.photographer_name)
    TextView photographerName;
    @BindView(R.id.photographer_email)
    TextView photographerEmail;
    @BindView(R.id.change_my_information)
    Button changeInformation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_my_info, container, false);
        // Must run before the views below are used; until then the fields are null.
        ButterKnife.bind(this, view);
        UserInfo userInfo = new UserInfo(getActivity());
        SharedPreferences user = userInfo.getUserInfo();
        // Values come from UserInfo's preferences and are null when not stored.
        photographerName.setText(user.getString("name", null));
        photographerEmail.setText(user.getString("email", null));

        changeInformation.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.change_my_information) {
            Intent changeInfo = new Intent(getActivity(), ChangeUserInformationActivity.class);
            startActivityForResult(changeInfo, CHANGE_INFO_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results from the edit screen change anything; every result still reaches the
        // final super call.
        if ( Activity.RESULT_OK == resultCode ) {
            if ( requestCode == CHANGE_INFO_REQUEST ) {
                super.onActivityResult(requestCode, resultCode, data);

                // Show the changed info and update user info in SharedPreference
                String result_name = data.getStringExtra("changed_name");
                String result_email = data.getStringExtra("changed_email");
                photographerName.setText(result_name);
                photographerEmail.setText(result_email);
                UserInfo userInfo = new UserInfo(getActivity());
                // The values are read back from the views just set, so the stored values match
                // what is shown. The static updateUserInfo runs before the instance's
                // updateUserData.
                UserInfo.updateUserInfo(photographerName.getText().toString(), photographerEmail.getText().toString());
                userInfo.updateUserData();

            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }
}
