package ee.brinovik.grafitiapp;

import static ee.brinovik.grafitiapp.TestSupport.prefs;
import static ee.brinovik.grafitiapp.TestSupport.signIn;
import static ee.brinovik.grafitiapp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void startServer() throws Exception {
        TestSupport.startServer();
    }

    private static Fragment shown(MainActivity main, int button) {
        main.findViewById(button).performClick();
        shadowOf(main.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fram);
    }

    @Test
    public void signingInStoresTheServersUserAndOpensTheFilledGrid() {
        MainActivity main = signIn(TestSupport.OWNER).get();

        assertEquals(1, prefs().getInt("user_id", 0));
        assertEquals("Mari", prefs().getString("name", null));
        assertNotEquals("", prefs().getString("user_token", ""));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fram) instanceof GrafitiFragment);
        GridView grid = main.findViewById(R.id.my_grafiti_list);
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(4, grid.getAdapter().getCount());

        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theButtonsShowTheirFragmentsAndLogOutReturnsToSignIn() {
        MainActivity main = signIn(TestSupport.OWNER).get();

        assertTrue(shown(main, R.id.show_my_grafiti) instanceof MyGrafitiFragment);
        assertTrue(shown(main, R.id.show_add_grafiti) instanceof AddGrafitiFragment);
        assertTrue(shown(main, R.id.show_my_info) instanceof MyInfoFragment);
        assertTrue(shown(main, R.id.show_all_grafiti) instanceof GrafitiFragment);

        main.findViewById(R.id.log_out).performClick();
        assertTrue(main.isFinishing());
        assertNull(prefs().getString("access_token", null));
        assertEquals(0, prefs().getInt("user_id", 0));
        Intent next = shadowOf(main).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.facebook_login).getVisibility());
    }

    @Test
    public void theAddFormShowsHelpRefusesAFutureDateAndResizesItsPictures() {
        ActivityController<MainActivity> controller = signIn(TestSupport.OWNER);
        AddGrafitiFragment form = (AddGrafitiFragment) shown(controller.get(), R.id.show_add_grafiti);
        assertEquals(View.VISIBLE, form.getView().findViewById(R.id.confirm_layout).getVisibility());

        form.tooltipPlace.performClick();
        shadowOf(form.getActivity().getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(form.tooltip.isShowing());
        assertEquals(form.getString(R.string.tooltip_place), TestSupport.texts(popup.getContentView()));

        String today = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date());
        assertEquals(today, form.dateView.getText().toString());
        form.changeDate.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.DAY_OF_MONTH), picker.getDatePicker().getDayOfMonth());
        picker.updateDate(now.get(Calendar.YEAR) + 1, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(form.getActivity().getMainLooper()).idle();
        assertEquals(form.getString(R.string.date_in_the_future), ShadowToast.getTextOfLatestToast());
        assertEquals(today, form.dateView.getText().toString());

        form.changeDate.performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2017, 4, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(form.getActivity().getMainLooper()).idle();
        assertEquals("12.05.2017", form.dateView.getText().toString());

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        Point size = new Point();
        controller.get().getWindowManager().getDefaultDisplay().getSize(size);
        int width = (size.x - 92) / 3 - 40;
        assertEquals(width, form.pic2.getLayoutParams().width);
        int margin = width - AddGrafitiFragment.getPixelValue(controller.get(), 10);
        assertEquals(margin, ((LinearLayout.LayoutParams) form.deletePic3.getLayoutParams()).leftMargin);
    }
}
