/*
 * Shows a login form, can remember the typed credentials in the "Login" preferences, and checks
 * them against the web service on a background task. onCreate reads the title, qid, check and id
 * extras and pre-fills the fields when saveLogin was stored. A sign-in click validates both fields
 * and starts getListLogin, while sign-up passes the same four extras on to RegisterActivity.
 * getListLogin reads the user's id, name and email from the reply into activity fields, and
 * onPostExecute saves them to the "profile" preferences, then opens ReviewActivity when check is
 * "comment" and SetttingActivity otherwise.
 */
package com.garrovel.demobeta;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    EditText edt_Luname, edt_Lpassword;
    Button btn_sign_in, btn_sign_up;
    ProgressDialog progressDialog;
    Typeface tf_sign, tf_sign_up, tf_title;
    ArrayList<guidegetset> getset;
    TextView txt_title;
    /**
     * Extras from the launching intent, passed on as strings; "" + null passes the text "null".
     */
    String title, qid, check,id;
    /**
     * Written by getListLogin on its worker thread and read in onPostExecute, where a non-null
     * luserid counts as a successful login.
     */
    String luserid, lusername, luseremail;
    SharedPreferences sp;
    /**
     * Both start on the "Login" preferences, but onPostExecute points them at the "profile" file,
     * so later writes through edt go there.
     */
    SharedPreferences.Editor edt;
    /**
     * in_edt_uname is replaced by its URL-encoded form in doInBackground; because it is read again
     * on each click, the encoding is never applied twice.
     */
    String in_edt_uname, in_edt_password, error, savepassword, saveusername;
    private CheckBox saveLoginCheckBox;
    private Boolean saveLogin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getset = new ArrayList<>();
        btn_sign_up = (Button) findViewById(R.id.btn_sign_up);

        btn_sign_in = (Button) findViewById(R.id.btn_sign_in);
        tf_sign = Typeface.createFromAsset(getAssets(), "Lato-Regular.ttf");
        btn_sign_in.setTypeface(tf_sign);

        tf_sign_up = Typeface.createFromAsset(getAssets(), "Lato-Regular.ttf");
        btn_sign_up.setTypeface(tf_sign_up);

        saveLoginCheckBox = (CheckBox) findViewById(R.id.remembar);

        edt_Luname = (EditText) findViewById(R.id.edt_email);
        edt_Lpassword = (EditText) findViewById(R.id.edt_password);

        txt_title = (TextView) findViewById(R.id.txt_title);
        tf_title = Typeface.createFromAsset(getAssets(), "Lato-Black.ttf");
        txt_title.setTypeface(tf_title);

        Intent iv = getIntent();
        title = iv.getStringExtra("title");

        Log.d("getId", "" + title);

        qid = iv.getStringExtra("qid");
        Log.d("qid", "" + qid);

        check = iv.getStringExtra("check");

        Log.d("check", "" + check);

        id = iv.getStringExtra("id");
        Log.d("id2l3", "" + id);
        sp = this.getSharedPreferences("Login", Context.MODE_PRIVATE);
        edt = sp.edit();

        // Defaults to false on first run, when no key exists yet.
        saveLogin = sp.getBoolean("saveLogin", false);

        if (saveLogin == true) {

            edt_Luname.setText(sp.getString("username", ""));
            edt_Lpassword.setText(sp.getString("password", ""));
            saveLoginCheckBox.setChecked(true);
        }

        btn_sign_in.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Captured here because the background task reads these fields, not the views.
                in_edt_uname = edt_Luname.getText().toString();
                in_edt_password = edt_Lpassword.getText().toString();


                // The listener is attached only to btn_sign_in, so this branch runs on every
                // click.
                if (v == btn_sign_in) {
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edt_Luname.getWindowToken(), 0);

                    saveusername = edt_Luname.getText().toString();
                    savepassword = edt_Lpassword.getText().toString();

                    // Runs before validation, so empty fields can be remembered; unchecking calls
                    // clear(), which removes every key in the "Login" file, not just these three.
                    if (saveLoginCheckBox.isChecked()) {
                        edt.putBoolean("saveLogin", true);
                        edt.putString("username", saveusername);
                        edt.putString("password", savepassword);
                        edt.commit();
                    } else {
                        edt.clear();
                        edt.commit();
                    }


                }
                // Only the first empty field gets an error, so the user fixes one at a time and no
                // request is sent until both are filled.
                if (edt_Luname.getText().toString().equals("")) {
                    edt_Luname.setError("Enter your username");
                } else if (edt_Lpassword.getText().toString().equals("")) {
                    edt_Lpassword.setError("Enter password");
                    edt_Lpassword.requestFocus();
                } else {
                    new getListLogin().execute();
                }
            }
        });

        btn_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Forwarded so that registration can continue the same flow that led here.
                intent.putExtra("title", "" + title);
                intent.putExtra("qid", "" + qid);
                intent.putExtra("check", "" + check);
                intent.putExtra("id", "" + id);

                startActivity(intent);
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


    /**
     * Ignores its parameters and always returns null; its real output is the shared fields error,
     * luserid, lusername and luseremail.
     */
    private class getListLogin extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // forget the failure of an earlier attempt
            error = null;
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setMessage("Loding");
            // With cancel disabled, the dialog goes away only in onPostExecute or onDestroy.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... params) {

            HttpHandler sh = new HttpHandler();
            in_edt_uname = Uri.encode(in_edt_uname);
            // Both values are URL-encoded, so a username such as "a b" is sent as "a%20b" and
            // cannot break the query string.
            String jsonStr = sh.makeServiceCall(getString(R.string.webservice) +"userLogin?username=" + in_edt_uname + "&password=" + Uri.encode(in_edt_password));
            Log.e("jsonstr1", "" + jsonStr);

            if (jsonStr != null) {
                try {

                    // Expects an array whose first element holds a "data" object with userid,
                    // username and useremail. An empty array or a missing key throws JSONException
                    // and lands in the catch.
                    JSONArray reply = new JSONArray(jsonStr);
                    Log.e("Jsonarray", "" + reply);

                    JSONObject c1 = reply.getJSONObject(0);
                    JSONObject c = c1.getJSONObject("data");

                    luserid = c.getString("userid");
                    Log.e("idlog", "" + luserid);

                    lusername = c.getString("username");
                    Log.e("namlog", "" + lusername);

                    luseremail = c.getString("useremail");
                    Log.e("emaillog", "" + luseremail);

                } catch (final JSONException e) {
                    // This is posted to the UI thread before doInBackground returns, so it runs
                    // before onPostExecute, which reads error.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            error = e.getMessage();
                        }
                    });
                }


            } else {

                // A null reply sets neither error nor the user fields, so onPostExecute only
                // closes the dialog after this toast.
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
            // If onDestroy already closed the dialog, the result is ignored and no screen is
            // opened.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                // Any parse failure, including a reply without user data, is reported as bad
                // credentials.
                if (error != null) {
                    Toast.makeText(getApplicationContext(), "Invalid Email ID And Password", Toast.LENGTH_LONG).show();
                } else if (luserid != null) {

                    // This separate file holds the logged-in user's details under uid, uname,
                    // uemail and the marker "logged".
                    sp = getSharedPreferences("profile", MODE_PRIVATE);
                    edt = sp.edit();
                    edt.putString("uid", ""+luserid);
                    edt.putString("uname", ""+lusername);
                    edt.putString("uemail", ""+luseremail);
                    edt.putString("logged", "logged");
                    edt.commit();

                    // The comment flow goes back to the review screen with its item extras and
                    // does not call finish().
                    if(check.equals("comment")){

                        Intent iv = new Intent(LoginActivity.this, ReviewActivity.class);
                        iv.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        iv.putExtra("title", ""+title);
                        iv.putExtra("id", ""+id);
                        iv.putExtra("qid", ""+qid);
                        startActivity(iv);
                    }else {
                        Intent iv = new Intent(LoginActivity.this, SetttingActivity.class);
                        iv.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(iv);
                        // Finishing removes the login screen, so Back from the settings screen
                        // does not return here.
                        finish();
                    }
                }
            }
        }
    }
}
