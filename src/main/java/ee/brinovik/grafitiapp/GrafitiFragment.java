/*
 * Shows the logged-in user's graffiti in a searchable grid. When the view is created, it reads the
 * stored user id and sends one authenticated GET request through a Volley queue. When the JSON
 * answer arrives, it fills arrayList with Model entries and hands them to a ListViewAdapter on the
 * grid. Tapping a cell opens GrafitiInfoActivity with that entry's id and the stored tokens, and
 * an OK result for that request code replaces this fragment with a fresh one, which loads the list
 * again. The search box in the options menu filters through the same adapter, so it has no effect
 * until the first answer has created the adapter.
 */
package ee.brinovik.grafitiapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SearchView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import ee.brinovik.grafitiapp.models.ListViewAdapter;
import ee.brinovik.grafitiapp.models.Model;
import ee.brinovik.grafitiapp.models.UserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GrafitiFragment extends Fragment {

    /**
     * Root view inflated in onCreateView before the request is queued; the response callback later
     * looks up the grid inside it.
     */
    private View grafitiView;
    /**
     * Set only in the response callback, together with adapter, so a non-null adapter means this
     * grid is set too.
     */
    private GridView listView;
    private ListViewAdapter adapter;
    /**
     * Parsed entries in the order they were added; the item click listener reads the id at the
     * tapped position from this list.
     */
    private ArrayList<Model> arrayList = new ArrayList<>();
    public View ftView;
    String[] title;
    String[] description;
    int[] icon;
    // Voley päringu jaoks anded
    private RequestQueue mRequestQueue;
    // Grafiti info leht
    public static final int GRAFITI_INFO = 126;

    /**
     * Returns the inflated layout at once while the data load continues in the background. The
     * progress dialog shown here is closed by whichever callback ends the load, or by the catch
     * block if building the request throws.
     */
    @Override
    @SuppressLint("ResourceType")
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Progress message kuni andmed laadivad
        final ProgressDialog nDialog = new ProgressDialog(getContext());
        nDialog.setMessage(getString(R.string.progres_message));
        nDialog.setTitle(getString(R.string.progres_search_title));
        nDialog.setIndeterminate(false);
        // Cancelable, so the user can close the dialog with back while the request keeps running;
        // the callbacks then call dismiss again.
        nDialog.setCancelable(true);
        nDialog.show();
        grafitiView = inflater.inflate(R.layout.fragment_grafiti, container, false);
        // Ülemisele bar-ile muudatuste tegemise autoriseerimine
        setHasOptionsMenu(true);
        try {
            //Footer jaoks
            LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ftView = li.inflate(R.layout.footer_view, null);
            //UserInfo harus saadetakse ainult User id server päringus
            UserInfo userData = new UserInfo(getActivity());
            SharedPreferences loggedUser = userData.getUserInfo();
            // With no stored id the default 0 is used, so the request asks for the path ending in
            // 0.
            Integer usr = loggedUser.getInt("user_id", 0);
            String userId = String.valueOf(usr);
            // The user id is the last path segment, e.g. id 42 gives .../grafitid/42.
            String url = "https://api.graffiti.example/Graffiti-test/api/grafitid/" + userId;
            // A new queue is made for each created view, and a request starts as soon as it is
            // added to it.
            mRequestQueue = Volley.newRequestQueue(getActivity());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jObject) {
                            // Dismissed before the isAdded check, so the dialog closes even when
                            // the fragment is no longer attached.
                            nDialog.dismiss();
                            // A fragment left before the answer came has no activity to show it.
                            if (!isAdded()) {
                                return;
                            }
                            listView = grafitiView.findViewById(R.id.my_grafiti_list);
                            // Each top-level value is one graffiti object, and any other value is
                            // skipped. The key names are not used, and the order follows the
                            // JSONObject's key iteration. A view made anew starts from an empty list.
                            arrayList.clear();
                            Iterator<String> keys = jObject.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                JSONObject innerJObject = null;
                                try {
                                    innerJObject = jObject.getJSONObject(key);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                // An object missing any of id, grafititekst, koht or pilt, or
                                // whose id is not an integer, is dropped whole, because the model
                                // is added only after all four reads succeed.
                                try {
                                    Integer id = innerJObject.getInt("id");
                                    String grafiti = innerJObject.getString("grafititekst");
                                    String koht = innerJObject.getString("koht");
                                    String pUrl = innerJObject.getString("pilt");
                                    Log.v("GrafitiFragment", "grafititekst = " + grafiti + "&id=" + id + "&koht=" + koht + "&pilt=" + pUrl );
                                    Model model = new Model(id, grafiti, koht, pUrl);
                                    arrayList.add(model);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Pane ülevaate andmed gridis
                            adapter = new ListViewAdapter(getActivity(), arrayList);
                            listView.setAdapter(adapter);
                            // Set again on every response, replacing any earlier listener.
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent listIntent = new Intent(getContext(), GrafitiInfoActivity.class);
                                    // The position is used as an index into arrayList, the same
                                    // list that was passed to the adapter.
                                    Integer grafitiId = arrayList.get(position).getId();
                                    listIntent.putExtra("grafiti_id", grafitiId);
                                    UserInfo userInfo = new UserInfo(getActivity());
                                    SharedPreferences user = userInfo.getUserInfo();
                                    // Tokens and type are read from UserInfo's preferences at
                                    // click time; an empty string or type 0 is sent when they are
                                    // absent.
                                    listIntent.putExtra("user_token", user.getString("user_token", ""));
                                    listIntent.putExtra("access_token", user.getString("access_token", ""));
                                    listIntent.putExtra("type", user.getInt("type", 0));
                                    // Started from the fragment, so the result comes back to
                                    // onActivityResult below with request code GRAFITI_INFO.
                                    startActivityForResult(listIntent, GRAFITI_INFO);
                                }
                            });
                        }
                    }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    {
                        // On a network or HTTP error only the dialog is closed; no adapter is set,
                        // so the grid stays empty and search does nothing.
                        error.printStackTrace();
                        nDialog.dismiss();
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Headers are built on each call from the default shared preferences, not from
                    // UserInfo.
                    HashMap<String, String> headers = new HashMap<String, String>();

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    // Read from shared preferences date needed for authentication
                    String user_token = prefs.getString("user_token", "");
                    // The bearer header is always sent, with nothing after "Bearer " when no token
                    // is stored.
                    headers.put("Authorization", "Bearer " + user_token);
                    String access_token = prefs.getString("access_token", "");
                    Integer type = prefs.getInt("type", 0);
                    // The type picks the name of the extra token header: 1 sends it as fb_token, 2
                    // as google_token, and any other value sends none.
                    if (type == 1) {
                        headers.put("fb_token", access_token);
                    } else if (type == 2) {
                        headers.put("google_token", access_token);
                    }
                    return headers;
                }
            };

            // Adding the request starts it; Volley runs the listeners above later on the main
            // thread.
            mRequestQueue.add(request);

        } catch (Exception e) {
            // Any exception while setting up the request ends the load here, so the dialog is
            // closed.
            e.printStackTrace();
            nDialog.dismiss();
        }
        return grafitiView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("GrafitiFragent", "onActivityResult, " + requestCode + ", " + resultCode + ", " + data );
        // Results other than RESULT_OK are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GRAFITI_INFO) {
                super.onActivityResult(requestCode, resultCode, data);
                // Refresh fragment
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Putting a new instance in the container runs onCreateView again and so fetches
                // the list again; because the transaction is on the back stack, back returns to
                // the replaced fragment.
                ft.replace(R.id.fram, new GrafitiFragment()).addToBackStack(null).commit();
            } else {
                Log.d("MyGrafitiFragent", "Olen ELSE harus");
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    // Pildi avamiseks
    public static Bitmap getBitmapFromURL(String imgUrl) {
        try {
            URL url = new URL(imgUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            return null;
        }
    }

    // Otsingu loogika ette andmise jaoks
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every item already in the menu before the search and language menus are inflated
        // into it.
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);
        inflater.inflate(R.menu.language_menu, menu);

        MenuItem myActionMenuItem = menu.findItem(R.id.search);
        // The search item's action view must be a framework SearchView, or this cast throws.
        SearchView searchView = (SearchView) myActionMenuItem.getActionView();
        searchView
                .setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Returning false leaves submit to the SearchView's default handling;
                        // filtering already happens on each change of the text.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // An emptied query resets both the adapter filter and the grid's text
                        // filter; nothing happens before the first response has created the
                        // adapter.
                        if (TextUtils.isEmpty(newText)) {
                            if (adapter != null) {
                                adapter.filter("");
                                listView.clearTextFilter();
                            }
                        } else if (adapter != null) {
                            adapter.filter(newText);
                        }
                        // Returning true marks each text change as handled.
                        return true;
                    }
                });
        super.onCreateOptionsMenu(menu, inflater);
    }
}
