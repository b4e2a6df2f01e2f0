/*
 * Loads one graffiti by the id in the launching intent, fills the edit form from the server's
 * answer, and posts the form's texts back when save is tapped. Both requests go through send(),
 * which adds headers from the intent extras each time a request goes out. The save URL is built
 * once in onCreate from the stored user id and the intent's graffiti id, so saveGrafiti depends on
 * onCreate having run. The six help buttons share this activity's onClick, which keeps at most one
 * tooltip open.
 */
package ee.brinovik.grafitiapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.tooltip.Tooltip;

import ee.brinovik.grafitiapp.models.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits one of the user's own graffiti: loads it as GrafitiInfoActivity does, and saves the
 * changed texts to the server. The help tooltips and the date picker are the add form's.
 */
public class ChangeGrafitiActivity extends AppCompatActivity implements View.OnClickListener {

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
    @BindView(R.id.grafiti_title)
    EditText grafitiTitle;
    @BindView(R.id.grafiti_date)
    TextView grafitiDate;
    @BindView(R.id.grafiti_place)
    TextView grafitiPlace;
    @BindView(R.id.grafiti_author)
    EditText grafitiAuthor;
    @BindView(R.id.grafiti_information)
    EditText grafitiInformation;
    @BindView(R.id.grafiti_translation)
    EditText grafitiTranslation;
    @BindView(R.id.grafiti_place_lat)
    TextView grafitiPlaceLat;
    @BindView(R.id.grafiti_place_long)
    TextView grafitiPlaceLong;
    @BindView(R.id.pic1)
    ImageView pic1;
    @BindView(R.id.pic2)
    ImageView pic2;
    @BindView(R.id.pic3)
    ImageView pic3;
    @BindView(R.id.ic_delete1)
    ImageView deletePic1;
    @BindView(R.id.ic_delete2)
    ImageView deletePic2;
    @BindView(R.id.ic_delete3)
    ImageView deletePic3;
    @BindView(R.id.change_date)
    Button changeDate;

    /**
     * The tooltip now on screen, or null before the first help tap; onClick dismisses it before
     * opening the next.
     */
    Tooltip tooltip = null;

    /**
     * Built in onCreate from the stored user id and the intent's graffiti id; saveGrafiti posts to
     * it.
     */
    private String saveUrl;
    /**
     * One Volley queue for this activity, created in onCreate and shared by the load and the save.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_grafiti);
        ButterKnife.bind(this);

        tooltipTitle.setOnClickListener(this);
        tooltipDate.setOnClickListener(this);
        tooltipPlace.setOnClickListener(this);
        tooltipAuthor.setOnClickListener(this);
        tooltipInformation.setOnClickListener(this);
        tooltipTranslation.setOnClickListener(this);
        // The date and save buttons get their own listeners, so only the six tooltip buttons reach
        // onClick, where the cast to Button holds.
        changeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddGrafitiFragment.pickDate(ChangeGrafitiActivity.this, grafitiDate);
            }
        });
        findViewById(R.id.save_grafiti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveGrafiti();
            }
        });

        // A missing extra or stored id falls back to 0, and that 0 goes into both URLs.
        Integer grafitiId = getIntent().getIntExtra("grafiti_id", 0);
        String userId = String.valueOf(new UserInfo(this).getUserInfo().getInt("user_id", 0));
        mRequestQueue = Volley.newRequestQueue(this);
        saveUrl = "https://api.graffiti.example/Graffiti-test/api/kasutaja/" + userId + "/grafiti/" + grafitiId + "/muuda";

        // The answer holds the graffiti under key "0". A missing key throws JSONException, which
        // is printed; fields set before it keep their new text and the rest stay empty.
        send(Request.Method.GET, "https://api.graffiti.example/Graffiti-test/api/grafiti/" + grafitiId + "/" + userId, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jObject) {
                        try {
                            JSONObject jsonRow = jObject.getJSONObject("0");
                            String autor = jsonRow.getString("autor");
                            grafitiTitle.setText(jsonRow.getString("grafititekst"));
                            grafitiDate.setText(jsonRow.getString("aeg"));
                            grafitiPlace.setText(jsonRow.getString("koht"));
                            // The org.json getString turns a JSON null into the text "null", so an
                            // absent author shows as an empty field rather than that word.
                            grafitiAuthor.setText("null".equals(autor) ? "" : autor);
                            grafitiInformation.setText(jsonRow.getString("kontekst"));
                            grafitiTranslation.setText(jsonRow.getString("tolge"));

                            // Pictures sit under keys "0" to "2" in pildid, and optJSONObject
                            // gives null for an absent key. For example, with keys "0" and "1"
                            // only pic1 and pic2 load, and pic3 keeps what it had.
                            JSONObject pildid = jsonRow.getJSONObject("pildid");
                            ImageView[] pics = {pic1, pic2, pic3};
                            for (int i = 0; i < pics.length; i++) {
                                JSONObject pilt = pildid.optJSONObject(String.valueOf(i));
                                if (pilt != null) {
                                    // Picasso shows the placeholder until the download finishes,
                                    // then replaces it in the same view.
                                    Picasso.with(getBaseContext()).load(pilt.getString("url")).placeholder(R.drawable.placeholder).into(pics[i]);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the changed texts. On tulemus 1 the screen closes with RESULT_OK; otherwise the
     * server's teade is shown and the screen stays open.
     */
    private void saveGrafiti() {
        JSONObject data = new JSONObject();
        try {
            data.put("grafititekst", grafitiTitle.getText().toString());
            data.put("aeg", grafitiDate.getText().toString());
            data.put("koht", grafitiPlace.getText().toString());
            data.put("autor", grafitiAuthor.getText().toString());
            data.put("kontekst", grafitiInformation.getText().toString());
            data.put("tolge", grafitiTranslation.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole form is always sent, so fields the user did not touch go back unchanged.
        send(Request.Method.POST, saveUrl, data,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jObject) {
                        try {
                            JSONObject jsObject = jObject.getJSONObject("0");
                            // Any tulemus other than 1, such as a refused empty title, leaves the
                            // screen open with the server's teade as a toast.
                            if (jsObject.getInt("tulemus") == 1) {
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                // The answer carries a new user_token. It is stored in the default
                                // preferences before finishing so that the details screen's reload
                                // can use it, while this screen's headers keep reading the
                                // intent's token.
                                prefs.edit().putString("user_token", jsObject.getString("user_token")).apply();
                                // RESULT_OK is what makes the caller reload; finishing without it
                                // would report RESULT_CANCELED.
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                Toast.makeText(getBaseContext(), jsObject.getString("teade"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Queues a request whose errors are printed. Its tokens come from the intent, as in
     * GrafitiInfoActivity.
     */
    private void send(int method, String url, JSONObject data, Response.Listener<JSONObject> listener) {
        // An HTTP failure or an unparsable body only prints a stack trace and never reaches the
        // listener, so the form stays as it was.
        mRequestQueue.add(new JsonObjectRequest(method, url, data, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley asks for the headers when the request goes out, so the intent extras are
                // read then, not when send() was called.
                HashMap<String, String> headers = new HashMap<>();
                Intent intent = getIntent();
                headers.put("Authorization", "Bearer " + intent.getStringExtra("user_token"));
                String access_token = intent.getStringExtra("access_token");
                Integer type = intent.getIntExtra("type", 0);
                // Only one provider token is added, chosen by the login type; any other type sends
                // just the bearer header.
                if (type == UserInfo.FACEBOOK_LOGIN) {
                    headers.put("fb_token", access_token);
                } else if (type == UserInfo.GOOGLE_LOGIN) {
                    headers.put("google_token", access_token);
                }
                return headers;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dismissing first keeps a single tooltip on screen, and tapping the same button again
        // reopens it.
        if (tooltip != null) tooltip.dismiss();
        tooltip = AddGrafitiFragment.showTooltip((Button) view);
    }
}
