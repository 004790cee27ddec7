/*
 * Fetches the category list from the web service and shows the names in a list; tapping a row
 * opens CategoryList for that category. onCreate styles the title, starts the getList task and
 * registers the row click handler. getList shows a blocking progress dialog and makes the GET
 * request off the main thread. It parses each category into getset, and toasts on the main thread
 * when the reply is missing or malformed. onPostExecute dismisses the dialog and binds the names
 * in getset order, which is what lets a row position index getset in the click handler.
 */
package com.garrovel.demobeta;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the web service's categories by name; a tap opens CategoryList with that category's
 * "cid" and "Name".
 */
public class Category extends AppCompatActivity
{
    ListView lv;
    TextView txt_title;
    Typeface tf_title;
    ProgressDialog progressDialog;
    /**
     * Parsed categories in reply order; row positions of the list index straight into it.
     */
    ArrayList<guidegetset> getset;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        txt_title=(TextView)findViewById(R.id.txt_title);
        txt_title.setText(getString(R.string.categories));
        tf_title=Typeface.createFromAsset(getAssets(),"Lato-Black.ttf");
        txt_title.setTypeface(tf_title);
        lv=(ListView)findViewById(R.id.list_main);
        getset=new ArrayList<guidegetset>();
        new getList().execute();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i=new Intent(Category.this,CategoryList.class);
                // Concatenating with an empty string passes "null" rather than a null extra when
                // the id was never set.
                i.putExtra("cid",""+getset.get(position).getId());
                i.putExtra("Name",""+getset.get(position).getTitle());
                startActivity(i);
            }
        });
    }
    @Override
    protected void onDestroy() {
        // A loading dialog still showing would outlive this screen's window.
        progressDialog.dismiss();
        super.onDestroy();
    }

    private class getList extends AsyncTask<String, Integer, Integer>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(Category.this);
            progressDialog.setMessage("Loding...");
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            HttpHandler sh = new HttpHandler();
            String jsonStr = sh.makeServiceCall(getString(R.string.webservice) + "categorylist");
            Log.d("Response", "" + jsonStr);
            if (jsonStr != null) {
                try {
                    // Expected shape: a top-level array whose first object holds "categorylist",
                    // e.g. [{"categorylist":[{"categoryId":"4","categoryName":"Paper"}]}] yields
                    // one row with id 4 and title Paper.
                    JSONArray categories = new JSONArray(jsonStr).getJSONObject(0).getJSONArray("categorylist");
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject c = categories.getJSONObject(i);
                        guidegetset temp=new guidegetset();
                        temp.setId(c.getString("categoryId"));
                        temp.setTitle(c.getString("categoryName"));
                        // Rows parsed before a JSONException stay in getset and are still listed.
                        getset.add(temp);
                    }
                } catch (final JSONException e) {
                    // A Toast must be shown from the main thread, so the background task posts it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Json parsing error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Please Check Your Internet!", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The dialog shown in onPreExecute is dismissed here, and the names are bound only
            // while it is still showing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                // Built in getset order, so row n shows getset.get(n), the same item the click
                // handler sends to CategoryList.
                ArrayList<String> names=new ArrayList<String>();
                for (guidegetset category : getset) {
                    names.add(category.getTitle());
                }
                lv.setAdapter(new ArrayAdapter<String>(Category.this, android.R.layout.simple_list_item_1, names));
            }
        }
    }
}
