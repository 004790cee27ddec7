/*
 * Signs a user up: it checks the form, can remember the username and password, and posts the
 * details as a multipart form to the service's createUser endpoint. Two tasks run one after the
 * other. postData sends the request and keeps the raw reply in responseStr, and its onPostExecute
 * starts getList, which parses the reply into userid, username and useremail or records the parse
 * failure in error. On success the account is saved in the "profile" preferences and the user is
 * sent either to the review screen, with the title, qid and id extras this screen was started
 * with, or to settings. The tasks pass data to each other only through activity fields, so their
 * order matters.
 */
package com.garrovel.demobeta;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {

    EditText edt_email,edt_uname,edt_password,edt_Repassword;
    Button btn_sign_up,back;
    ProgressDialog progressDialog;
    /**
     * Snapshots of the form taken on each click; postData reads them from its background thread.
     */
    String email, uname, password, repassword;
    String responseStr;
    /**
     * title, qid, id and check come from the launching intent and are forwarded on success;
     * userid, username and useremail come from the server reply.
     */
    String userid, username, error, useremail,title,qid,id,check;
    SharedPreferences.Editor edt;
    SharedPreferences sp;
    Typeface tf_sign_up,tf_title;
    TextView txt_title;
    private Boolean saveSignUp;
    private CheckBox saveSignUpCheckBox;
    String Rsaveusername, Rsavepassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        saveSignUpCheckBox = (CheckBox) findViewById(R.id.reg_remembar);

        edt_email=(EditText)findViewById(R.id.edt_reg_email);
        edt_uname=(EditText)findViewById(R.id.edt_reg_uname);
        edt_password=(EditText)findViewById(R.id.edt_reg_password);
        edt_Repassword=(EditText)findViewById(R.id.edt_reg_REpassword);

        btn_sign_up=(Button)findViewById(R.id.btn_sign_up);

        tf_sign_up= Typeface.createFromAsset(getAssets(), "Lato-Regular.ttf");
        btn_sign_up.setTypeface(tf_sign_up);

        txt_title=(TextView)findViewById(R.id.txt_title);
        tf_title= Typeface.createFromAsset(getAssets(), "Lato-Black.ttf");
        txt_title.setTypeface(tf_title);

        Intent iv = getIntent();
        title = iv.getStringExtra("title");
        Log.d("getId", "" + title);
        qid = iv.getStringExtra("qid");
        Log.d("qid", "" + qid);
        id=iv.getStringExtra("id");
        Log.d("id2r3",""+id);
        check = iv.getStringExtra("check");
        Log.d("check", "" + check);

        sp = getSharedPreferences("Register", MODE_PRIVATE);
        edt = sp.edit();
        // Refills the username and password only when the box was ticked at the last sign-up
        // attempt.
        saveSignUp = sp.getBoolean("saveSignUp", false);
        if (saveSignUp == true) {
            edt_uname.setText(sp.getString("Rusername", ""));
            edt_password.setText(sp.getString("Rpassword", ""));
            saveSignUpCheckBox.setChecked(true);

        }

        btn_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uname = edt_uname.getText().toString();
                email = edt_email.getText().toString();
                password = edt_password.getText().toString();
                repassword = edt_Repassword.getText().toString();
                // The listener is attached only to btn_sign_up, so this test is true on every
                // click.
                if (view == btn_sign_up) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edt_uname.getWindowToken(), 0);
                    Rsaveusername = edt_uname.getText().toString();
                    Rsavepassword = edt_password.getText().toString();
                    // Preferences are updated before validation runs, so even a rejected form
                    // saves or clears the remembered credentials.
                    if (saveSignUpCheckBox.isChecked()) {
                        edt.putBoolean("saveSignUp", true);
                        edt.putString("Rusername", Rsaveusername);
                        edt.putString("Rpassword", Rsavepassword);
                        edt.commit();
                    } else {
                        // clear removes every key in the "Register" file, including saveSignUp, so
                        // the next launch starts with empty fields.
                        edt.clear();
                        edt.commit();
                    }
                }

                // Checks run in order and only the first failure is shown; for example, an empty
                // username with a bad email marks only the username.
                if (edt_uname.getText().toString().equals("")) {
                    edt_uname.setError("Enter your username");
                }
                else if (!validateEmail(edt_email.getText().toString())) {
                    edt_email.setError("Enter valid email address");
                    edt_email.requestFocus();
                }else if(edt_password.getText().toString().equals("")){
                    edt_password.setError("Enter password");
                    edt_password.requestFocus();
                }
                else if (edt_Repassword.getText().toString().equals("")) {
                    edt_Repassword.setError("Enter confirm password ");
                }
                else if (password.equals(repassword)) {
                    new postData().execute();
                }else {edt_Repassword.setError("Passwords do not match");}

            }
        });
    }
    @Override
    protected void onDestroy() {
        // A loading dialog still showing would outlive this screen's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
    private boolean validateEmail(String email) {
        String emailPattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(emailPattern);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    private class postData extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // forget the reply and the failure of an earlier attempt
            responseStr = null;
            error = null;
            progressDialog=new ProgressDialog(RegisterActivity.this);
            progressDialog.setMessage("Loding");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            HttpClient httpClient = new DefaultHttpClient();
            // Sends five text parts; email, username and password are sent as UTF-8 plain text,
            // with an empty image and the device set to android.
            HttpEntity httpEntity = MultipartEntityBuilder.create()
                    .addTextBody("useremail", "" + email, ContentType.create("text/plain", MIME.UTF8_CHARSET))
                    .addTextBody("username", "" + uname, ContentType.create("text/plain", MIME.UTF8_CHARSET))
                    .addTextBody("password", "" + password, ContentType.create("text/plain", MIME.UTF8_CHARSET))
                    .addTextBody("image", "")
                    .addTextBody("device", "android")
                    .build();
            HttpPost httpPost = new HttpPost(getString(R.string.webservice) + "createUser?");
            httpPost.setEntity(httpEntity);
            HttpResponse response = null;
            try {
                response = httpClient.execute(httpPost);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If execute threw, response is still null, responseStr stays null, and getList later
            // reports a connectivity problem.
            HttpEntity result = response != null ? response.getEntity() : null;
            Log.e("result", "" + result);
            if (result != null) {
                try {
                    // The reply is trimmed so that surrounding whitespace does not reach the JSON
                    // parser.
                    responseStr = EntityUtils.toString(result).trim();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Log.e("Response1", "" + responseStr);
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {if(progressDialog.isShowing()){progressDialog.dismiss();
            // Parsing is handed to a second task, started only while the dialog is still showing,
            // so it reads the responseStr set just before.
            new getList().execute();
        }
        }
    }
    private class getList extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Integer doInBackground(String... params) {
            if (responseStr != null) {
                try {
                    // Expects [{"data":{"userid":..,"username":..,"useremail":..}}]; any other
                    // shape or a missing key throws JSONException and lands in the catch below.
                    JSONObject c1 = new JSONArray(responseStr).getJSONObject(0).getJSONObject("data");
                    userid = c1.getString("userid");
                    Log.e("idlog", "" + userid);
                    username = c1.getString("username");
                    Log.e("namlog", "" + username);
                    useremail = c1.getString("useremail");
                    Log.e("emaillog", "" + useremail);
                } catch (final JSONException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The runnable is posted before doInBackground returns, so it sets
                            // error on the UI thread ahead of onPostExecute.
                            error = e.getMessage();
                        }
                    });
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Please Check Your Internet!", Toast.LENGTH_LONG)
                                .show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Every parse failure is reported as an email that already exists; the account fields
            // are then not stored.
            if (error != null) {
                Toast.makeText(getApplicationContext(), "This Email id Is Already exist",
                        Toast.LENGTH_LONG).show();
            } else if (responseStr != null) {
                // Stores the new account under uid, uname and uemail in the "profile" file; commit
                // finishes before the next screen starts.
                sp=getSharedPreferences("profile",MODE_PRIVATE);
                edt=sp.edit();
                edt.putString("uid", "" + userid);
                edt.putString("uname", "" + username);
                edt.putString("uemail", "" + useremail);

                edt.commit();
                // Returns to the review screen with the forwarded extras when the screen was
                // opened for a comment; otherwise it opens settings and finishes this screen.
                if(check.equals("comment")){
                    Intent iv = new Intent(RegisterActivity.this, ReviewActivity.class);
                    iv.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    iv.putExtra("title", "" + title);
                    iv.putExtra("qid", "" + qid);
                    iv.putExtra("id", "" + id);
                    startActivity(iv);
                }else{
                Intent iv = new Intent(RegisterActivity.this, SetttingActivity.class);
                iv.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iv);
                finish();
                }
            }}
    }
}
