/*
 * Builds the add-graffiti form and keeps two helpers reusable. onCreateView inflates the layout
 * and lets ButterKnife fill the @BindView fields. It sends all seven help buttons to one onClick
 * that keeps at most one Tooltip open, hides the confirmation layout when the stored "allowed"
 * value is 1, and seeds the date text with today. The static pickDate reads that text back as
 * dd.MM.yyyy to preset a DatePickerDialog, then writes the chosen day in the same pattern, so the
 * text and both parsers must share it. onConfigurationChanged resizes the three pictures and
 * places their delete icons from the display width.
 */
package ee.brinovik.grafitiapp;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tooltip.Tooltip;

import ee.brinovik.grafitiapp.models.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AddGrafitiFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "AddGrafitiFragment";
    /**
     * Root of the inflated layout, assigned in onCreateView and returned from it.
     */
    View view;
    //Tooltips
    @BindView(R.id.tooltipTitle)
    Button tooltipTitle;
    @BindView(R.id.tooltipDate)
    Button tooltipDate;
    @BindView(R.id.tooltipPlace)
    Button tooltipPlace;
    @BindView(R.id.tooltipAuthor)
    Button tooltipAuthor;
    @BindView(R.id.tooltipInformation)
    Button tooltipInformation;
    @BindView(R.id.tooltipTranslation)
    Button tooltipTranslation;
    @BindView(R.id.tooltipPictures)
    Button tooltipPictures;
    //Pictures
    @BindView(R.id.pic1)
    ImageView pic1;
    @BindView(R.id.pic2)
    ImageView pic2;
    @BindView(R.id.pic3)
    ImageView pic3;
    //Delete pictures
    @BindView(R.id.ic_delete1)
    ImageView deletePic1;
    @BindView(R.id.ic_delete2)
    ImageView deletePic2;
    @BindView(R.id.ic_delete3)
    ImageView deletePic3;
    //Change date
    @BindView(R.id.grafiti_date)
    TextView dateView;
    @BindView(R.id.change_date)
    Button changeDate;
    /**
     * The tooltip currently shown, kept so the next click can dismiss it first; null until a help
     * button is first clicked.
     */
    Tooltip tooltip = null;

    public AddGrafitiFragment() {
        // Required empty public constructor
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_add_grafiti, container, false);
        // Must run before any listener below is set, because the bound fields stay null until
        // ButterKnife assigns them from this view.
        ButterKnife.bind(this, view);


        //Set OnClickListener for tooltips
        tooltipPictures.setOnClickListener(this);
        tooltipTitle.setOnClickListener(this);
        tooltipDate.setOnClickListener(this);
        tooltipPlace.setOnClickListener(this);
        tooltipAuthor.setOnClickListener(this);
        tooltipInformation.setOnClickListener(this);
        tooltipTranslation.setOnClickListener(this);

        //If information is correct warning is gone
        UserInfo userInfo = new UserInfo(getActivity());
        // A missing key reads as 0, so the warning stays visible unless the stored value is
        // exactly 1.
        Integer allowed = userInfo.getUserInfo().getInt("allowed", 0);
        if (allowed == 1) {
            LinearLayout el = view.findViewById(R.id.confirm_layout);
            el.setVisibility(View.GONE);
        }

        //Initialise grafiti date with the current date
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        // Written in the dd.MM.yyyy pattern that pickDate parses; text in any other shape would
        // make that parse fail, and no dialog would open.
        dateView.setText(dateFormat.format(new Date()));

        // This starts date picker dialog after clicking on "Change date" button
        changeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDate(getActivity(), dateView);
            }
        });


        return view;
    }

    /**
     * Opens a date picker at the date shown in dateView and shows the chosen date there. The
     * edit screen uses it too.
     */
    static void pickDate(final Context context, final TextView dateView) {
        String dateStr = (String) dateView.getText();

        Calendar myCalendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
        try {
            // On a parse failure the outer catch only prints the stack trace, so no dialog is
            // shown and dateView keeps its text.
            Date date = formatter.parse(dateStr);
            myCalendar.setTime(date);

            // Calendar months count from 0, and DatePickerDialog expects the same, so the value
            // passes through unchanged: a text month of 03 gives 2 here.
            final Integer month1 = myCalendar.get(Calendar.MONTH);
            final Integer day1 = myCalendar.get(Calendar.DAY_OF_MONTH);
            final Integer year1 = myCalendar.get(Calendar.YEAR);


            DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                // Called when a date is set in the dialog; future dates are rejected
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // Turns the 0-based month back into a 1-based one and pads both fields to two
                    // digits, so day 7 with month 2 becomes "07.03." followed by the year.
                    String date = String.format("%02d", day) + "." + String.format("%02d", month + 1) + "." + year;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
                    Date strDate = null;
                    try {
                        strDate = simpleDateFormat.parse(date);
                        // The parsed value is midnight of the chosen day, so today is earlier than
                        // now and passes, while any later day shows the toast and returns without
                        // changing dateView.
                        if (strDate.after(new Date())) {
                            Toast.makeText(context, context.getString(R.string.date_in_the_future), Toast.LENGTH_LONG).show();
                            return;
                        }
                    } catch (ParseException e) {
                        // If this parse fails, the future check is skipped and the date is still
                        // written below.
                        e.printStackTrace();
                    }
                    dateView.setText(date);
                }
            }, year1, month1, day1);
            dpd.show();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //Get the display width
        Point size = new Point();
        // getActivity() is non-null only while the fragment is attached.
        WindowManager w = getActivity().getWindowManager();
        final int measureWidth;
        // Display.getSize exists from API 13; older devices fall back to the deprecated getWidth,
        // and both give pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            w.getDefaultDisplay().getSize(size);
            measureWidth = size.x;
        } else {
            Display d = w.getDefaultDisplay();
            measureWidth = d.getWidth();
        }

        // width of each picture
        int pildiSuurus = (measureWidth - 92) / 3 - 40;

        //Set layout delete1 image
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) deletePic1.getLayoutParams();
        // With 289 and 10 dp = 30 px, this gives 144 - 30 = 114, while icons 2 and 3 get
        // 289 - 30 = 259.
        int leftMargin = pildiSuurus / 2 - getPixelValue(getContext(), 10);
        // setMargins takes pixels, so the top margin is 10 px rather than 10 dp; the right and
        // bottom margins are set to 0.
        lp.setMargins(leftMargin, 10, 0, 0);
        deletePic1.setLayoutParams(lp);

        //Set layout delete2 image
        lp = (LinearLayout.LayoutParams) deletePic2.getLayoutParams();
        leftMargin = pildiSuurus - getPixelValue(getContext(), 10);
        lp.setMargins(leftMargin, 10, 0, 0);
        deletePic2.setLayoutParams(lp);

        //Set layout delete3 image
        lp = (LinearLayout.LayoutParams) deletePic3.getLayoutParams();
        leftMargin = pildiSuurus - getPixelValue(getContext(), 10);
        lp.setMargins(leftMargin, 10, 0, 0);
        deletePic3.setLayoutParams(lp);

        //Set layout for images
        pic2.getLayoutParams().width = pildiSuurus;
        pic2.requestLayout();
        pic1.getLayoutParams().width = pildiSuurus;
        pic1.requestLayout();
        pic3.getLayoutParams().width = pildiSuurus;
        pic3.requestLayout();
    }
    // Return pixels from dp
    public static int getPixelValue(Context context, int dp) {
        Resources resources = context.getResources();
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                resources.getDisplayMetrics()
        );
    }

    //Creates and displays Tooltip
    @Override
    public void onClick(View view) {
        // Dismissing the previous tooltip first keeps at most one on screen.
        if (tooltip != null) tooltip.dismiss();
        // Only the seven tooltip buttons have this listener, so the cast holds.
        tooltip = showTooltip((Button) view);
    }

    /**
     * Shows the help text of a tooltip button above it. The edit screen uses it too. An id outside
     * the switch would leave text null.
     */
    static Tooltip showTooltip(Button btn) {
        Context context = btn.getContext();
        String text = null;
        // Each of the seven help buttons maps to its own string resource.
        switch (btn.getId()) {
            case R.id.tooltipAuthor:
                text = context.getString(R.string.tooltip_author);
                break;
            case R.id.tooltipDate:
                text = context.getString(R.string.tooltip_date);
                break;
            case R.id.tooltipInformation:
                text = context.getString(R.string.tooltip_information);
                break;
            case R.id.tooltipPictures:
                text = context.getString(R.string.tooltip_picture);
                break;
            case R.id.tooltipPlace:
                text = context.getString(R.string.tooltip_place);
                break;
            case R.id.tooltipTitle:
                text = context.getString(R.string.tooltip_title);
                break;
            case R.id.tooltipTranslation:
                text = context.getString(R.string.tooltip_translation);
                break;
        }
        // The tooltip is anchored to the button and shown at once; the returned instance lets the
        // caller dismiss it later.
        return new Tooltip.Builder(btn)
                .setText(text)
                .setBackgroundColor(Color.WHITE)
                .setTextColor(Color.BLACK)
                .setGravity(Gravity.TOP)
                .setCornerRadius(8f)
                .setDismissOnClick(true)
                .setCancelable(true)
                .show();
    }


}
