/*
 * Keeps the signed-in user's data in the app's default SharedPreferences and syncs it with a
 * remote API through Volley JSON requests. The Activity passed to the constructor is held in a
 * static field, so an instance must be created before any static method runs, and every later call
 * uses the Activity given last. The expected order is: save the access token and user info, then
 * call logIn, whose response stores user_id, user_token and the permission flag. updateUserData
 * and allowUsingGraffities then read those stored values for their URL, body and Authorization
 * header. Each response handler writes its results back into the same preferences and returns
 * nothing to the caller.
 */
package ee.brinovik.grafitiapp.models;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    /**
     * Stored under "type" by saveUserInfo and checked when building request headers to choose
     * between the fb_token and google_token header.
     */
    public static final int FACEBOOK_LOGIN = 1;
    public static final int GOOGLE_LOGIN = 2;

    private static final String TAG = "UserInfo";

    /**
     * Shared by all instances; each constructor call replaces it.
     */
    private static Activity activity;
    /**
     * A new queue is created and stored here on every logIn and updateUserData call.
     */
    private RequestQueue requestQueue;


    public UserInfo(Activity mActivity){
        this.activity = mActivity;
    }

    public static void saveAccessToken(String token){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("access_token", token);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background, so a later read sees the new token.
        editor.apply();
    }

    public String getToken(){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        // Returns null when no token has been saved or after clearToken.
        return settings.getString("access_token", null);
    }

    public static void clearToken(){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = settings.edit();
        // clear removes every key in the default preferences, not only the token, so name, email,
        // type, allowed, user_id and user_token are erased as well.
        editor.clear();
        editor.apply();
    }

    // salvestab kasutaja nime, emaili, sisselogimise tüübi ja loa
    public static void saveUserInfo(String name, String email, int type, int allowed){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("name", name);
        editor.putString("email", email);
        editor.putInt("type", type);        // sisselogimise tüüp FB, google
        editor.putInt("allowed", allowed);
        editor.apply();
    }

    /**
     * Unlike saveUserInfo, this leaves type and allowed untouched; updateUserData later sends
     * these two values to the server.
     */
    public static void updateUserInfo(String name, String email){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("email", email);
        editor.putString("name", name);
        editor.apply();
    }

    /**
     * Callers read the raw keys from this object themselves: "name", "email", "type", "allowed",
     * "user_id", "user_token" and "access_token".
     */
    public SharedPreferences getUserInfo(){
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    public void logIn(){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        String access_token = settings.getString("access_token", null);
        // Missing values fall back to type 0 and null strings, so a login without saved info is
        // sent with type "0".
        Integer type = settings.getInt("type", 0);
        String name = settings.getString("name", null);
        String email = settings.getString("email", null);

        String URL = "https://www.app-host.example/Graffiti-test/api/kasutaja/logimine";
        JSONObject data = new JSONObject();
        try {
            data.put("tyyp", type.toString());
            data.put("token_id", access_token);
            data.put("email", email);
            data.put("nimi", name);
            Log.d(TAG, "tyyp-" + type + ", email-" + email + ", nimi-" + name);
        } catch(Exception e){
            e.printStackTrace();
        }

        // The request runs asynchronously, so logIn returns before the response handler stores
        // anything, and code right after it cannot rely on user_id or user_token yet.
        requestQueue = Volley.newRequestQueue(activity);
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
                URL,  data, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonRootObject = new JSONObject(response.toString());
                    // The user record is read from key "0" of the response; if that key or any
                    // field below is missing, the JSONException is shown as a toast and nothing is
                    // saved, since every field is read before the editor opens.
                    JSONObject jsonRow = jsonRootObject.getJSONObject("0");

                    String uName = jsonRow.getString("nimi");
                    Integer uId = jsonRow.getInt("id");
                    String uEmail = jsonRow.getString("email");
                    Integer uPermission = jsonRow.getInt("luba_antud");
                    String uToken = jsonRow.getString("user_token");

                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("name", uName);
                    editor.putString("email", uEmail);
                    editor.putInt("allowed", uPermission);
                    // The user_id and user_token stored here are what updateUserData and
                    // allowUsingGraffities later use for the user id and the Bearer header.
                    editor.putInt("user_id", uId);
                    editor.putString("user_token", uToken);
                    editor.apply();

                    Log.d(TAG, "Json: nimi-"+uName+", id-"+uId+", email-"+uEmail);

                } catch (JSONException e) {
                    Toast.makeText(FacebookSdk.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    Log.d(TAG, e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(FacebookSdk.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                Log.d(TAG, error.toString());
            }
        });

// add the request object to the queue to be executed
        requestQueue.add(strReq);
    }

    // saadab muudetud kasutaja andmed serverisse
    public void updateUserData() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        String name = settings.getString("name", null);
        String email = settings.getString("email", null);

        String URL = "https://www.app-host.example/Graffiti-test/api/kasutaja";
        JSONObject data = new JSONObject();
        try {
            // With no stored user_id, "0" is sent as the user id.
            Integer usr = getUserInfo().getInt("user_id", 0);
            String userId = String.valueOf(usr);
            data.put("kasutaja_id", userId);
            data.put("email", email);
            data.put("nimi", name);
        } catch(Exception e){
            e.printStackTrace();
        }

        requestQueue = Volley.newRequestQueue(activity);
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
                URL,  data, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonRootObject = new JSONObject(response.toString());
                    JSONObject jsonRow = jsonRootObject.getJSONObject("0");

                    Integer tulemus = jsonRow.getInt("tulemus");
                    String teade = jsonRow.getString("teade");
                    String user_token = jsonRow.getString("user_token");

                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
                    SharedPreferences.Editor editor = settings.edit();
                    // The new user_token is stored before tulemus is checked, so it is kept even
                    // when the server reports a failure.
                    editor.putString("user_token", user_token);
                    editor.apply();

                    // Any result other than 1 becomes an exception carrying the server's teade
                    // message, which the second catch below shows as a toast.
                    if(tulemus != 1){
                        throw new Exception(teade);
                    }
                } catch (JSONException e) {
                    Toast.makeText(FacebookSdk.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.d("VOLLEY", e.toString());

                } catch (Exception e){
                    Toast.makeText(FacebookSdk.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(FacebookSdk.getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Authorization holds "Bearer " plus the stored user_token, or only "Bearer " when
                // none is stored; preferences are read through the Facebook SDK's application
                // context rather than the static activity.
                HashMap<String, String> headers = new HashMap<String, String>();

                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext());
                String user_token = settings.getString("user_token", "");
                headers.put("Authorization", "Bearer " + user_token);
                String access_token = settings.getString("access_token", "");
                Integer type = settings.getInt("type", 0);
                // For type 0, or any value other than 1 or 2, no provider token header is added.
                if (type == FACEBOOK_LOGIN) {
                    headers.put("fb_token", access_token);
                } else if (type == GOOGLE_LOGIN){
                    headers.put("google_token", access_token);
                }
                return headers;
            }

        };

// add the request object to the queue to be executed
        requestQueue.add(strReq);
    }

    // küsib serverist luba grafitite kasutamiseks
    public void allowUsingGraffities(){

        try {
            // With no stored user_id the URL ends in kasutaja/0/luba.
            Integer usr = getUserInfo().getInt("user_id", 0);
            String userId = String.valueOf(usr);

            final String url = "https://www.app-host.example/Graffiti-test/api/kasutaja/"+userId+"/luba";
            RequestQueue mRequestQueue = Volley.newRequestQueue(activity);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jObject) {
                            try {
                                JSONObject jsObject = jObject.getJSONObject("0");

                                Integer result = jsObject.getInt("tulemus");
                                // Only a result of 1 sets allowed to 1 and replaces user_token;
                                // any other result leaves both stored values unchanged and only
                                // logs teade.
                                if (result == 1) {
                                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
                                    SharedPreferences.Editor editor = settings.edit();
                                    editor.putInt("allowed", 1);
                                    String user_token = jsObject.getString("user_token");
                                    editor.putString("user_token", user_token);
                                    editor.apply();
                                } else {
                                    Log.d(TAG, "updateUserMessageData Error: " + jsObject.getString("teade"));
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
                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Builds the same headers as updateUserData: a Bearer user_token plus the
                    // provider token chosen by the stored type.
                    HashMap<String, String> headers = new HashMap<String, String>();

                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext());
                    String user_token = settings.getString("user_token", "");
                    headers.put("Authorization", "Bearer " + user_token);
                    String access_token = settings.getString("access_token", "");
                    Integer type = settings.getInt("type", 0);
                    if (type == FACEBOOK_LOGIN) {
                        headers.put("fb_token", access_token);
                    } else if (type == GOOGLE_LOGIN){
                        headers.put("google_token", access_token);
                    }
                    return headers;
                }

            };

            mRequestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
