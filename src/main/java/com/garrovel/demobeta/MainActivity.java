/*
 * Runs the app's main topic screen. It loads topics from a web service into a ListView, marks the
 * ones stored in the local favourites table, and offers a search box and a navigation drawer. The
 * list stays disabled behind an about panel until the user dismisses that panel. onCreate starts
 * the Favourites task, which reads topic ids from the local database into vct, and then getList,
 * which fetches the topics into getset1, filtered by the "id" intent extra when it is present.
 * Each task's adapter draws its rows from that list and checks vct for the favourite icon. The
 * search action runs getListSearch and clearing the box runs getList again; drawer picks and row
 * clicks start other screens or actions.
 */
package com.garrovel.demobeta;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the drawer's listener, so drawer picks reach onDrawerItemSelected. Many of the
 * fields below are shared between onCreate, the click handlers and the AsyncTask classes:
 * doInBackground writes them on a background thread, and they are read later on the UI thread.
 */
public class MainActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener{
    ListView lv;
    DrawerLayout drawerLayout;
    Toolbar mToolbar;
    ImageView iv_back;
    EditText edt_search;
    WebView wb_about;
    /**
     * Static, so the list is shared by every instance of this activity, including the new
     * instances that the drawer and the rating dialog start.
     */
    public static ArrayList<guidegetset> getset1;
    private BroadcastReceiver mRegistrationBroadcastReceiverr;
    Runnable refresh;
    Handler handler;
    String tId,tImg,tTitle;
    String responseStr;
    String success,msg;
    String status;
    Button i_can;
    RelativeLayout img_btn,menu,rl_main;
    ProgressDialog progressDialog;
    /**
     * Cursor over the favourites table; Favourites.doInBackground sets it and closes it.
     */
    Cursor cur = null;
    boolean connected=false;
    String cid;
    String[] dataid=new String[0];
    /**
     * Topic ids from the local favourites table, kept as strings. Each adapter's getView checks
     * this with contains, so the match is by exact string: "12" matches only a topic whose getId
     * is "12".
     */
    Vector<String> vct;
    ImageView icon;
    String android_id;
    /**
     * db and myDbHelper are opened and closed inside Favourites.doInBackground.
     */
    SQLiteDatabase db;
    DBAdapter myDbHelper;
    /**
     * Reassigned on every getView call, so after drawing they point at the icons of the row drawn
     * last, not at any particular topic.
     */
    ImageView fav,unfav;
    TextView txt_Guide;
    TextView txt_title;
    public static ArrayList<guidegetset> getset;
    /**
     * Created in onCreate only when a network is active, and filled by Favourites; otherwise it
     * stays null.
     */
    public static ArrayList<guidegetset> getsetFav;
    String regId;
    String id,did;
    /**
     * Latest text in the search box. The TextWatcher updates it and getListSearch reads it on its
     * background thread to build the query.
     */
    String e_search="";
    Typeface tf_title,tf_que,tf_cmt;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    View vi;
    RelativeLayout rl_dialoguser,can;
    /**
     * HTML shown by the about panel's WebView; the escapes are Unicode characters written inside
     * the Java literal.
     */
    String about="<h3>LeeahToy Fanclub</h3>\n"+
            "\u0e22\u0e34\u0e19\u0e14\u0e35\u0e15\u0e49\u0e2d\u0e19\u0e23\u0e31\u0e1a\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e19\u0e46 \u0e41\u0e1f\u0e19\u0e04\u0e25\u0e31\u0e1a\u0e19\u0e49\u0e2d\u0e07\u0e25\u0e35\u0e2d\u0e32\u0e23\u0e4c \u0e41\u0e2d\u0e1b\u0e1e\u0e25\u0e34\u0e40\u0e04\u0e0a\u0e31\u0e48\u0e19\u0e19\u0e49\u0e2d\u0e07\u0e25\u0e35\u0e2d\u0e32\u0e23\u0e4c \u0e44\u0e14\u0e49\u0e23\u0e27\u0e1a\u0e23\u0e27\u0e21\u0e27\u0e35\u0e14\u0e35\u0e42\u0e2d\u0e21\u0e32\u0e44\u0e27\u0e49\u0e43\u0e19\u0e41\u0e2d\u0e1b\u0e1e\u0e25\u0e34\u0e40\u0e04\u0e0a\u0e31\u0e48\u0e19\u0e25\u0e35\u0e2d\u0e32\u0e23\u0e4c\u0e17\u0e2d\u0e22\u0e41\u0e1f\u0e19\u0e04\u0e25\u0e31\u0e1a \u0e17\u0e33\u0e43\u0e2b\u0e49\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e19\u0e46\u0e44\u0e21\u0e48\u0e1e\u0e25\u0e32\u0e14\u0e01\u0e32\u0e23\u0e23\u0e31\u0e1a\u0e0a\u0e21\u0e27\u0e35\u0e14\u0e35\u0e42\u0e2d\u0e43\u0e2b\u0e21\u0e48\u0e46\u0e02\u0e2d\u0e07\u0e19\u0e49\u0e2d\u0e07\u0e25\u0e35\u0e2d\u0e32\u0e23\u0e4c \u0e41\u0e25\u0e30\u0e22\u0e31\u0e07\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e41\u0e2a\u0e14\u0e07\u0e04\u0e27\u0e32\u0e21\u0e04\u0e34\u0e14\u0e40\u0e2b\u0e47\u0e19\u0e02\u0e2d\u0e07\u0e17\u0e48\u0e32\u0e19\u0e20\u0e32\u0e22\u0e43\u0e19\u0e27\u0e35\u0e14\u0e35\u0e42\u0e2d\u0e44\u0e14\u0e49\u0e2d\u0e35\u0e01\u0e14\u0e49\u0e27\u0e22 \u0e21\u0e35\u0e23\u0e30\u0e1a\u0e1a\u0e01\u0e32\u0e23\u0e41\u0e08\u0e49\u0e07\u0e40\u0e15\u0e37\u0e2d\u0e19\u0e40\u0e21\u0e37\u0e48\u0e2d\u0e19\u0e49\u0e2d\u0e07\u0e25\u0e35\u0e2d\u0e32\u0e23\u0e4c\u0e21\u0e35\u0e27\u0e35\u0e14\u0e35\u0e42\u0e2d\u0e43\u0e2b\u0e21\u0e48\u0e46 \u0e17\u0e33\u0e43\u0e2b\u0e49\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e19\u0e46\u0e44\u0e21\u0e48\u0e1e\u0e25\u0e32\u0e14\u0e17\u0e38\u0e01\u0e27\u0e35\u0e14\u0e35\u0e42\u0e2d";
    private String Error = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);
        mToolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);


        // getSupportActionBar is non-null here because setSupportActionBar was just given the
        // toolbar. The title text is shown in txt_title below, not by the action bar.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        vct=new Vector<String>();
             // The drawer fragment comes from the layout. setUp receives its id, the DrawerLayout
             // and the toolbar, and setDrawerListener registers this activity for
             // onDrawerItemSelected.
             drawerFragment=(FragmentDrawer)getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer,(DrawerLayout)findViewById(R.id.drawer_layout),mToolbar);
        drawerFragment.setDrawerListener(this);

        img_btn=(RelativeLayout)findViewById(R.id.img_btn);
        txt_title=(TextView)findViewById(R.id.txt_title);
        txt_title.setText(getString(R.string.title));
        tf_title=Typeface.createFromAsset(getAssets(),"Lato-Black.ttf");
        txt_title.setTypeface(tf_title);
        icon=(ImageView)findViewById(R.id.img_m);

        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
        // The decoded icon bitmap and the value 200 are passed to
        // ImageConverter.getRoundedCornerBitmap, and icon shows the bitmap that it returns.
        Bitmap circularBitmap = ImageConverter.getRoundedCornerBitmap(bm, 200);
        icon.setImageBitmap(circularBitmap);

        // Tapping img_btn opens the drawer from the left edge.
        img_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        getset=new ArrayList<guidegetset>();
        // getset1 starts as the same list object as getset. The list click handler and the task
        // adapters work on getset1, and each load fills a new list into it, so the list behind
        // the shown adapter never changes. It is made before getList starts.
        getset1=getset;
        // getActiveNetworkInfo returns null when no network is active. In that case neither task
        // runs, vct stays empty and the list gets no adapter until a search or a cleared search
        // box starts a load.
        ConnectivityManager cn=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nf=cn.getActiveNetworkInfo();

        if(nf != null)
        {
            Log.d("Check","1");
            getsetFav=new ArrayList<guidegetset>();
            // Both tasks use AsyncTask's default serial executor, so Favourites finishes its
            // background work before getList starts its own. Favourites' onPostExecute, which
            // fills vct, is therefore posted to the UI thread ahead of getList's, and the first
            // list is drawn with the favourites already known. getList's onPreExecute runs inside
            // execute, so its progress dialog is up before onCreate returns.
            new Favourites().execute();
            new getList().execute();

        }
        else
        {
            Toast.makeText(this, "Network Not Available", Toast.LENGTH_LONG).show();

        }

        // lv is found after the tasks start. Their onPostExecute methods run on the UI thread only
        // after onCreate has returned, so lv is set by the time an adapter is attached.
        lv=(ListView)findViewById(R.id.list_main);
        edt_search=(EditText)findViewById(R.id.edt_search);
          // The "id" extra of the starting intent; when it is present, getList asks the service
          // for that category only.
          cid=getIntent().getStringExtra("id");
        rl_dialoguser=(RelativeLayout)findViewById(R.id.rl_infodialog);

        // The "nm" value in the "profile" preferences decides whether the about panel still shows.
        // "1" means it was dismissed, so search and list are enabled and the panel is hidden. "2",
        // the empty default and any other value leave both disabled with the panel visible.
        SharedPreferences sp1=getSharedPreferences("profile", MODE_PRIVATE);
        String uname=sp1.getString("nm","");
        edt_search.setEnabled(false);
        lv.setEnabled(false);



        Log.e("uname", "" + uname);
        if(uname.equals("1"))
        {
            edt_search.setEnabled(true);
            lv.setEnabled(true);
            rl_dialoguser.setVisibility(View.GONE);
        }
             else if(uname.equals("2"))
            {
                edt_search.setEnabled(false);
                lv.setEnabled(false);
            }

        try
        {
            // Inflated against rl_dialoguser so that it gets that parent's layout params, but not
            // attached; addView below adds it once.
            vi = getLayoutInflater().inflate(R.layout.custom_about_us, rl_dialoguser, false);
        }
        catch (InflateException e)
        {

        }catch (OutOfMemoryError E)
        {

        }
        rl_dialoguser.addView(vi);

        rl_dialoguser.setAlpha(1f);

        iv_back=(ImageView)vi.findViewById(R.id.img_back);
        iv_back.setAlpha(0.8f);
        wb_about=(WebView)vi.findViewById(R.id.wb_about);
        // The MIME type's charset and the encoding argument both declare UTF-8, which the
        // non-ASCII text in about needs to display correctly.
        wb_about.loadData(about, "text/html; charset=utf-8", "UTF-8");

        // i_can is looked up in the activity layout, while iv_back, wb_about and can come from the
        // inflated panel.
        i_can = (Button) findViewById(R.id.i_can);
        can = (RelativeLayout) vi.findViewById(R.id.can);


        // Dismisses the panel. It stores "nm" = "1" with commit, which writes synchronously, so
        // the next start of this screen skips the panel. It then enables search and list and
        // detaches the view with id rl_back from its parent.
        can.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences("profile",
                        MODE_PRIVATE);
                SharedPreferences.Editor edt = sp.edit();
                edt.putString("nm", "1");
                edt.commit();

                edt_search.setEnabled(true);
                lv.setEnabled(true);

                // The activity's findViewById searches the whole window, including the panel added
                // to rl_dialoguser, so rl_back is found in either place.
                View myView = findViewById(R.id.rl_back);
                ViewGroup parent = (ViewGroup) myView.getParent();
                parent.removeView(myView);

                iv_back = (ImageView) findViewById(R.id.img_back);
            }
        });
        // Runs the same steps as the can handler, bound to the button from the activity layout.
        i_can.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences("profile",
                        MODE_PRIVATE);
                SharedPreferences.Editor edt = sp.edit();
                edt.putString("nm", "1");
                edt.commit();

                edt_search.setEnabled(true);
                lv.setEnabled(true);

                View myView = findViewById(R.id.rl_back);
                ViewGroup parent = (ViewGroup) myView.getParent();
                parent.removeView(myView);

                iv_back = (ImageView) findViewById(R.id.img_back);
            }
        });
        // ClickEvent uses lv, so it must run after lv has been found.
        ClickEvent();
        // Only clearing the box starts a load here: when the text becomes empty, getList reloads
        // the full or category list. Typing alone does nothing until the keyboard's search action
        // fires.
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                e_search=s.toString();
                if(e_search.length() == 0) {
                    Error = null;

                    if (e_search.equals(""))
                    {
                        new getList().execute();
                    }
                }
            }
        });
        // The keyboard's search action starts getListSearch with the current e_search. Returning
        // true consumes that action; other actions return false, so their default handling still
        // runs.
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    Error = null;
                   new getListSearch().execute();
                    return true;

                }

                return false;
            }
        });


    }

    /**
     * Registers the row click handler; a click opens DetailPage for the topic at that row's
     * position.
     */
    public void ClickEvent() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View nView,
                                    final int position, long id) {

                // Both preference writes use commit, which writes synchronously, so the values are
                // stored before DetailPage is started.
                SharedPreferences sp=getSharedPreferences("video", MODE_PRIVATE);
                SharedPreferences.Editor edt=sp.edit();
                edt.putString("nm", "3");
                edt.commit();

                SharedPreferences sp1=getSharedPreferences("cmm", MODE_PRIVATE);
                SharedPreferences.Editor edt1=sp1.edit();
                edt1.putString("cmtD", "cmt1");
                edt1.commit();
                Intent i = new Intent(MainActivity.this, DetailPage.class);
                // position indexes getset1, the list behind the adapter now showing. A search or
                // reload that replaces it changes which topic a given position means. Id
                // and position are both sent as strings.
                i.putExtra("id",
                        ""+ getset1.get(position).getId());
                i.putExtra("checkCmt",""+1);
                i.putExtra("position",""+position);

                startActivity(i);

            }

        });
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Called by the drawer when an item is picked; displayView maps the position to an action.
     */
    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }
    private FragmentDrawer drawerFragment;

    /**
     * Drawer positions map to actions: 0 stays on this screen, 1 opens Category, 2
     * FavoriteActivity, 3 a feedback mail, 4 the rating dialog, 5 a share, 6 Our_Best_AppActivity,
     * 7 SetttingActivity, and 8 brings the about panel back. Any other position does nothing.
     */
    private void displayView(int position) {
        Fragment fragment = null;
        String title = getString(R.string.app_name);
        switch (position) {
            case 0:

                break;
            case 1:
                Intent c=new Intent(MainActivity.this,Category.class);
                startActivity(c);
                break;
            case 2:
                Intent f=new Intent(MainActivity.this,FavoriteActivity.class);
                startActivity(f);
                break;
            case 3:
                // ACTION_SEND with type message/rfc822 asks for apps that accept a mail message.
                // The recipient comes from the email string resource, and the chooser lets the
                // user pick among those apps.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { getString(R.string.email)});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Leeah Toy-Feedback");

                startActivity(Intent.createChooser(emailIntent, "Send mail using..."));

                break;
            case 4:
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Please Rate Us");
                alert.setMessage("Thanks for using the application. If you like Leeah Toy please rate us! Your feedback is important for us!");
                // "Rate it" opens the store listing through ACTION_VIEW, so any app that handles
                // that link can open it.
                alert.setPositiveButton("Rate it", new DialogInterface.OnClickListener() {


                    public void onClick( DialogInterface dialog, int whichButton) {

                        String url = "https://play.google.com/store/apps/details?id=com.garrovel.leeahtoy";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });
                alert.setNegativeButton("Not now",new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // With the standard launch mode, FLAG_ACTIVITY_CLEAR_TOP finishes the
                        // activities above the existing MainActivity and that instance as well,
                        // then starts a fresh one, so the screen reloads.
                        Intent i = new Intent(MainActivity.this, MainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );

                        startActivity(i);

                    }
                });
                alert.show();
                break;
            case 5:
                // Shares plain text holding a store link built from getPackageName, so the link
                // always matches the package the app is installed under.
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                String sAux = "\nInstall Aplication \n\n";
                sAux = sAux + "https://play.google.com/store/apps/details?id="+getPackageName();
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                i.setType("text/plain");
                startActivity(i);

                break;
            case 6:
                Intent o=new Intent(MainActivity.this,Our_Best_AppActivity.class);
                startActivity(o);
                break;

            case 7:
                Intent s=new Intent(MainActivity.this,SetttingActivity.class);
                startActivity(s);
                break;
            case 8:
                // Storing "2" makes the new MainActivity show the about panel with search and list
                // disabled. It is started without flags, so it stacks on top of this instance.
                SharedPreferences sp=getSharedPreferences("profile", MODE_PRIVATE);
                SharedPreferences.Editor edt=sp.edit();
                edt.putString("nm", "2");
                edt.commit();

                Intent a=new Intent(MainActivity.this,MainActivity.class);
                startActivity(a);
                break;
            default:
                break;
        }

        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.commit();

            // set the toolbar title
            getSupportActionBar().setTitle(title);
        }
    }


    @Override
    public void onBackPressed() {
        // finishAffinity finishes this activity and every activity below it in the task with the
        // same affinity, so Back leaves the app instead of returning to earlier screens.
        finishAffinity();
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
     * Unlike getList, this task always requests the full unfiltered list and does not check the
     * "success" field.
     */
    private class getList1 extends AsyncTask<String, Integer, Integer> {

        // Task Start
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        // Task Block
        @Override
        protected Integer doInBackground(String... params) {
            // The list is replaced before the request, so onPostExecute shows an empty list when
            // the response is null.
            getset1=new ArrayList<guidegetset>();
            HttpHandler sh = new HttpHandler();
            String jsonStr = sh.makeServiceCall(getString(R.string.webservice)+"guidelist");
            Log.d("Response", ""+jsonStr);
            if (jsonStr != null) {

                try {
                    // The response must be a JSON array whose first object holds a "guidelist"
                    // array. Any other shape throws JSONException and shows the parse-error toast.
                    JSONArray jsonArray=new JSONArray(jsonStr);
                    JSONObject jsonObj = jsonArray.getJSONObject(0);
                    // success is only the value left by the last getList run; this task never sets
                    // it.
                    Log.d("success",""+success);

                    // Getting JSON Array node
                    JSONArray guidelist = jsonObj.getJSONArray("guidelist");

                    // Every entry needs all six keys, because getString throws on a key that is
                    // absent, which ends the loop. Example: if entry 2 of 5 lacks "videoUrl",
                    // getset1 keeps entries 0 and 1, and onPostExecute still shows those two.
                    // getString also turns numbers into text, so a topicId of 7 is stored as "7".
                    for(int i=0;i < guidelist.length();i++){
                        JSONObject c = guidelist.getJSONObject(i);
                        guidegetset temp=new guidegetset();

                        temp.setId(c.getString("topicId"));
                        // Overwritten on each pass, so after the loop id holds the last topic's
                        // id.
                        id=c.getString("topicId");
                        Log.d("id",""+id);
                        temp.setTitle(c.getString("topicTitle"));
                        temp.setDesp(c.getString("topicDesp"));
                        temp.setImg(c.getString("topicImg"));
                        temp.setVideoUrl(c.getString("videoUrl"));
                        temp.setTotalcomments(c.getString("totalcomments"));

                        getset1.add(temp);
                        Log.d("guidelist",""+guidelist);

                    }


                } catch (final JSONException e) {
                    // Toasts must be shown from the UI thread, so errors found in doInBackground
                    // are posted with runOnUiThread.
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
                        Toast.makeText(getApplicationContext(),
                                "Please Check Your Internet!", Toast.LENGTH_LONG).show();
                    }
                });
            }

            return null;
        }

        // Task Finish
        @Override
        protected void onPostExecute(Integer result) {

            // Runs on the UI thread, so the adapter can be replaced here. The new adapter keeps
            // the list object that getset1 points to at this moment.
            LazyAdapter lazy=new LazyAdapter(MainActivity.this,getset1);
            lv.setAdapter(lazy);
        }

        /**
         * Draws each topic as a custom_list_main row: title, comment count, favourite icon and
         * image.
         */
        public class LazyAdapter extends BaseAdapter {

            private LayoutInflater inflater=null;
            private Activity activity;
            private ArrayList<guidegetset> data;

            public LazyAdapter(Activity a,ArrayList<guidegetset> d) {
                activity = a;
                data=d;
                inflater = (LayoutInflater)activity.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            @Override
            public int getCount() {
                return data.size();

            }

            @Override
            public Object getItem(int position) {
                // Returns the boxed position, not the topic. Code that needs the topic reads the
                // list by position, as ClickEvent does with getset1.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as it is and only its contents are reset, so each view
                // in it must be set again for every position.
                View vi=convertView;
                if (convertView == null)
                    vi = inflater.inflate(R.layout.custom_list_main, null);

                Log.d("vct12",""+vct.size());
                try
                {
                    TextView first = (TextView) vi.findViewById(R.id.que_txt);

                    first.setText("" + data.get(position).getTitle());

                    TextView second = (TextView) vi.findViewById(R.id.cmt_txt);

                    // The count is shown as stored, followed by " comments"; for example, "5"
                    // becomes "5 comments".
                    second.setText(data.get(position).getTotalcomments() + " comments");

                    fav = (ImageView) vi.findViewById(R.id.fav);
                    unfav = (ImageView) vi.findViewById(R.id.unfav);

                    // topics saved in the local favourites table show the filled icon
                    if (vct.contains(data.get(position).getId())) {
                        Log.d("yes", "ok");
                        unfav.setVisibility(View.GONE);
                        fav.setVisibility(View.VISIBLE);
                    } else {
                        Log.d("No", "ok1");
                        unfav.setVisibility(View.VISIBLE);
                        fav.setVisibility(View.GONE);
                    }

                    ImageView iv = (ImageView) vi.findViewById(R.id.que_img);
                    // The URL is the image_link resource, then "uploads/", then the stored file
                    // name, so "a.jpg" becomes image_link followed by "uploads/a.jpg". Picasso
                    // loads it off the UI thread, and a new load into the same recycled ImageView
                    // replaces the earlier request.
                    Picasso.with(activity).load(getString(R.string.image_link) + "uploads/" + data.get(position).getImg()).into(iv);
                    Log.e("Image", "" + data.get(position).getImg());

                }catch (StringIndexOutOfBoundsException es)
                {
                    es.printStackTrace();
                } catch (NullPointerException ee)
                {

                }

                return vi;
            }

        }
    }
    private class Favourites extends AsyncTask<String, Integer, Integer> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Integer doInBackground(String... params) {

            // createDataBase and openDataBase errors are only printed; execution continues to
            // getReadableDatabase either way.
            myDbHelper = new DBAdapter(MainActivity.this);

            try {
                myDbHelper.createDataBase();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }

            try {
                myDbHelper.openDataBase();
            } catch (SQLException sqle) {
                sqle.printStackTrace();

            }

            db = myDbHelper.getReadableDatabase();

// Any exception in this block is caught and ignored, so getsetFav keeps the rows read before it
// and the task still reaches onPostExecute.
try
{

            // Reads every row of the Que table and copies its id, topicId, topicTitle and topicImg
            // columns into guidegetset objects in getsetFav.
            cur = db.rawQuery("select * from Que;", null);


            Log.e("guide12", "select * from Que;");

            Log.d("SIZWA",""+cur.getCount());
            // On an empty cursor the count check skips the loop. moveToFirst positions the cursor
            // on the first row, so the do-while reads that row before calling moveToNext.
            if (cur.getCount() != 0) {
                if (cur.moveToFirst()) {

                    do {

                        guidegetset obj=new guidegetset();

                        did = cur.getString(cur.getColumnIndex("id"));
                        Log.e("did", "" + did);
                        tId = cur.getString(cur.getColumnIndex("topicId"));
                        Log.e("tId", "" + tId);
                        tTitle = cur.getString(cur.getColumnIndex("topicTitle"));
                        Log.e("tTitle", "" + tTitle);
                        tImg = cur.getString(cur.getColumnIndex("topicImg"));
                        Log.e("tImg", "" + tImg);

                        obj.setDatabaseId(did);
                        obj.setTopid(tId);
                        obj.setTitle(tTitle);
                        obj.setImg(tImg);


                        getsetFav.add(obj);


                    }
                    while (cur.moveToNext());
                }


            }
            // Closed in reverse order of opening: the cursor, then the database, then the helper.
            cur.close();
            db.close();
            myDbHelper.close();
}catch (Exception e)
{

}

            return null;
        }


        @Override
        protected void onPostExecute(Integer result) {
            Log.d("checkSize",""+getsetFav);
            // Runs on the UI thread and copies each favourite's topic id into vct. A duplicate id
            // is added again, which contains does not mind. Rows already on screen keep their icon
            // until they are drawn again.
            for(int k=0;k < getsetFav.size();k++)
            {
                Log.e("getsetFav",""+getsetFav.size());

                String id=getsetFav.get(k).getTopid();
                Log.d("sfcs",""+id);

                vct.add(id);
                Log.d("vct",""+vct.size());

            }




        }
    }


    private class getListSearch extends AsyncTask<String, Integer, Integer> {

        // Task Start
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressDialog is a shared field: getList also sets it, and onDestroy dismisses
            // whichever dialog it last held. The dialog cannot be cancelled, so the user waits
            // until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Loding...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        // Task Block
        @Override
        protected Integer doInBackground(String... params) {
            // Results go into a new list, so the shown adapter keeps its own list until
            // onPostExecute replaces the adapter.
            getset1=new ArrayList<guidegetset>();
            // The text is encoded as a query value. For example, "red car" becomes "red%20car" and
            // "a&b" becomes "a%26b"; e_search keeps the text as typed.
            String query=Uri.encode(e_search);
            HttpHandler sh = new HttpHandler();
            // Results come from the guide_search endpoint; cid is not sent, so a search is not
            // limited to the category this screen was opened with.
            String jsonStr = sh.makeServiceCall(getString(R.string.webservice) + "guide_search?string=" + query);
            Log.d("Response123", "" + jsonStr);
            Log.d("Link11", getString(R.string.webservice) + "guide_search?string=" + query);
            if (jsonStr != null) {

                try {
                    // The response shape is the same as in getList. Here any JSONException,
                    // whether from a malformed body or from an entry that lacks one of the six
                    // keys, shows the no-data dialog instead of a toast. Entries parsed before the
                    // failure stay in getset1.
                    JSONArray jsonArray=new JSONArray(jsonStr);
                    JSONObject jsonObj = jsonArray.getJSONObject(0);
                    Log.d("success",""+success);

                    // Getting JSON Array node
                    JSONArray guidelist = jsonObj.getJSONArray("guidelist");

                    for(int i=0;i < guidelist.length();i++){
                        JSONObject c = guidelist.getJSONObject(i);
                        guidegetset temp=new guidegetset();

                        temp.setId(c.getString("topicId"));
                        id=c.getString("topicId");
                        Log.d("id2",""+id);
                        temp.setTitle(c.getString("topicTitle"));
                        temp.setDesp(c.getString("topicDesp"));
                        temp.setImg(c.getString("topicImg"));
                        temp.setVideoUrl(c.getString("videoUrl"));
                        temp.setTotalcomments(c.getString("totalcomments"));

                        getset1.add(temp);
                        Log.d("guidelist",""+guidelist);

                    }


                } catch (JSONException e1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Built inside runOnUiThread because dialogs must be shown from the UI
                            // thread. Its only button has a null listener, which just closes the
                            // dialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setTitle(getString(R.string.error));
                            builder.setMessage(getString(R.string.no_data_found));
                            builder.setCancelable(false);
                            builder.setPositiveButton(getString(R.string.cancel), null);
                            builder.show();
                        }
                    });

                }

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Please Check Your Internet!", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        // Task Finish
        @Override
        protected void onPostExecute(Integer result) {
            // The adapter is replaced only while the dialog still shows. It always uses the new
            // getset1, so a null response or a parse failure leaves an empty or partial list on
            // screen.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();


                LazyAdapter lazy=new LazyAdapter(MainActivity.this,getset1);
                lv.setAdapter(lazy);
            }

        }

        /**
         * Draws rows the same way as getList's adapter, and also sets the Lato-Regular typeface on
         * the title and the comment count.
         */
        public class LazyAdapter extends BaseAdapter {

            private LayoutInflater inflater=null;
            private Activity activity;
            private ArrayList<guidegetset> data;

            public LazyAdapter(Activity a,ArrayList<guidegetset> d) {
                activity = a;
                data=d;
                inflater = (LayoutInflater)activity.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            public View getView(final int position, View convertView, ViewGroup parent) {
                View vi=convertView;
                if (convertView == null)
                    vi = inflater.inflate(R.layout.custom_list_main, null);

                try
                {
                    TextView first = (TextView) vi.findViewById(R.id.que_txt);

                    first.setText("" + data.get(position).getTitle());
                    // createFromAsset runs on every getView call, once for each text view. The
                    // results are stored in the shared tf_que and tf_cmt fields.
                    tf_que=Typeface.createFromAsset(getAssets(),"Lato-Regular.ttf");
                    first.setTypeface(tf_que);



                    TextView second = (TextView) vi.findViewById(R.id.cmt_txt);

                    second.setText(data.get(position).getTotalcomments()+" comments");
                    tf_cmt=Typeface.createFromAsset(getAssets(),"Lato-Regular.ttf");
                    second.setTypeface(tf_cmt);

                    fav = (ImageView) vi.findViewById(R.id.fav);
                    unfav = (ImageView) vi.findViewById(R.id.unfav);

                    // topics saved in the local favourites table show the filled icon
                    if (vct.contains(data.get(position).getId())) {
                        Log.d("yes", "ok");
                        unfav.setVisibility(View.GONE);
                        fav.setVisibility(View.VISIBLE);
                    } else {
                        Log.d("No", "ok1");
                        unfav.setVisibility(View.VISIBLE);
                        fav.setVisibility(View.GONE);
                    }

                    ImageView iv = (ImageView) vi.findViewById(R.id.que_img);
                    // Uses the same image URL scheme as the other two adapters.
                    Picasso.with(activity).load(getString(R.string.image_link) + "uploads/" + data.get(position).getImg()).into(iv);
                    Log.e("Image", "" + data.get(position).getImg());

                }catch (StringIndexOutOfBoundsException es)
                {
                    es.printStackTrace();
                } catch (NullPointerException ee)
                {

                }

                return vi;
            }

        }
    }

    /**
     * Loads the topic list for cid, or all topics when cid is null, and checks the service's
     * "success" flag before showing the result.
     */
    private class getList extends AsyncTask<String, Integer, Integer> {

        // Task Start
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Loding...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        // Task Block
        @Override
        protected Integer doInBackground(String... params) {


            HttpHandler sh = new HttpHandler();
            String jsonStr;
            // For example, cid "4" requests webservice + "guidelist?category=4". cid is appended
            // as given, without encoding.
            if(cid!=null)
            {
                 jsonStr = sh.makeServiceCall(getString(R.string.webservice) + "guidelist?category=" + cid);
            }else
            {
                 jsonStr = sh.makeServiceCall(getString(R.string.webservice) + "guidelist");
            }

            Log.d("Response", ""+jsonStr);
            if (jsonStr != null) {

                try {
                    JSONArray jsonArray=new JSONArray(jsonStr);
                    JSONObject jsonObj = jsonArray.getJSONObject(0);
                    // success and msg are fields that onPostExecute reads on the UI thread. If
                    // parsing throws before this line, success keeps the value from an earlier
                    // run.
                    success=jsonObj.getString("success");
                    Log.d("success",""+success);
                    // "1" means a list follows, and "0" means the service sent a "message" to
                    // show. Any other value leaves getset1 unchanged and shows nothing.
                    if(success.equals("1"))
                    {

                        JSONArray guidelist = jsonObj.getJSONArray("guidelist");
                        // The new list is made only after "guidelist" was found, so a "0" reply or
                        // an absent array leaves the previous getset1 in place.
                        getset1=new ArrayList<guidegetset>();

                        for(int i=0;i < guidelist.length();i++){
                            JSONObject c = guidelist.getJSONObject(i);
                            guidegetset temp=new guidegetset();

                            temp.setId(c.getString("topicId"));
                            id=c.getString("topicId");
                            Log.d("id123",""+id);
                            temp.setTitle(c.getString("topicTitle"));
                            temp.setDesp(c.getString("topicDesp"));
                            temp.setImg(c.getString("topicImg"));
                            temp.setVideoUrl(c.getString("videoUrl"));
                            temp.setTotalcomments(c.getString("totalcomments"));

                            getset1.add(temp);
                            Log.d("guidelist",""+guidelist);

                        }


                    }else if(success.equals("0")){

                        msg=jsonObj.getString("message");


                    }


                } catch (final JSONException e) {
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
                        Toast.makeText(getApplicationContext(),
                                "Please Check Your Internet!", Toast.LENGTH_LONG).show();
                    }
                });
            }

            return null;
        }

        // Task Finish
        @Override
        protected void onPostExecute(Integer result) {
            // For "1" the adapter is rebuilt from getset1. For "0" the message is shown as a toast
            // and the current adapter stays; for example, a reply with success "0" keeps whatever
            // rows were on screen.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();

                if("1".equals(success))
                {




                LazyAdapter lazy=new LazyAdapter(MainActivity.this,getset1);
                lv.setAdapter(lazy);

                }else if("0".equals(success))
                {
                    Toast.makeText(MainActivity.this, ""+msg, Toast.LENGTH_LONG).show();
                }


            }

        }

        /**
         * Draws rows the same way as the other two adapters, without a custom typeface.
         */
        public class LazyAdapter extends BaseAdapter {

            private LayoutInflater inflater=null;
            private Activity activity;
            private ArrayList<guidegetset> data;

            public LazyAdapter(Activity a,ArrayList<guidegetset> d) {
                activity = a;
                data=d;
                inflater = (LayoutInflater)activity.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            public View getView(final int position, View convertView, ViewGroup parent) {
                View vi=convertView;
                if (convertView == null)
                    vi = inflater.inflate(R.layout.custom_list_main, null);

                Log.d("vct12",""+vct.size());
                try
                {
                    TextView first = (TextView) vi.findViewById(R.id.que_txt);

                    first.setText("" + data.get(position).getTitle());

                    TextView second = (TextView) vi.findViewById(R.id.cmt_txt);

                    second.setText(data.get(position).getTotalcomments()+" comments");

                     fav = (ImageView) vi.findViewById(R.id.fav);
                     unfav = (ImageView) vi.findViewById(R.id.unfav);

                    Log.d("idsadsa",""+data.get(position).getId());
                    // topics saved in the local favourites table show the filled icon
                    if (vct.contains(data.get(position).getId())) {
                        Log.d("yes", "ok");
                        unfav.setVisibility(View.GONE);
                        fav.setVisibility(View.VISIBLE);
                    } else {
                        Log.d("No", "ok1");
                        unfav.setVisibility(View.VISIBLE);
                        fav.setVisibility(View.GONE);
                    }

                    ImageView iv = (ImageView) vi.findViewById(R.id.que_img);
                    // Uses the same image URL scheme and Picasso loading as the other adapters.
                    Picasso.with(activity).load(getString(R.string.image_link) + "uploads/" + data.get(position).getImg()).into(iv);
                    Log.e("Image", "" + data.get(position).getImg());

                }catch (StringIndexOutOfBoundsException es)
                {
                    es.printStackTrace();
                } catch (NullPointerException ee)
                {

                }

                return vi;
            }

        }
    }

}
