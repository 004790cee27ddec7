/*
 * Shows a question title and lets the user post a text comment on it, then returns to DetailPage.
 * onCreate gathers the fields that postData needs: the question id and title come from the
 * launching Intent, the user id from the "profile" preferences, and the device's ANDROID_ID from
 * system settings. The send button copies the typed text into a field and starts postData, which
 * posts those fields as a multipart form on a background thread. Sending and pressing back both
 * write flags into the "video" and "cmm" preferences, then reopen DetailPage with the same id. The
 * two paths differ only in the cmtD value.
 */
package com.garrovel.demobeta;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ReviewActivity extends AppCompatActivity {
    TextView txt_title,que_title;
    Button btn_sendFeedback;
    Button back;
    Typeface tf_title,tf_que;
    String title,id1;
    /**
     * These are written on the UI thread in onCreate and the click handler, then read by postData
     * on its worker thread. responseStr is the only one postData writes.
     */
    String qid,uid,comment,responseStr,android_id,cid;
    EditText edt_comment;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        txt_title=(TextView)findViewById(R.id.txt_title);
        tf_title=Typeface.createFromAsset(getAssets(),"Lato-Black.ttf");
        txt_title.setTypeface(tf_title);

        // ANDROID_ID is sent as the device_id part of every comment.
        android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.d("device_id123",""+android_id);

        Intent iv=getIntent();
        title=iv.getStringExtra("title");
        Log.d("getId",""+title);
        qid=iv.getStringExtra("qid");
        Log.d("qid",""+qid);

        SharedPreferences settings = getSharedPreferences("profile", MODE_PRIVATE);
        // Defaults to an empty string, so a user with no stored uid still posts, with an empty
        // userid part.
        uid = settings.getString("uid", "");
        Log.d("uid23",""+uid);

        // This id is not part of the post; it is only handed back to DetailPage as its id extra.
        id1=iv.getStringExtra("id");
        Log.d("id2d3",""+id1);

        btn_sendFeedback=(Button)findViewById(R.id.btn_sendFeedback);
        que_title=(TextView)findViewById(R.id.txt_que);
        edt_comment=(EditText)findViewById(R.id.edt_comments);
        que_title.setText(title);
        tf_que=Typeface.createFromAsset(getAssets(),"Lato-Regular.ttf");
        que_title.setTypeface(tf_que);
        btn_sendFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                comment=edt_comment.getText().toString();
                // Only an exactly empty string is rejected; a comment of just spaces passes and is
                // sent.
                if(edt_comment.getText().toString().equals(""))
                {
                    Toast.makeText(ReviewActivity.this,"Please write comment",Toast.LENGTH_LONG).show();
                }
                else{
                    // The task reads the fields after this handler returns; comment was assigned
                    // above, so it holds the text as it was at the click.
                    new postData().execute();
                    // commit() writes synchronously, so nm=2 and cmtD are stored before DetailPage
                    // starts.
                    SharedPreferences sp=getSharedPreferences("video",MODE_PRIVATE);
                    SharedPreferences.Editor edt=sp.edit();
                    edt.putString("nm","2");
                    edt.commit();
                    SharedPreferences sp1=getSharedPreferences("cmm",MODE_PRIVATE);
                    SharedPreferences.Editor edt1=sp1.edit();
                    edt1.putString("cmtD","cmt");
                    edt1.commit();
                    Intent i=new Intent(ReviewActivity.this,DetailPage.class);
                    // CLEAR_TOP brings back an existing DetailPage in the task, finishing the
                    // activities above it, instead of stacking a new copy.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Log.d("iddd",""+id1);
                    i.putExtra("id",""+id1);
                    // checkCmt is 1 on both the send and back paths; only cmtD ("cmt" versus
                    // "cmt1") tells them apart.
                    i.putExtra("checkCmt","1");
                    startActivity(i);
                    finish();
                }
            }
        });
    }
    /**
     * Back repeats the preference writes and navigation of sending, but sets cmtD to cmt1 and
     * posts nothing.
     */
    public void onBackPressed()
    {
        super.onBackPressed();
        SharedPreferences sp=getSharedPreferences("video",MODE_PRIVATE);
        SharedPreferences.Editor edt=sp.edit();
        edt.putString("nm","2");
        edt.commit();
        SharedPreferences sp1=getSharedPreferences("cmm",MODE_PRIVATE);
        SharedPreferences.Editor edt1=sp1.edit();
        edt1.putString("cmtD","cmt1");
        edt1.commit();
        Intent i=new Intent(ReviewActivity.this,DetailPage.class);
        i.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("id",""+id1);
        i.putExtra("checkCmt","1");
        startActivity(i);
        finish();
    }
    /**
     * Params and result go unused: execute() is called with no arguments and doInBackground
     * returns null, so all input comes from the activity's fields.
     */
    private class postData extends AsyncTask<String, Integer, Integer> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            HttpClient httpClient = new DefaultHttpClient();

            Log.d("device_id798",""+android_id);
            Log.d("dqid798",""+qid);
            Log.d("duid798",""+uid);
            // Each part is UTF-8 text/plain. The ""+ concatenation turns a null field, such as a
            // missing qid extra, into the text null.
            HttpEntity httpEntity = MultipartEntityBuilder.create()
                    .addTextBody("comment",""+comment,ContentType.create("text/plain", MIME.UTF8_CHARSET))
                    .addTextBody("questionid",""+qid,ContentType.create("text/plain", MIME.UTF8_CHARSET))
                    .addTextBody("userid",""+uid,ContentType.create("text/plain", MIME.UTF8_CHARSET))
                    .addTextBody("device_id",""+android_id,ContentType.create("text/plain", MIME.UTF8_CHARSET))
                    .build();

            // The endpoint is the webservice string resource with comment_post? appended.
            HttpPost httpPost = new HttpPost(getString(R.string.webservice)+"comment_post?");
            httpPost.setEntity(httpEntity);
            HttpResponse response = null;
            try {
                // A network failure is only logged; response stays null and the body read below is
                // skipped.
                response = httpClient.execute(httpPost);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // response stays null when the request failed
            HttpEntity result = response != null ? response.getEntity() : null;
            Log.e("result",""+result);
            if (result != null) {
                try {
                    // The trimmed body is kept in responseStr, which is only logged afterwards.
                    responseStr = EntityUtils.toString(result).trim();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Log.e("Response1",""+responseStr);
            return null;
        }

        @Override
        protected void onPostExecute(Integer aVoid) {

        }
    }
}
