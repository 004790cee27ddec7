/*
 * Handles Firebase token refreshes by saving the new token, posting it to the web service with the
 * device's ANDROID_ID, and announcing it in a local broadcast. onTokenRefresh first stores the
 * token under regId in the "ah_firebase" preferences. sendRegistrationToServer then copies the
 * token and ANDROID_ID into fields that postData reads on a background thread. Last, a
 * "registrationComplete" broadcast carries the token as its "token" extra. postData sends a
 * multipart POST to the deviceregistration endpoint and keeps the trimmed reply in responseStr,
 * which is only logged.
 */
package com.garrovel.demobeta;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();
    /**
     * Shared with postData: they must be set before the task starts, because doInBackground reads
     * them rather than taking parameters.
     */
    String regId,responseStr,android_id;


    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        storeRegIdInPref(refreshedToken);
        sendRegistrationToServer(refreshedToken);

        // Only receivers registered through LocalBroadcastManager for the "registrationComplete"
        // action receive this, inside this app's process.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(String token) {
        Log.e(TAG, "sendRegistrationToServer: " + token);
        regId=token;
        Log.d("regid1324",""+regId);
        android_id = Settings.Secure.getString( getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID);
        Log.e("android_id",""+android_id);
// Runs after regId and android_id are assigned, since the task reads them as soon as it starts.
new postData().execute();

    }

    private void storeRegIdInPref(String token) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", token);
        // commit writes synchronously, so the token is on disk before the network post and the
        // broadcast.
        editor.commit();
    }
    private class postData extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected Integer doInBackground(String... params) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpEntity httpEntity = null;
            Log.e("android_id123",""+android_id);
            Log.d("regid13243",""+regId);
            // Three text parts; a null id or token is sent as the text "null" because of the "" +
            // concatenation.
            httpEntity = MultipartEntityBuilder.create()
                    .addTextBody("deviceid","" + android_id)
                    .addTextBody("registrationid","" + regId)
                    .addTextBody("device","android")
                    .build();
            Log.e("httpEntity",""+httpEntity);
            HttpPost httpPost = new HttpPost(getString(R.string.webservice)+"deviceregistration?");
            httpPost.setEntity(httpEntity);
            Log.e("httpPost",""+httpPost);
            HttpResponse response = null;
            try {
                // An IOException leaves response null, which the next line turns into a null
                // entity.
                response = httpClient.execute(httpPost);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // With no entity, responseStr keeps its previous value, or null if it was never set.
            HttpEntity result = response != null ? response.getEntity() : null;
            Log.e("result",""+result);
            if (result != null) {
                try {
                    responseStr = EntityUtils.toString(result).trim();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            // Runs on every path, including a failed request, so the client's connections are
            // always released.
            httpClient.getConnectionManager().shutdown();
            Log.e("Response1",""+responseStr);
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            Log.e("Response3",""+responseStr);

        }
    }
}
