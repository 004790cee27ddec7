/*
 * Shows one category's topics, downloaded from a web service, as a list that marks saved
 * favourites, lets the user search topics or open one in DetailPage, and sends navigation drawer
 * picks to other screens. On creation it starts Favourites, which reads saved topic ids from the
 * local Que table into vct, and then getList, which downloads the category's topics. The
 * keyboard's search action runs getListSearch instead, and clearing the search box runs getList
 * again. Each loader fills a new getset1 on a worker thread and its onPostExecute binds that list
 * in a new adapter, while the row click handler reads getset1 by the clicked position. The loaders
 * share the progressDialog, success, msg and id fields with the activity.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.ImageButton;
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
 * Screen that lists the topics of one category, passed in as the "cid" extra, with a search box
 * and a navigation drawer. The shown list and the row click handler both work on getset1, which
 * starts as the same list object as getset.
 */
public class CategoryList extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener
{

    ListView lv;
    /**
     * Static, so one set of lists is shared by every CategoryList instance and can be reached from
     * other classes; getsetFav collects the rows read from the Que table.
     */
    public static ArrayList<guidegetset> getset,getset1,getsetFav;

    String did,tId,tTitle,tImg;
    Typeface tf_title,tf_que,tf_cmt;
    TextView txt_title,txt_Guide;
    String name;
    DrawerLayout drawerLayout;
    View vi;
    private BroadcastReceiver mRegistrationBroadcastReceiverr;
    SQLiteDatabase db;
    DBAdapter myDbHelper;
    private String Error = null;
    ImageView fav,unfav,iv_back;
    EditText edt_search;
    /**
     * Topic ids of saved favourites, filled once by Favourites.onPostExecute; both adapters check
     * it to choose the fav or unfav icon for a row.
     */
    Vector<String> vct;
    ProgressDialog progressDialog;
    String cid;
    ImageButton btn_drawer;
    RelativeLayout img_btn;
    /**
     * e_search holds the last text seen by the search box watcher and starts as "", so a search
     * before any typing sends an empty string.
     */
    String responseStr,msg,e_search="",android_id;
    String regId;
    Toolbar mToolbar;
    /**
     * success is written by getList's worker thread and read in its onPostExecute; id only keeps
     * the topicId of the last item parsed.
     */
    String success,id;
    private FragmentDrawer drawerFragment;
    RelativeLayout can,menu,rl_main,rl_dialoguser;
    Button i_can;
    WebView wb_about;
    /**
     * Cursor over the Que table, opened and closed inside Favourites.doInBackground.
     */
    Cursor cur=null;
    boolean connected=false;
    String[] dataid = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The toolbar's own title is hidden; the category name is shown in txt_title instead.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Drawer
        drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        // Registering this activity as listener routes drawer picks to onDrawerItemSelected and
        // then displayView.
        drawerFragment.setDrawerListener(this);

        vct=new Vector<String>();

        btn_drawer=(ImageButton)findViewById(R.id.btn_drawer);
        // Both buttons start hidden; the click listener below still opens the drawer if img_btn is
        // made visible later.
        btn_drawer.setVisibility(View.GONE);
        img_btn=(RelativeLayout)findViewById(R.id.img_btn);
        img_btn.setVisibility(View.GONE);
        txt_title=(TextView)findViewById(R.id.txt_title);
        tf_title=Typeface.createFromAsset(getAssets(), "Lato-Black.ttf");
        txt_title.setTypeface(tf_title);

        img_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        lv=(ListView)findViewById(R.id.list_main);
        edt_search=(EditText) findViewById(R.id.edt_search);
        Intent i=getIntent();
        // cid goes into the request URL as it is; if the extra is absent it is null and string
        // concatenation sends "category=null".
        cid=i.getStringExtra("cid");
        name=i.getStringExtra("Name");
        Log.e("namssss", "" + i.getStringExtra("Name"));
        txt_title.setText(name);
        // Populating List
        getset = new ArrayList<guidegetset>();
        // Both loaders fill a new list into getset1, so the shown adapter's list never changes.
        getset1 = getset;
        getsetFav= new ArrayList<guidegetset>();
        // Favourites is started first, and execute() runs tasks one at a time in start order, so
        // vct already holds the saved ids when getList's adapter binds its rows.
        new Favourites().execute();
        new getList().execute();
        // The listener is set on the ListView itself, so it stays in place when the loaders swap
        // adapters.
        ClickEvent();
        edt_search.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {}
            @Override
            public void afterTextChanged(Editable s)
            {
                e_search = s.toString();
                // Only an emptied box does anything here: typing leaves the list as it is, and
                // clearing the text reloads the whole category.
                if (e_search.length() == 0)
                {
                    Error = null;
                    if ((e_search.equals("")))
                    {
                        new getList().execute();
                    }
                }
            }
        });
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean handled = false;
                // Returning true consumes the search action; any other action returns false and
                // gets the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    // Search uses whatever text was last seen by afterTextChanged, and e_search is
                    // still empty if nothing has been typed yet.
                    Error = null;
                    new getListSearch().execute();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Rows are opened through getset1, which matches the adapter's list once a loader's
     * onPostExecute has bound it.
     */
    public  void ClickEvent()
    {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // commit writes "nm"="3" to the "video" preferences and "cmtD"="cmt1" to the "cmm"
                // preferences synchronously, before DetailPage is started.
                SharedPreferences sp=getSharedPreferences("video",MODE_PRIVATE);
                SharedPreferences.Editor edt=sp.edit();
                edt.putString("nm","3");
                edt.commit();
                SharedPreferences sp1=getSharedPreferences("cmm",MODE_PRIVATE);
                SharedPreferences.Editor edt1=sp1.edit();
                edt1.putString("cmtD","cmt1");
                edt1.commit();
                Intent i=new Intent(CategoryList.this,DetailPage.class);
                // The clicked position indexes getset1, so the third row sends the id of
                // getset1.get(2).
                i.putExtra("id",""+getset1.get(position).getId());
                i.putExtra("checkCmt","2");
                i.putExtra("cid",""+cid);
                i.putExtra("Name",""+name);
                // The position is passed as a string, so the third row sends "2".
                i.putExtra("position",""+position);
                startActivity(i);
            }
        });
    }

    @Override
    public void onDrawerItemSelected(View view, int position)
    {
        displayView(position);
    }
    /**
     * Maps a drawer position to an action: 0 does nothing, 1, 2, 6, 7 and 8 start other
     * activities, 3 to 5 send mail, ask for a rating or share, and any other value does nothing.
     */
    private void displayView(int position)
    {
        Fragment fragment = null;
        String title = getString(R.string.app_name);
        boolean fragmentSwapped = false;
        switch (position)
        {
            case 0:
                break;

            case 1:
                Intent c=new Intent(CategoryList.this,Category.class);
                startActivity(c);
                break;
            case 2:
                Intent f=new Intent(CategoryList.this,FavoriteActivity.class);
                startActivity(f);
                break;
            case 3:
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type makes the chooser offer mail apps; the recipient comes
                // from R.string.email.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{getString(R.string.email)});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Demo Kids-Feedback");
                startActivity(Intent.createChooser(emailIntent, "Send mail using..."));
                break;
            case 4:
                //Rate Us
                AlertDialog.Builder alert = new AlertDialog.Builder(CategoryList.this);
                alert.setTitle("Please Rate Us");
                alert.setMessage("Thanks for using the application. If you like Demo Kids please rate us! Your feedback is important for us!");
                alert.setPositiveButton("Rate it",new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        String url="https://play.google.com/store/apps/details?id=com.example.demokids";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });
                alert.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(CategoryList.this,MainActivity.class);
                        // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task,
                        // the activities above it, this one included, are finished.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                });
                alert.show();
                break;

            case 5:
                // Share
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                String sAux = "\nInstall Aplication \n\n";
                // The link is built from this app's own package name, so the shared text is a
                // short install line followed by the store URL.
                sAux = sAux + "https://play.google.com/store/apps/details?id=" + getPackageName();
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                i.setType("text/plain");
                startActivity(i);
                break;

            case 6:
                Intent o=new Intent(CategoryList.this,Our_Best_AppActivity.class);
                startActivity(o);
                break;

            case 7:
                Intent s=new Intent(CategoryList.this,SetttingActivity.class);
                startActivity(s);
                break;

            case 8:
                // Saves "nm"="2" in the "profile" preferences before opening MainActivity.
                SharedPreferences.Editor edt=getSharedPreferences("profile",MODE_PRIVATE).edit();
                edt.putString("nm","2");
                edt.commit();
                final Intent a=new Intent(CategoryList.this,MainActivity.class);
                startActivity(a);
                break;

            default:
                break;
        }
        if (fragmentSwapped) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.commit();
            getSupportActionBar().setTitle(title);
        }
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    /**
     * progressDialog is never null here, because getList.execute in onCreate runs onPreExecute at
     * once on the main thread and creates the dialog.
     */
    @Override
    protected void onDestroy() {
        // A loading dialog still showing would outlive this screen's window.
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Loads the topics of category cid from the web service into a new getset1 and binds them to
     * the ListView when the response reports success "1".
     */
    private class getList  extends AsyncTask<String, Integer, Integer>
    {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                // A new dialog is made on each run and stored in the shared field, which
                // onPostExecute and onDestroy dismiss.
                progressDialog = new ProgressDialog(CategoryList.this);
                progressDialog.setMessage("Loding...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected Integer doInBackground(String... params)
            {
                // A new list is filled on the worker thread, so the ListView keeps the list it is
                // bound to until onPostExecute sets a new adapter.
                getset1=new ArrayList<guidegetset>();
                HttpHandler sh = new HttpHandler();
                // Making a request to url and getting response
                String jsonStr = sh.makeServiceCall(getString(R.string.webservice)+"guidelist?category="+cid);
                Log.d("Response", "" +jsonStr);

                if (jsonStr != null)
                {
                    try
                    {
                        // The response must be a JSON array whose first object carries "success"
                        // and, on success, a "guidelist" array of topic objects.
                        JSONArray obj=new JSONArray(jsonStr);
                        JSONObject jsonObj=obj.getJSONObject(0);
                        success=jsonObj.getString("success");
                        Log.d("success", "" +success);
                        // For "1" each topic is copied into getset1; for "0" the server message is
                        // kept in msg; any other value adds nothing.
                        if(success.equals("1"))
                        {
                            JSONArray guidelist = jsonObj.getJSONArray("guidelist");
                            for (int i = 0; i < guidelist.length(); i++)
                            {
                                JSONObject c = guidelist.getJSONObject(i);
                                guidegetset temp = new guidegetset();
                                // Each topic needs all six keys, topicId, topicTitle, topicDesp,
                                // topicImg, videoUrl and totalcomments; a missing key throws a
                                // JSONException and ends the loop, leaving the topics added so
                                // far.
                                temp.setId(c.getString("topicId"));
                                id = c.getString("topicId");
                                Log.d("id123", "" +id);
                                temp.setTitle(c.getString("topicTitle"));
                                temp.setDesp(c.getString("topicDesp"));
                                temp.setImg(c.getString("topicImg"));
                                temp.setVideoUrl(c.getString("videoUrl"));
                                temp.setTotalcomments(c.getString("totalcomments"));
                                getset1.add(temp);
                                Log.d("guidelist", "" +guidelist);
                            }
                        }
                        else if(success.equals("0"))
                        {
                            msg = jsonObj.getString("message");
                        }
                    }
                    catch (final JSONException e)
                    {
                        // Toasts are posted with runOnUiThread because doInBackground runs on a
                        // worker thread.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Toast.makeText(getApplicationContext(),
                                        "Json parsing error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
                else
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(getApplicationContext(), "Please Check Your Internet!", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                return null;
            }

            @Override
            protected void onPostExecute(Integer result)
            {
                // The result is handled only while this task's dialog is showing, and the dialog
                // is dismissed before the adapter is set or the message is shown.
                if(progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                    // success stays unset when the request or parsing failed
                    if("1".equals(success))
                    {
                        LazyAdapter lazy = new LazyAdapter(CategoryList.this, getset1);
                        lv.setAdapter(lazy);
                    }
                    else if("0".equals(success))
                    {
                        Toast.makeText(CategoryList.this, ""+msg, Toast.LENGTH_LONG).show();
                    }
                }
            }

        /**
         * Binds each guidegetset to a custom_list_main row: title, comment count, favourite icon
         * and image.
         */
        public class LazyAdapter extends BaseAdapter
        {

            private Activity activity;
            private ArrayList<guidegetset> data;
            private LayoutInflater inflater = null;

            public LazyAdapter(Activity a, ArrayList<guidegetset> d) {
                activity = a;
                data = d;
                inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            @Override
            public int getCount() {
                return data.size();
            }
            @Override
            public Object getItem(int position) {
                // getItem returns the position itself, not the row's guidegetset.
                return position;
            }
            @Override
            public long getItemId(int position) {
                return position;
            }
            @Override
            public View getView(final int position, View convertView, ViewGroup parent)
            {
                View vi = convertView;
                // A recycled view is reused as it is, and a new row is inflated only when there is
                // none to reuse.
                if (convertView == null)
                    vi = inflater.inflate(R.layout.custom_list_main, null);
                try {
                    TextView first = (TextView) vi.findViewById(R.id.que_txt);
                    first.setText("" + data.get(position).getTitle());
                    TextView second=(TextView)vi.findViewById(R.id.cmt_txt);
                    // The count is shown as given, so "12" is shown as "12 comments".
                    second.setText(data.get(position).getTotalcomments()  +   " comments");

                    // fav and unfav are activity fields, overwritten on each bind with the icons
                    // of the row being bound.
                    fav=(ImageView)vi.findViewById(R.id.fav);
                    unfav=(ImageView)vi.findViewById(R.id.unfav);
                    // A row shows the fav icon only when its topic id is in vct, and the unfav
                    // icon otherwise.
                    if(vct.contains(data.get(position).getId()))
                    {
                        Log.d("yes","ok");
                        unfav.setVisibility(View.GONE);
                        fav.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        Log.d("No","ok1");
                        unfav.setVisibility(View.VISIBLE);
                        fav.setVisibility(View.GONE);
                    }

                    ImageView iv = (ImageView) vi.findViewById(R.id.que_img);
                    // The image URL is R.string.image_link followed by "uploads/" and the topic's
                    // image name, so "a.png" loads from that base plus "uploads/a.png".
                    Picasso.with(activity)//Here you pass context and url of image
                            .load(getString(R.string.image_link) + "uploads/" + data.get(position).getImg())
                            .into(iv);
                    Log.e("Image",""+data.get(position).getImg());
                }

                catch (StringIndexOutOfBoundsException e)
                {
                    e.printStackTrace();
                }
                catch (NullPointerException e)
                {
                }
                return vi;
            }
        }
    }

    /**
     * Sends the search box text to the service and shows the topics it returns in place of the
     * category list.
     */
    private class getListSearch  extends AsyncTask<String, Integer, Integer>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CategoryList.this);
            progressDialog.setMessage("Loding...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... params)
        {
            getset1=new ArrayList<guidegetset>();
            // The text is encoded as a query value; a search for "red car" becomes "red%20car",
            // one for "a&b" becomes "a%26b". e_search keeps the text as typed.
            String query=Uri.encode(e_search);
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(getString(R.string.webservice)+"guide_search?string="+query);
            Log.d("Response123", "" +jsonStr);
            Log.d("Link11",getString(R.string.webservice)+"guide_search?string="+query);
            // A null response means no data came back, and a toast asks the user to check the
            // connection.
            if (jsonStr != null)
            {
                try
                {
                    JSONArray obj = new JSONArray(jsonStr);
                    JSONObject jsonObj = obj.getJSONObject(0);
                    // success is not set by this task, so the value logged is whatever getList
                    // left in it.
                    Log.d("success", "" +success);
                    // The response has no success check: the first object's "guidelist" array is
                    // read at once, and if it is absent a JSONException is raised.
                    JSONArray guidelist = jsonObj.getJSONArray("guidelist");
                    for (int i = 0; i < guidelist.length(); i++)
                    {
                        JSONObject c = guidelist.getJSONObject(i);
                        guidegetset temp = new guidegetset();
                        temp.setId(c.getString("topicId"));
                        id = c.getString("topicId");
                        Log.d("id2", "" +id);
                        temp.setTitle(c.getString("topicTitle"));
                        temp.setDesp(c.getString("topicDesp"));
                        temp.setImg(c.getString("topicImg"));
                        temp.setVideoUrl(c.getString("videoUrl"));
                        temp.setTotalcomments(c.getString("totalcomments"));
                        getset1.add(temp);
                        Log.d("guidelist", "" +guidelist);
                    }
                }
                catch (final JSONException e)
                {
                    // On a parse error the user gets an error dialog that only its button can
                    // close, since it is not cancelable.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(CategoryList.this);
                            builder.setTitle(getString(R.string.error));
                            builder.setMessage(getString(R.string.no_data_found));
                            builder.setCancelable(false);
                            builder.setPositiveButton(
                                    getString(R.string.cancel),
                                    null);
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                }
            }
            else
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(getApplicationContext(), "Please Check Your Internet!", Toast.LENGTH_LONG).show();
                    }
                });
            }
             return null;
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            // As in getList, the result is handled only while the shared progress dialog is
            // showing.
            if(progressDialog.isShowing())
            {
                progressDialog.dismiss();
                // The adapter is set even after a failure, and the list is then empty because a
                // new one was started above.
                LazyAdapter lazy = new LazyAdapter(CategoryList.this, getset1);
                lv.setAdapter(lazy);
            }
        }

        /**
         * Same layout as the getList adapter, but it sets the Lato typeface on each bind.
         */
        public class LazyAdapter extends BaseAdapter
        {

            private Activity activity;
            private ArrayList<guidegetset> data;
            private LayoutInflater inflater = null;

            /**
             * Takes the same data as getList's adapter: the activity for the inflater and Picasso,
             * and the list to show.
             */
            public LazyAdapter(Activity a, ArrayList<guidegetset> d) {
                activity = a;
                data = d;
                inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            public View getView(final int position, View convertView, ViewGroup parent)
            {
                View vi = convertView;
                if (convertView == null)
                    vi = inflater.inflate(R.layout.custom_list_main, null);
                try {
                    TextView first = (TextView) vi.findViewById(R.id.que_txt);
                    first.setText("" + data.get(position).getTitle());
                    tf_que=Typeface.createFromAsset(getAssets(), "Lato-Regular.ttf");
                    first.setTypeface(tf_que);

                    TextView second=(TextView)vi.findViewById(R.id.cmt_txt);
                    second.setText(data.get(position).getTotalcomments()  +   " comments");
                    tf_cmt=Typeface.createFromAsset(getAssets(), "Lato-Regular.ttf");
                    second.setTypeface(tf_cmt);


                    fav=(ImageView)vi.findViewById(R.id.fav);
                    unfav=(ImageView)vi.findViewById(R.id.unfav);
                    // Same favourite rule as getList's adapter: an id found in vct shows the fav
                    // icon.
                    if(vct.contains(data.get(position).getId()))
                    {
                        unfav.setVisibility(View.GONE);
                        fav.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        unfav.setVisibility(View.VISIBLE);
                        fav.setVisibility(View.GONE);
                    }

                    ImageView iv = (ImageView) vi.findViewById(R.id.que_img);
                    Picasso.with(activity)//Here you pass context and url of image
                            .load(getString(R.string.image_link) + "uploads/" + data.get(position).getImg())
                            .into(iv);
                    Log.e("Image",""+data.get(position).getImg());
                }

                catch (StringIndexOutOfBoundsException e)
                {
                    e.printStackTrace();
                }
                catch (NullPointerException e)
                {
                }
                return vi;
            }
        }
    }

    /**
     * Reads the saved favourites from the local Que table into getsetFav off the main thread, then
     * copies their topic ids into vct on the main thread.
     */
    private class Favourites  extends AsyncTask<String, Integer, Integer>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params)
        {
            // The helper is created here and closed at the end of the query block.
            myDbHelper = new DBAdapter(CategoryList.this);
            try
            {
                // Failures to create or open the database are only printed, and the code still
                // tries to get a readable database.
                myDbHelper.createDataBase();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            //Open Database
            try
            {
                myDbHelper.openDataBase();
            }
            catch (SQLException sqle)
            {
                sqle.printStackTrace();
            }
            // initialize the database
            db = myDbHelper.getReadableDatabase();

            try
            {
                // Each row of Que must have id, topicId, topicTitle and topicImg columns;
                // getColumnIndex gives -1 for a missing one, getString then throws, and the catch
                // below stops the read.
                cur = db.rawQuery("select * from Que;", null);
                Log.e("guide12", "select * from Que;");
                Log.d("SIZWA",""+cur.getCount());

                // An empty table adds nothing to getsetFav, so vct stays empty and every row shows
                // the unfav icon.
                if(cur.getCount()!=0)
                {
                    if(cur.moveToFirst())
                    {
                        do
                        {
                            guidegetset obj = new guidegetset();
                            did = cur.getString(cur.getColumnIndex("id"));
                            Log.e("did",""+did);
                            tId = cur.getString(cur.getColumnIndex("topicId"));
                            Log.e("tId",""+tId);
                            tTitle = cur.getString(cur.getColumnIndex("topicTitle"));
                            Log.e("tTitle",""+tTitle);
                            tImg = cur.getString(cur.getColumnIndex("topicImg"));
                            Log.e("tImg",""+tImg);
                            obj.setDatabaseId(did);
                            obj.setTopid(tId);
                            obj.setTitle(tTitle);
                            obj.setImg(tImg);
                            getsetFav.add(obj);

                        }
                        while (cur.moveToNext());
                    }
                }
                // The cursor, database and helper are closed only when the read ends without an
                // exception.
                cur.close();
                db.close();
                myDbHelper.close();
            }
            catch (Exception e)
            {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            Log.d("checkSize","" +getsetFav);
            // Copies each favourite's topic id into vct, so three saved rows with topicIds "5",
            // "9" and "12" mark the list rows with those ids as favourites.
            for(int k=0;k<getsetFav.size();k++)
            {
                Log.e("getsetFav","" +getsetFav.size());
                String id=getsetFav.get(k).getTopid();
                Log.d("sfcs","" +id);
                vct.add(id);
                Log.d("vct","" +vct.size());
            }
        }
    }
}
