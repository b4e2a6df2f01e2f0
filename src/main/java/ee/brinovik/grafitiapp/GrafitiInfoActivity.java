/*
 * Shows one graffiti entry fetched from a JSON web API and lets the user toggle it as a favourite,
 * open it in ChangeGrafitiActivity, delete it, or view its pictures full screen. onCreate queues
 * one GET request, and its asynchronous response handler does all the work: it fills the text
 * views, loads up to three thumbnails with Picasso, and attaches the favourite, edit and delete
 * listeners, each of which sends its own request. Each successful response carries a new
 * user_token, which is written to default shared preferences, and the later requests read their
 * Bearer token from there. Returning from the editor runs onActivityResult, which repeats the
 * whole load. A confirmed delete finishes the activity with RESULT_OK.
 */
package ee.brinovik.grafitiapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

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

import ee.brinovik.grafitiapp.models.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the loaded entry's state in fields shared by onCreate, the response handlers and the click
 * listeners. Volley delivers responses on the main thread by default, so these fields are read and
 * written there.
 */
public class GrafitiInfoActivity extends AppCompatActivity {

    /**
     * The text views receive the response's aeg, koht, autor, pildistaja, kontekst and tolge
     * values. ButterKnife binds them in onCreate, so they are null before that call.
     */
    @BindView(R.id.grafiti_date)
    TextView date;

    @BindView(R.id.grafiti_place)
    TextView place;

    @BindView(R.id.grafiti_author)
    TextView author;

    @BindView(R.id.grafiti_photographer)
    TextView photographer;

    @BindView(R.id.grafiti_information)
    TextView info;

    @BindView(R.id.grafiti_translation)
    TextView trans;

    /**
     * Thumbnail views. Each one gets a Picasso load and a computed width only when its entry under
     * pildid is read from the response.
     */
    @BindView(R.id.pic1)
    ImageView pic1;

    @BindView(R.id.pic2)
    ImageView pic2;

    @BindView(R.id.pic3)
    ImageView pic3;

    /**
     * Found with findViewById in onCreate rather than bound. The icon switches between
     * ic_favourite and ic_favourite_border to match isFavourite.
     */
    @SuppressLint("ResourceType")
    ImageView favourite;
    /**
     * The response handler makes these visible and gives them listeners only when minu_grafiti is
     * 1. Nothing in this class hides them again.
     */
    ImageView edit;
    ImageView delete;

    /**
     * Picture addresses that getFullImage passes to FullScreenImageActivity. Each stays null until
     * its picture is read from a response.
     */
    Uri image1_uri;
    Uri image2_uri;
    Uri image3_uri;

    /**
     * Mirrors the favourite icon. It becomes true when lemmik is 1 and flips after each successful
     * toggle, so it decides which icon the next success shows.
     */
    boolean isFavourite = false;

    /**
     * Entry id from the grafiti_id extra, or 0 when the extra is absent. The load, toggle, edit
     * and reload requests all use it.
     */
    Integer grafitiId;

    /**
     * Kept so deleteGrafiti can read grafiti_id again later. The load's getHeaders calls getIntent
     * instead.
     */
    Intent callingActivityIntent;

    /**
     * The activity itself, used where an anonymous listener needs a Context to build an Intent or
     * the dialog.
     */
    Context context;

    Menu menu;

    @BindView(R.id.add_grafiti_title)
    TextView title;

    /**
     * Request code for starting ChangeGrafitiActivity, the only activity this class starts for a
     * result.
     */
    private static final int CHANGE_GRAFITI_REQUEST_CODE = 37;

    /**
     * Queue for the load request, created anew in onCreate and again in onActivityResult. The
     * toggle and delete requests build their own local queues.
     */
    private RequestQueue mRequestQueue;

    /**
     * Binds the views. Then, if there is a start intent, it builds the entry URL from grafiti_id
     * and the stored user_id and queues one GET. Everything else on the page happens later, in
     * that request's response handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grafiti_info);
        // Shows the up arrow. Its press is handled by onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        // Must run after setContentView, because the annotated views have to exist in the inflated
        // layout.
        ButterKnife.bind(this);
        callingActivityIntent = getIntent();

        // These three are found by hand. They must be assigned before any response arrives, since
        // the handler sets their visibility, icons and listeners.
        edit = findViewById(R.id.edit);
        delete = findViewById(R.id.delete);
        favourite = findViewById(R.id.favourite);

        if (callingActivityIntent != null) {
            // Falls back to 0 when the caller gave no id, and a request for entry 0 is still sent.
            grafitiId = callingActivityIntent.getIntExtra("grafiti_id", 0);

            UserInfo userData = new UserInfo(this);
            // user_id comes from the preferences UserInfo returns, with 0 when none is stored.
            Integer usr = userData.getUserInfo().getInt("user_id", 0);
            String userId = String.valueOf(usr);

            // The path ends with the entry id and then the user id. For example, entry 12 and user
            // 5 give a path ending in 12/5.
            String url = "https://api.graffiti.example/Graffiti-test/api/grafiti/" +
                    grafitiId + "/" + userId;
            Log.d("LINK", url);
            //now create request for that url
            mRequestQueue = Volley.newRequestQueue(this);

            // GET with no body. The anonymous subclass at the end overrides getHeaders to add the
            // auth headers.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jObject) {
                    Log.d("GrafitiInfo", "response received");
                    try {
                        // The server wraps the row in an object under the key "0". A missing key
                        // or field throws JSONException, which the catch at the end prints, so the
                        // page is filled only up to the failing step.
                        JSONObject jsonRow = jObject.getJSONObject("0");
                        String grafititekst = jsonRow.getString("grafititekst");
                        String koht = jsonRow.getString("koht");
                        String aeg = jsonRow.getString("aeg");
                        String tolge = jsonRow.getString("tolge");
                        String kontekst = jsonRow.getString("kontekst");
                        String autor = jsonRow.getString("autor");
                        String pildistaja = jsonRow.getString("pildistaja");
                        // lemmik and minu_grafiti are flags compared with 1 below. Any other value
                        // counts as not set.
                        Integer lemmik = jsonRow.getInt("lemmik");
                        Integer minu = jsonRow.getInt("minu_grafiti");

                        // Only entries the server marks as the user's own get the edit and delete
                        // controls.
                        if (minu == 1) {
                            edit.setVisibility(View.VISIBLE);
                            edit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The editor receives the id, plus the tokens and type from
                                    // UserInfo's preferences. When it returns, onActivityResult
                                    // reloads the entry.
                                    Intent listIntent = new Intent(context, ChangeGrafitiActivity.class);
                                    listIntent.putExtra("grafiti_id", grafitiId);

                                    UserInfo userInfo = new UserInfo(GrafitiInfoActivity.this);
                                    SharedPreferences user = userInfo.getUserInfo();
                                    // An empty string and 0 are passed when nothing is stored
                                    // under these keys.
                                    listIntent.putExtra("user_token", user.getString("user_token", ""));
                                    listIntent.putExtra("access_token", user.getString("access_token", ""));
                                    listIntent.putExtra("type", user.getInt("type", 0));
                                    startActivityForResult(listIntent, CHANGE_GRAFITI_REQUEST_CODE);
                                }
                            });

                            delete.setVisibility(View.VISIBLE);
                            delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The confirmation dialog in deleteGrafiti stands between this
                                    // tap and the request.
                                    deleteGrafiti();
                                }
                            });
                        }

                        // org.json's getString turns a JSON null into the text "null", so the
                        // author is blanked here before display. The other fields get no such
                        // check.
                        if ("null".equals(autor)) {
                            autor = "";
                        }

                        // The response carries the next user_token. The favourite, delete and
                        // reload requests send the value stored here as their Bearer token.
                        String user_token = jsonRow.getString("user_token");
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("user_token", user_token);
                        // apply writes to disk in the background, but it updates the in-memory
                        // preferences at once, so a later getHeaders already sees the new token.
                        editor.apply();

                        //set page texts and images
                        title.setText(grafititekst);
                        date.setText(aeg);
                        place.setText(koht);
                        author.setText(autor);
                        photographer.setText(pildistaja);
                        info.setText(kontekst);
                        trans.setText(tolge);

                        // This only sets the filled icon. When lemmik is not 1, the icon and the
                        // flag keep their current values.
                        if (lemmik == 1) {
                            favourite.setImageResource(R.drawable.ic_favourite);
                            isFavourite = true;
                        }

                        // Each tap sends one toggle request. isFavourite and the icon change only
                        // after the server answers with tulemus 1, so a failed request leaves them
                        // as they were.
                        favourite.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //request to add or remove as favourite
                                UserInfo userInfo = new UserInfo(GrafitiInfoActivity.this);
                                Integer usr = userInfo.getUserInfo().getInt("user_id", 0);
                                String userId = String.valueOf(usr);
                                // The same path is used in both directions. The server switches
                                // the state, and the client mirrors the change once the server
                                // confirms it.
                                String url = "https://api.graffiti.example/Graffiti-test/api/kasutaja/" + userId +
                                        "/grafitid/lemmikud/muuda/" + grafitiId;
                                // A new queue for each tap, tied to the base context rather than
                                // the activity.
                                RequestQueue mRequestQueue = Volley.newRequestQueue(getBaseContext());

                                JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject jObject) {
                                        try {
                                            JSONObject jsObject = jObject.getJSONObject("0");
                                            Integer result = jsObject.getInt("tulemus");

                                            // tulemus 1 means success. Any other value logs the
                                            // server's teade text and changes nothing.
                                            if (result == 1) {
                                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                                SharedPreferences.Editor editor = prefs.edit();
                                                // Records allowed as 1 together with the new token,
                                                // in one apply.
                                                editor.putInt("allowed", 1);
                                                String user_token = jsObject.getString("user_token");
                                                editor.putString("user_token", user_token);
                                                editor.apply();

                                                if (isFavourite) {
                                                    isFavourite = false;
                                                    favourite.setImageResource(R.drawable.ic_favourite_border);
                                                } else {
                                                    isFavourite = true;
                                                    favourite.setImageResource(R.drawable.ic_favourite);
                                                }
                                            } else {
                                                Log.d("GrafitiInfoActivity", "updateUserMessageData Error: " + jsObject.getString("teade"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        error.printStackTrace();
                                    }
                                }) {
                                    @Override
                                    public Map<String, String> getHeaders() throws AuthFailureError {
                                        HashMap<String, String> headers = new HashMap<>();
                                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        String user_token = prefs.getString("user_token", "");
                                        headers.put("Authorization", "Bearer " + user_token);
                                        String access_token = prefs.getString("access_token", "");
                                        Integer type = prefs.getInt("type", 0);
                                        if (type == 1) {
                                            headers.put("fb_token", access_token);
                                        } else if (type == 2) {
                                            headers.put("google_token", access_token);
                                        }
                                        return headers;
                                    }
                                };
                                mRequestQueue.add(request);
                            }
                        });

                        //GETTING IMAGES
                        //set picture size
                        //used to get screen width
                        Point size = new Point();
                        // Screen width in pixels decides the thumbnail size. Display.getSize is
                        // used on newer platform versions, and the older getWidth is used
                        // otherwise.
                        WindowManager w = getWindowManager();
                        int measureWidth;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            w.getDefaultDisplay().getSize(size);
                            measureWidth = size.x;
                        } else {
                            Display d = w.getDefaultDisplay();
                            measureWidth = d.getWidth();
                        }

                        // Fits three thumbnails across the screen: subtract 92 px, split the rest
                        // in three with integer division, then take 40 px off each. For a 1080 px
                        // screen, (1080 - 92) / 3 = 329, and 329 - 40 = 289 px.
                        int pildiSuurus = ((measureWidth - 92) / 3) - 40;

                        // Pictures sit under the keys "0", "1" and "2" of pildid. Each block below
                        // loads one into its view, with the placeholder shown until the download
                        // finishes.
                        JSONObject pildid = jsonRow.getJSONObject("pildid");
                        // A missing entry or url makes getJSONObject or getString throw
                        // JSONException. That ends the handler, so later pictures are not loaded,
                        // while the texts and listeners set above stay in place.
                        if (pildid.getJSONObject("0").getString("url") != null) {
                            image1_uri = Uri.parse(pildid.getJSONObject("0").getString("url"));
                            Picasso.with (getBaseContext()).load(pildid.getJSONObject("0").getString("url")).placeholder(R.drawable.placeholder).into(pic1);
                            // Only the width is changed on the existing layout params, and
                            // requestLayout makes the change take effect. The height is left to
                            // the layout.
                            pic1.getLayoutParams().width = pildiSuurus;
                            pic1.requestLayout();
                        }

                        if (pildid.getJSONObject("1") != null && pildid.getJSONObject("1").getString("url") != null) {
                            image2_uri = Uri.parse(pildid.getJSONObject("1").getString("url"));
                            Picasso.with (getBaseContext()).load(pildid.getJSONObject("1").getString("url")).placeholder(R.drawable.placeholder).into(pic2);
                            pic2.getLayoutParams().width = pildiSuurus;
                            pic2.requestLayout();
                        }

                        if (pildid.getJSONObject("2") != null && pildid.getJSONObject("2").getString("url") != null) {
                            image3_uri = Uri.parse(pildid.getJSONObject("2").getString("url"));
                            Picasso.with (getBaseContext()).load(pildid.getJSONObject("2").getString("url")).placeholder(R.drawable.placeholder).into(pic3);
                            pic3.getLayoutParams().width = pildiSuurus;
                            pic3.requestLayout();
                        }


                    } catch (JSONException e) {
                        // Parse failures are only printed. Nothing is shown to the user.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors are only printed, and the page keeps its empty
                    // layout.
                    error.printStackTrace();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();

                    Intent intent = getIntent();
                    String user_token = intent.getStringExtra("user_token");
                    headers.put("Authorization", "Bearer " + user_token);
                    String access_token = intent.getStringExtra("access_token");
                    Integer type = intent.getIntExtra("type", 0);
                    if (type == 1) {
                        headers.put("fb_token", access_token);
                        Log.d("Header", "Auth: Bearer and fb_token set");
                    } else if (type == 2) {
                        headers.put("google_token", access_token);
                    }
                    return headers;
                }
            };
            // Queued once. onCreate returns before any response arrives.
            mRequestQueue.add(request);
        }
    }

    /**
     * Reloads the entry whatever the request code or result code, including after a cancelled
     * edit. It repeats the onCreate request, listeners and header rules, but sends the stored
     * user token.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // grafitiId was set in onCreate, so the same entry is fetched again.
        UserInfo userData = new UserInfo(this);
        Integer usr = userData.getUserInfo().getInt("user_id", 0);
        String userId = String.valueOf(usr);

        String url = "https://api.graffiti.example/Graffiti-test/api/grafiti/" +
                grafitiId + "/" + userId;
        Log.d("LINK", url);
        //now create request for that url
        mRequestQueue = Volley.newRequestQueue(this);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jObject) {
                Log.d("GrafitiInfo", "response received");
                try {
                    // Parsing matches the first load. A JSONException stops it at the failing
                    // field.
                    JSONObject jsonRow = jObject.getJSONObject("0");
                    String grafititekst = jsonRow.getString("grafititekst");
                    String koht = jsonRow.getString("koht");
                    String aeg = jsonRow.getString("aeg");
                    String tolge = jsonRow.getString("tolge");
                    String kontekst = jsonRow.getString("kontekst");
                    String autor = jsonRow.getString("autor");
                    String pildistaja = jsonRow.getString("pildistaja");
                    Integer lemmik = jsonRow.getInt("lemmik");
                    Integer minu = jsonRow.getInt("minu_grafiti");

                    // Listeners set here replace those from the previous load, because a view
                    // holds only one click listener.
                    if (minu == 1) {
                        edit.setVisibility(View.VISIBLE);
                        edit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent listIntent = new Intent(context, ChangeGrafitiActivity.class);
                                listIntent.putExtra("grafiti_id", grafitiId);

                                UserInfo userInfo = new UserInfo(GrafitiInfoActivity.this);
                                SharedPreferences user = userInfo.getUserInfo();
                                listIntent.putExtra("user_token", user.getString("user_token", ""));
                                listIntent.putExtra("access_token", user.getString("access_token", ""));
                                listIntent.putExtra("type", user.getInt("type", 0));
                                startActivityForResult(listIntent, CHANGE_GRAFITI_REQUEST_CODE);
                            }
                        });

                        delete.setVisibility(View.VISIBLE);
                        delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteGrafiti();
                            }
                        });
                    }

                    if ("null".equals(autor)) {
                        autor = "";
                    }

                    // As in the first load, the new token is saved before any view is updated.
                    String user_token = jsonRow.getString("user_token");
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("user_token", user_token);
                    editor.apply();

                    //set page texts and images
                    title.setText(grafititekst);
                    date.setText(aeg);
                    place.setText(koht);
                    author.setText(autor);
                    photographer.setText(pildistaja);
                    info.setText(kontekst);
                    trans.setText(tolge);

                    if (lemmik == 1) {
                        favourite.setImageResource(R.drawable.ic_favourite);
                        isFavourite = true;
                    }

                    // Reattaches the toggle with the same success, failure and header rules as in
                    // onCreate.
                    favourite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //request to add or remove as favourite
                            UserInfo userInfo = new UserInfo(GrafitiInfoActivity.this);
                            Integer usr = userInfo.getUserInfo().getInt("user_id", 0);
                            String userId = String.valueOf(usr);
                            String url = "https://api.graffiti.example/Graffiti-test/api/kasutaja/" + userId +
                                    "/grafitid/lemmikud/muuda/" + grafitiId;
                            RequestQueue mRequestQueue = Volley.newRequestQueue(getBaseContext());

                            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jObject) {
                                    try {
                                        JSONObject jsObject = jObject.getJSONObject("0");
                                        Integer result = jsObject.getInt("tulemus");

                                        if (result == 1) {
                                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                            SharedPreferences.Editor editor = prefs.edit();
                                            editor.putInt("allowed", 1);
                                            String user_token = jsObject.getString("user_token");
                                            editor.putString("user_token", user_token);
                                            editor.apply();

                                            if (isFavourite) {
                                                isFavourite = false;
                                                favourite.setImageResource(R.drawable.ic_favourite_border);
                                            } else {
                                                isFavourite = true;
                                                favourite.setImageResource(R.drawable.ic_favourite);
                                            }
                                        } else {
                                            Log.d("GrafitiInfoActivity", "updateUserMessageData Error: " + jsObject.getString("teade"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    error.printStackTrace();
                                }
                            }) {
                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    HashMap<String, String> headers = new HashMap<>();
                                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    String user_token = prefs.getString("user_token", "");
                                    headers.put("Authorization", "Bearer " + user_token);
                                    String access_token = prefs.getString("access_token", "");
                                    Integer type = prefs.getInt("type", 0);
                                    if (type == 1) {
                                        headers.put("fb_token", access_token);
                                    } else if (type == 2) {
                                        headers.put("google_token", access_token);
                                    }
                                    return headers;
                                }
                            };
                            mRequestQueue.add(request);
                        }
                    });

                    //GETTING IMAGES
                    //set picture size
                    //used to get screen width
                    Point size = new Point();
                    WindowManager w = getWindowManager();
                    int measureWidth;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        w.getDefaultDisplay().getSize(size);
                        measureWidth = size.x;
                    } else {
                        Display d = w.getDefaultDisplay();
                        measureWidth = d.getWidth();
                    }

                    // Same sizing as the first load, recomputed from the current screen width.
                    int pildiSuurus = ((measureWidth - 92) / 3) - 40;

                    JSONObject pildid = jsonRow.getJSONObject("pildid");
                    // The same rule applies: a missing picture entry ends the handler and skips
                    // the pictures after it.
                    if (pildid.getJSONObject("0").getString("url") != null) {
                        image1_uri = Uri.parse(pildid.getJSONObject("0").getString("url"));
                        Picasso.with (getBaseContext()).load(pildid.getJSONObject("0").getString("url")).placeholder(R.drawable.placeholder).into(pic1);
                        pic1.getLayoutParams().width = pildiSuurus;
                        pic1.requestLayout();
                    }

                    if (pildid.getJSONObject("1") != null && pildid.getJSONObject("1").getString("url") != null) {
                        image2_uri = Uri.parse(pildid.getJSONObject("1").getString("url"));
                        Picasso.with (getBaseContext()).load(pildid.getJSONObject("1").getString("url")).placeholder(R.drawable.placeholder).into(pic2);
                        pic2.getLayoutParams().width = pildiSuurus;
                        pic2.requestLayout();
                    }

                    if (pildid.getJSONObject("2") != null && pildid.getJSONObject("2").getString("url") != null) {
                        image3_uri = Uri.parse(pildid.getJSONObject("2").getString("url"));
                        Picasso.with (getBaseContext()).load(pildid.getJSONObject("2").getString("url")).placeholder(R.drawable.placeholder).into(pic3);
                        pic3.getLayoutParams().width = pildiSuurus;
                        pic3.requestLayout();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();

                // As in onCreate, the access token and type come from the intent this activity was
                // started with. The user token is read from preferences, where each answer stores
                // its replacement.
                Intent intent = getIntent();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String user_token = prefs.getString("user_token", "");
                headers.put("Authorization", "Bearer " + user_token);
                String access_token = intent.getStringExtra("access_token");
                Integer type = intent.getIntExtra("type", 0);
                if (type == 1) {
                    headers.put("fb_token", access_token);
                    Log.d("Header", "Auth: Bearer and fb_token set");
                } else if (type == 2) {
                    headers.put("google_token", access_token);
                }
                return headers;
            }
        };
        // The reload runs in the background, and the views keep their old values until it answers.
        mRequestQueue.add(request);
    }

    /**
     * Asks for confirmation before anything is sent. Only the positive button queues the delete
     * request. The cancel button, or a tap outside the dialog (setCancelable is true), closes it
     * and does nothing.
     */
    public void deleteGrafiti() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.delete_title));
        builder.setMessage(getString(R.string.delete_msg));
        builder.setPositiveButton(getString(R.string.delete_confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UserInfo userInfo = new UserInfo(GrafitiInfoActivity.this);
                        Integer usr = userInfo.getUserInfo().getInt("user_id", 0);
                        String userId = String.valueOf(usr);
                        // Reads the id from the start intent again. It equals grafitiId, because
                        // both come from the same extra with the same default of 0.
                        Integer id = callingActivityIntent.getIntExtra("grafiti_id", 0);

                        // The delete is a GET to the user's kustuta path for this entry, with the
                        // same header rules as the toggle request.
                        String url = "https://api.graffiti.example/Graffiti-test/api/kasutaja/" + userId +
                                "/grafiti/" + id + "/kustuta";
                        RequestQueue mRequestQueue = Volley.newRequestQueue(getBaseContext());

                        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jObject) {
                                try {
                                    JSONObject jsObject = jObject.getJSONObject("0");
                                    Integer result = jsObject.getInt("tulemus");

                                    // On success the new token is saved first. Then RESULT_OK goes
                                    // back to an activity that started this one for a result, and
                                    // the screen closes.
                                    if (result == 1) {
                                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                        SharedPreferences.Editor editor = prefs.edit();
                                        String user_token = jsObject.getString("user_token");
                                        editor.putString("user_token", user_token);
                                        editor.apply();
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    } else {
                                        // On a refusal the teade text is logged and the screen
                                        // stays open, so the user can try again.
                                        Log.d("GrafitiInfoActivity", "updateUserMessageData Error: " + jsObject.getString("teade"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A network failure is only printed. The dialog has already
                                // closed, and the entry stays on screen.
                                error.printStackTrace();
                            }
                        }) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                HashMap<String, String> headers = new HashMap<>();
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                String user_token = prefs.getString("user_token", "");
                                headers.put("Authorization", "Bearer " + user_token);
                                String access_token = prefs.getString("access_token", "");
                                // Type 1 adds fb_token, type 2 adds google_token, and any other
                                // value sends only the Bearer header.
                                Integer type = prefs.getInt("type", 0);
                                if (type == 1) {
                                    headers.put("fb_token", access_token);
                                } else if (type == 2) {
                                    headers.put("google_token", access_token);
                                }
                                return headers;
                            }
                        };
                        mRequestQueue.add(request);
                    }
                });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // User cancelled the dialog
                    }
                });
        // The dialog is built with the activity as its Context, since its window needs the
        // activity.
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Opens FullScreenImageActivity with the tapped thumbnail's Uri as the intent data. Views
     * other than the three pictures are ignored. The Uri is still null if that picture has not yet
     * been read from a response.
     */
    public void getFullImage (View view) {
        switch (view.getId()) {
            case R.id.pic1: {
                Intent fullScreenIntent = new Intent(this, FullScreenImageActivity.class);
                fullScreenIntent.setData(image1_uri);
                startActivity(fullScreenIntent);
                break;
            }
            case R.id.pic2: {
                Intent fullScreenIntent = new Intent(this, FullScreenImageActivity.class);
                fullScreenIntent.setData(image2_uri);
                startActivity(fullScreenIntent);
                break;
            }
            case R.id.pic3: {
                Intent fullScreenIntent = new Intent(this, FullScreenImageActivity.class);
                fullScreenIntent.setData(image3_uri);
                startActivity(fullScreenIntent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Closes the screen when the up arrow is pressed, without setting a result, so a caller
     * waiting for one receives RESULT_CANCELED. Returning true reports that the navigation was
     * handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
