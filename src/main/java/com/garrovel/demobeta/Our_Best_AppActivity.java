/*
 * Shows a list of apps fetched from the web service and opens an app's link when its row is
 * tapped, on a screen that has a navigation drawer. onCreate sets up the toolbar, drawer, title
 * font and rounded icon, then starts the getList task. getList shows a blocking progress dialog
 * and parses the JSON reply on a background thread into the shared getset list and the success and
 * message fields. Back on the UI thread it either binds a LazyAdapter over getset or shows the
 * server's message in a toast. Drawer taps arrive through onDrawerItemSelected, and displayView
 * routes them by position to other screens, share or email intents, or a rating dialog.
 */
package com.garrovel.demobeta;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives drawer selections as the FragmentDrawer listener registered in onCreate.
 */
public class Our_Best_AppActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener{

    Toolbar mToolbar;
    private FragmentDrawer drawerFragment;

    RelativeLayout menu;
    ProgressDialog progressDialog;
    ListView lv;
    TextView txt_title;
    Button i_menu;
    ImageView icon;
    /**
     * Hold only the name and link of the last entry parsed; the rows themselves live in getset.
     */
    String appName;String appLink;
    RelativeLayout img_btn;
    /**
     * Set by the background task to the reply's "success" string; it stays null when there is no
     * reply or the JSON fails to parse, and onPostExecute branches on it.
     */
    String success;
    String message;
    Typeface tf_title, tf_text;
    /**
     * Written on the background thread by getList, then read on the UI thread by LazyAdapter and
     * the row click handler.
     */
    ArrayList<guidegetset> getset;
    DrawerLayout drawerLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our__best__app);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        drawerFragment = (FragmentDrawer)getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // setUp gets the drawer layout and toolbar it attaches to, and the listener is registered
        // afterwards so that selections reach displayView.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout)findViewById(R.id.drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);

        img_btn=(RelativeLayout)findViewById(R.id.img_btn);
        txt_title=(TextView)findViewById(R.id.txt_title);
        txt_title.setText(getString(R.string.our_best_app));
        tf_title= Typeface.createFromAsset(getAssets(), "Lato-Black.ttf");
        txt_title.setTypeface(tf_title);
        lv=(ListView)findViewById(R.id.list_bestApp);
        icon=(ImageView)findViewById(R.id.img_m);
        Bitmap yourLogo= BitmapFactory.decodeResource(getResources(),R.mipmap.icon);
        // The decoded launcher bitmap is replaced by ImageConverter's rounded result, with 200
        // passed as the rounding value, before it is shown.
        yourLogo= ImageConverter.getRoundedCornerBitmap(yourLogo, 200);
        icon.setImageBitmap(yourLogo);
        img_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });



        getset=new ArrayList<guidegetset>();

        // Starts only after getset exists, because doInBackground clears and fills that list.
        new getList().execute();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row index i maps directly into getset, because the adapter's getCount and
                // getView both use getset's size and order; rows exist only once the adapter is
                // bound.
                String url = getset.get(i).getAppLink();
                Intent iv = new Intent(Intent.ACTION_VIEW);
                iv.setData(Uri.parse(url));
                startActivity(iv);
            }
        });

    }
    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }
    /**
     * Position 0 opens the home screen, 1 categories, 2 favorites, 3 the feedback email, 4 the
     * rating dialog, 5 a share sheet, 7 settings, and 8 writes a profile flag and returns home; 6
     * and any other value do nothing.
     */
    private void displayView(int position) {
        Fragment fragment = null;
        boolean fragmentTransaction = false;
        switch (position) {
            case 0:
                Intent q = new Intent(Our_Best_AppActivity.this, MainActivity.class);
                startActivity(q);
                break;
            case 1:
                Intent c = new Intent(Our_Best_AppActivity.this, Category.class);
                startActivity(c);
                break;
            case 2:
                Intent f = new Intent(Our_Best_AppActivity.this, FavoriteActivity.class);
                startActivity(f);
                break;
            case 3:
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the choices to apps that handle email, and
                // createChooser always shows a picker.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Kids Channel-Feedback");
                startActivity(Intent.createChooser(emailIntent, "Send mail using..."));
                break;
            case 4:
                AlertDialog.Builder alert = new AlertDialog.Builder(Our_Best_AppActivity.this);
                alert.setTitle("Please Rate Us");
                alert.setMessage("Thanks for using the application. If you like Kids Channel please rate us! Your feedback is important for us!");
                alert.setPositiveButton("Rate it", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String url = "https://play.google.com/store/apps/details?id=com.example.kidschannel";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });
                alert.setNegativeButton("Not now",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Our_Best_AppActivity.this, MainActivity.class);
                        // CLEAR_TOP finishes the activities stacked above an existing MainActivity
                        // in the task instead of adding another one on top.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                });
                alert.show();
                break;
            case 5:
                Intent i2 = new Intent();
                i2.setAction(Intent.ACTION_SEND);
                String sAux = "\nInstall "+" Aplication \n\n";
                // The shared text ends with a store link built from this app's own package name.
                sAux = sAux + "https://play.google.com/store/apps/details?id="+getPackageName();
                i2.putExtra(Intent.EXTRA_TEXT, sAux);
                i2.setType("text/plain");
                startActivity(i2);
                break;
            case 6:
                break;
            case 7:
                Intent s = new Intent(Our_Best_AppActivity.this, SetttingActivity.class);
                startActivity(s);
                break;
            case 8:
                SharedPreferences sp=getSharedPreferences("profile",MODE_PRIVATE);
                SharedPreferences.Editor edt=sp.edit();
                // commit writes synchronously, so the "nm" value of "2" in the "profile" file is
                // saved before MainActivity starts.
                edt.putString("nm", "2");
                edt.commit();
                Intent a = new Intent(Our_Best_AppActivity.this, MainActivity.class);
                startActivity(a);
                break;
            default:
                break;
        }
        if (fragmentTransaction) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction1 = fragmentManager.beginTransaction();
            fragmentTransaction1.replace(R.id.container_body, fragment);
            fragmentTransaction1.commit();
            String title = "";
            getSupportActionBar().setTitle(title);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity also finishes the activities below this one with the same affinity, so
        // Back leaves the app's stack instead of returning to the previous screen.
        finishAffinity();
    }
    @Override
    protected void onDestroy() {
        // A loading dialog still showing would outlive this screen's window.
        progressDialog.dismiss();
        super.onDestroy();
    }
    /**
     * Runs in three stages: the dialog is shown on the UI thread, the fetch and parse run in the
     * background, and binding happens on the UI thread; the stages share state through activity
     * fields.
     */
    private class getList extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(Our_Best_AppActivity.this);
            progressDialog.setMessage("Loding...");
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected Integer doInBackground(String... params) {
            // Clearing first means a repeated run replaces the rows instead of appending
            // duplicates.
            getset.clear();
            HttpHandler sh = new HttpHandler();
            String jsonStr = sh.makeServiceCall(getString(R.string.webservice) + "apps?device=android");
            Log.d("Response", "" + jsonStr);
            // A null reply is treated as a connectivity problem and reported with a toast; success
            // then stays null, so nothing is bound.
            if (jsonStr != null) {
                try {
                    // Expects a top-level array whose first object carries "success" plus either
                    // "apps" or "message"; for example
                    // [{"success":"1","apps":[{"appname":"A","link":"L"}]}] gives one row named A
                    // that opens L.
                    JSONObject jsonObj=new JSONArray(jsonStr).getJSONObject(0);
                    success=jsonObj.getString("success");
                    Log.d("success",""+success);
                    // Only "1" fills the list and only "0" reads a message; any other value leaves
                    // both untouched, so onPostExecute does nothing visible.
                    if (success.equals("1")) {
                        JSONArray app = jsonObj.getJSONArray("apps");
                        for (int i = 0; i < app.length(); i++) {
                            JSONObject c = app.getJSONObject(i);
                            guidegetset temp=new guidegetset();
                            temp.setAppName(c.getString("appname"));
                            appName=c.getString("appname");
                            Log.d("appLink",""+appName);
                            temp.setAppLink(c.getString("link"));
                            appLink=c.getString("link");
                            Log.d("appLink",""+appLink);
                            // Entries are appended in array order, which is the order of the rows
                            // and of the click indexes.
                            getset.add(temp);
                            Log.d("apps", "" + app);
                        }
                    } else if(success.equals("0")) {
                        message=jsonObj.getString("message");
                    }
                } catch (final JSONException e) {
                    // A Toast must be created on the UI thread, so the parse error is posted there
                    // from the background thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Json parsing error: " + e.getMessage(),
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    });
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Please Check Your Internet!",
                                Toast.LENGTH_LONG).show();
                    }
                });

            }
            // The result is ignored; onPostExecute reads the outcome from the success, message and
            // getset fields.
            return null;
        }
        @Override
        protected void onPostExecute(Integer result) {if(progressDialog.isShowing())
        {progressDialog.dismiss();
            // Binding happens only inside the isShowing check, so if the dialog is no longer
            // showing the outcome is dropped.
            if("1".equals(success)) {
                LazyAdapter lazy = new LazyAdapter(Our_Best_AppActivity.this, getset);
                lv.setAdapter(lazy);
            } else if("0".equals(success))
            {
                Toast.makeText(Our_Best_AppActivity.this,message,Toast.LENGTH_LONG).show();
            }
        }
        }

        /**
         * Builds one row per getset entry, showing the app name in the regular Lato face.
         */
        public class LazyAdapter extends BaseAdapter {
            private Activity activity;
            private ArrayList<guidegetset> data;
            private LayoutInflater inflater = null;
            public LazyAdapter(Activity a, ArrayList<guidegetset> d) {
                activity = a;
                data = d;
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            @Override
            public int getCount() {
                return data.size();
            }
            @Override
            public Object getItem(int position) {
                return position;
            }
            @Override
            public long getItemId(int position) {
                return position;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View vi = convertView;
                // A recycled row is reused as it is; otherwise the row layout is inflated without
                // a parent.
                if (convertView == null)
                    vi = inflater.inflate(R.layout.custom_list_our_best_app, null);
                try {
                    TextView ad=(TextView)vi.findViewById(R.id.atitle);

                    ad.setText(""+data.get(position).getAppName());
                    tf_text= Typeface.createFromAsset(getAssets(), "Lato-Regular.ttf");
                    ad.setTypeface(tf_text);
                } catch (StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                }
                return vi;
            }
        }
    }
}
