/*
 * Shows the logged-in user's graffiti in a grid. The data comes from a REST endpoint through
 * Volley, and the user can filter the grid or open one entry. onCreateView shows a progress
 * dialog, builds the URL from the stored user id and queues a GET whose headers carry a bearer
 * token plus a login-specific token. The response listener saves a token from entry "0", turns
 * each object value into a Model in arrayList, and wires up the adapter and the click handler. The
 * search menu filters that adapter, and an OK result from the info screen swaps in a fresh
 * fragment, which fetches the list again.
 */
package ee.brinovik.grafitiapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.Toast;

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

public class MyGrafitiFragment extends Fragment {
    /**
     * Assigned only once a response arrives, so it is null before then.
     */
    private GridView listView;
    private View myGrafitiView;
    private RequestQueue mRequestQueue;

    private ListViewAdapter adapter;
    /**
     * Shared by the response listener, which fills it, and the click handler, which reads an entry
     * by its grid position.
     */
    private ArrayList<Model> arrayList = new ArrayList<>();
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int GRAFITI_INFO = 125;
    String[] title;
    String[] description;
    int[] icon;

    @SuppressLint("ResourceType")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Progress dialog details
        final ProgressDialog nDialog = new ProgressDialog(getContext());
        // The dialog is dismissed on a response, on a Volley error or when building the request
        // throws, so it does not stay on screen after any of these.
        nDialog.setMessage(getString(R.string.progres_message));
        nDialog.setTitle(getString(R.string.progres_search_title));
        nDialog.setIndeterminate(false);
        nDialog.setCancelable(true);
        nDialog.show();

        // Connection to REST API
        myGrafitiView = inflater.inflate(R.layout.fragment_my_grafiti, container, false);
        // Without this call onCreateOptionsMenu is never invoked and the search box does not
        // appear.
        setHasOptionsMenu(true);
        try {
            UserInfo userData = new UserInfo(getActivity());
            final SharedPreferences loggedUser = userData.getUserInfo();
            // A missing user_id falls back to 0. For example, id 42 yields the path
            // ".../kasutaja/42/grafitid", and no stored id yields ".../kasutaja/0/grafitid".
            Integer usr = loggedUser.getInt("user_id", 0);
            String userId = String.valueOf(usr);

            final String url = "https://www.app-host.example/Graffiti-test/api/kasutaja/" + userId + "/grafitid";
            // A new queue is created each time the view is built.
            mRequestQueue = Volley.newRequestQueue(getActivity());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jObject) {
                            nDialog.dismiss();
                            // A fragment left before the answer came has no context to show it.
                            if (!isAdded()) {
                                return;
                            }

                            listView = myGrafitiView.findViewById(R.id.my_grafiti_list);

                            try {
                                // An empty object only shows the toast; the loop below then adds
                                // nothing, and the grid gets an empty adapter.
                                if (jObject.length() == 0) {
                                    Toast.makeText(getContext(), getString(R.string.no_grafities), Toast.LENGTH_LONG).show();
                                } else {
                                    // If key "0" is missing or holds no user_token, the
                                    // JSONException is caught, no token is saved, and the list is
                                    // still built.
                                    JSONObject ress = jObject.getJSONObject("0");
                                    String user_token = ress.getString("user_token");
                                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                                    SharedPreferences.Editor editor = prefs.edit();
                                    // Written to the default preferences, which getHeaders reads
                                    // when building the next request's Authorization header.
                                    editor.putString("user_token", user_token);
                                    editor.apply();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Every top-level value that is an object is treated as one graffiti
                            // entry, and any other value is skipped. An entry missing id,
                            // grafititekst, koht or pilt is skipped by the catch below.
                            arrayList.clear();
                            // The "0" entry is also an object, so it becomes a Model too if it has
                            // all four fields.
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
                                try {
                                    Integer id = innerJObject.getInt("id");
                                    String grafiti = innerJObject.getString("grafititekst");
                                    String koht = innerJObject.getString("koht");
                                    String pUrl = innerJObject.getString("pilt");
                                    Log.v("MyGrafitiFragment", "grafititekst = " + grafiti + "&id=" +
                                            id + "&koht=" + koht + "&pilt=" + pUrl);

                                    Model model = new Model(id, grafiti, koht, pUrl);

                                    // arrayList is a field, cleared above, so a view made anew
                                    // (Back to this instance) does not list each entry twice.
                                    arrayList.add(model);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The adapter is rebuilt on every response, which replaces any filter
                            // applied to the old one.
                            adapter = new ListViewAdapter(getActivity(), arrayList);
                            listView.setAdapter(adapter);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent listIntent = new Intent(getContext(), GrafitiInfoActivity.class);
                                    // The grid position is used as an index into arrayList.
                                    Integer grafitiId = arrayList.get(position).getId();
                                    listIntent.putExtra("grafiti_id", grafitiId);
                                    // Pass the user's tokens and login type on to the info screen
                                    UserInfo userInfo = new UserInfo(getActivity());
                                    SharedPreferences user = userInfo.getUserInfo();
                                    listIntent.putExtra("user_token", user.getString("user_token", ""));
                                    listIntent.putExtra("access_token", user.getString("access_token", ""));
                                    // type defaults to 0 when the user has none stored.
                                    listIntent.putExtra("type", user.getInt("type", 0));

                                    // Called on the fragment so that the result is delivered to
                                    // this fragment's onActivityResult.
                                    startActivityForResult(listIntent, GRAFITI_INFO);
                                }
                            });
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    nDialog.dismiss();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    String user_token = prefs.getString("user_token", "");
                    headers.put("Authorization", "Bearer " + user_token);
                    String access_token = prefs.getString("access_token", "");
                    Integer type = prefs.getInt("type", 0);
                    if ( type == 1 ) {
                        headers.put("fb_token", access_token);
                        Log.d("HEADER", "Authorization and fb_token headers set, type: " + type);
                    } else if ( type == 2 ) {
                        headers.put("google_token", access_token);
                        Log.d("HEADER", "Authorization and google_token headers set, type: " + type);
                    }

                    return headers;
                }
            };
            mRequestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
            nDialog.dismiss();
        }

        // Returned at once; the grid is filled later, when the response arrives.
        return myGrafitiView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MyGrafitiFragent", "onActivityResult, " + requestCode + ", " + resultCode + ", " + data);
        // Results that are not OK are ignored entirely.
        if (Activity.RESULT_OK == resultCode) {
            if (GRAFITI_INFO == requestCode) {
                super.onActivityResult(requestCode, resultCode, data);

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Replacing the fragment with a new instance re-runs the fetch. The back stack
                // entry makes Back return to the previous instance.
                ft.replace(R.id.fram, new MyGrafitiFragment()).addToBackStack(null).commit();
            } else {
                Log.d("MyGrafitiFragent", "Olen ELSE harus");
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    /**
     * Blocks on network I/O, so it has to be called off the main thread. Returns null on an
     * IOException, or when BitmapFactory cannot decode the stream.
     */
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items already in the menu before the search and language menus are inflated,
        // so they are not added twice.
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);
        inflater.inflate(R.menu.language_menu, menu);
        MenuItem myActionMenuItem = menu.findItem( R.id.search);
        // Relies on the search item in search_menu having a SearchView as its action view.
        final SearchView searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; filtering happens only
                // on text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Empty text resets the adapter with "" and clears the grid's own text filter.
                if (TextUtils.isEmpty(newText)) {
                    if (adapter != null) {// null until the list has loaded
                        adapter.filter("");
                        listView.clearTextFilter();
                    }
                } else if (adapter != null) {
                    adapter.filter(newText);
                }
                // True marks every text change as handled.
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }
}
