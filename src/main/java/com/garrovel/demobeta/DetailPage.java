/*
 * Shows one guide, fetched by the id in the starting intent, as three switchable panels: title,
 * HTML description and image; a YouTube player with a thumbnail; and a list of user comments. Four
 * AsyncTasks call the same guide-by-id web service. getList and getList1 fill and render the guide
 * fields, while getListComment and getListComment1 flatten each guide's comments into rows for the
 * ListView. The parsed values live in activity fields (id1, ntitle, nDes, nImg, vId) that later
 * steps read. So the favourite lookup, the comment button, the favourite buttons and the player
 * all rely on a guide load having finished first. A local SQLite table named Que records
 * favourites, and SharedPreferences carry the starting tab, a comment-added flag and the signed-in
 * user id.
 */
package com.garrovel.demobeta;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends YouTubeBaseActivity because a YouTubePlayerView can only be initialized inside an
 * activity of that type.
 */
public class DetailPage extends YouTubeBaseActivity {
    private static final String TAG = "DetailPage";
    /**
     * Guide and comment values copied here by the background tasks; each loop iteration overwrites
     * them, so with several guides or comments the last one wins. For example, with two guides
     * titled A and B, ntitle ends as B, and both the title view and any favourite row use B.
     */
    String uid,name,ntitle,nDes,nImg,id,id1,success,cid,cmt,Posiition,checkCmmt,cid1,uname,vedio,Cmtdialog,vId,fid;

    private ConnectionDetector cd;
    ProgressDialog progressDialog;
    YouTubePlayerView youTubePlayerView;
    YouTubePlayer.OnInitializedListener onInitializedListener;
    ListView lv;
    Button unfav,fav;
    RelativeLayout detail,comment,video;
    /**
     * uid1 is the signed-in user id from the profile preferences, null when nobody is signed in;
     * did and the t* fields hold the last Que row read.
     */
    String uid1,tImg,tId,did,tTitle,status;

    /**
     * Que rows matching the current topic; Favourites uses only the size of this list to pick
     * which favourite button shows.
     */
    ArrayList<Favgetset> fgetset;

    /**
     * getset holds one entry per guide; getsetcomment holds one entry per comment, each also
     * carrying its guide's fields, and backs the comment ListView.
     */
    ArrayList<guidegetset> getset,getsetcomment;
    ImageButton btn_comment;
    ImageView btn_play;
    RadioButton btn_detail,btn_video,btn_comments;
    ImageView ivUrl;
    /**
     * Cursor used by the delete in the fav handler; Favourites declares its own local cursor
     * instead of using this one.
     */
    Cursor cur = null;
    DBAdapter myDbHelper;
    SQLiteDatabase db;
    Typeface tf_que;
    InterstitialAd mInterstitialAd;
    boolean interstitialCanceled;
    boolean fullScreen;


    /**
     * Wires views and listeners, picks the starting tab, reads the intent extras, then queues the
     * data tasks; onResume, which follows, queues two more loads behind them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_page);



        // The three panels are siblings; each tab handler shows exactly one of them and hides the
        // other two.
        detail = (RelativeLayout)findViewById(R.id.rl_detail);
        comment =(RelativeLayout)findViewById(R.id.rl_comment);
        video =(RelativeLayout)findViewById(R.id.rl_main_video);
        // Hiding the video panel first means a stored value of 3, which changes no visibility,
        // opens with video hidden and the other two panels as the layout declares them.
        video.setVisibility(View.GONE);
        lv = (ListView) findViewById(R.id.list_comment);
        youTubePlayerView = (YouTubePlayerView)findViewById(R.id.youtubePlay);
        unfav = (Button)findViewById(R.id.c_unfav);
        fav = (Button)findViewById(R.id.c_fav);
        btn_comment = (ImageButton)findViewById(R.id.btn_comment);
        btn_play = (ImageView)findViewById(R.id.btn_play);
        btn_detail = (RadioButton)findViewById(R.id.btn_detail);
        btn_video= (RadioButton)findViewById(R.id.btn_video);
        btn_comments = (RadioButton)findViewById(R.id.btn_comments);
        // Shared Preferance For Radium Button ChecK

        SharedPreferences sp1 = this.getSharedPreferences("video", MODE_PRIVATE);

        // With no stored value a first launch takes the else branch and opens on comments.
        if (sp1.getString("nm", null) != null){
            vedio = sp1.getString("nm", "");
            Log.e("vedio",""+vedio);
        } else {
            vedio="2";
            Log.e("vedio",""+vedio);
        }
        // Stored values map to tabs: 1 opens the video panel and 2 the comments panel, while 3
        // keeps the default panels. Any other value skips ClickRadioButton, so the tab buttons get
        // no click listeners.
        if (vedio.equals("1")){
            btn_video.setChecked(true);
            comment.setVisibility(View.GONE);
            video.setVisibility(View.VISIBLE);
            detail.setVisibility(View.GONE);
            ClickRadioButton();
        }
        else if (vedio.equals("2")){
            btn_comments.setChecked(true);
            comment.setVisibility(View.VISIBLE);
            video.setVisibility(View.GONE);
            detail.setVisibility(View.GONE);
            ClickRadioButton();
        }
        else if (vedio.equals("3")){
            ClickRadioButton();
        }

        // Shared Preferance For comment Dialog ChecK
        SharedPreferences sp2 = this.getSharedPreferences("cmm", MODE_PRIVATE);
        // An empty default means no confirmation; only the exact value cmt makes getListComment
        // show the comment-added dialog.
        Cmtdialog = sp2.getString("cmtD","");

        // checkCmmt decides where back navigation goes, and cid1, name and fid are handed to that
        // screen; id is the guide id sent to the web service.
        Intent iv = getIntent();
        id = iv.getStringExtra("id");
        Log.d("getId",""+id);
        Posiition = iv.getStringExtra("position");
        Log.d("Posiition",""+Posiition);
        checkCmmt = iv.getStringExtra("checkCmt");
        Log.d("checkCmmt123",""+checkCmmt);
        cid1 =iv.getStringExtra("cid");
        Log.d("cid1",""+cid1);
        name =iv.getStringExtra("Name");
        Log.d("name1",""+name);
        fid = iv.getStringExtra("fid");
        Log.d("fid",""+fid);
        Log.d("Cmtdialog",""+Cmtdialog);


        getset = new ArrayList<>();
        Log.d("Getset",""+getset.size());
        getsetcomment = new ArrayList<>();

        // AsyncTask.execute runs tasks one at a time in submission order, so getList has set id1
        // before Favourites queries Que with it. Queuing Favourites ahead of getList would make it
        // look up the text null as the topic id.
        new getList().execute();
        new getListComment().execute();

        ClickFavAndUnfav();
        // Created before Favourites runs, because that task's doInBackground clears and fills this
        // list.
        fgetset = new ArrayList<>();
        new Favourites().execute();


        // Read once in onCreate, so a sign-in finished on another screen is seen here only if this
        // activity is created again.
        uid1 = this.getSharedPreferences("profile", MODE_PRIVATE).getString("uid", null);


        // Both branches pass the guide id, title and topic id; only the login branch adds
        // check=comment.
        btn_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                if(uid1!=null) {

                    Intent i = new Intent(DetailPage.this, ReviewActivity.class);
                    // If a ReviewActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP finishes
                    // the activities above it before it is shown.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The empty-string prefix turns a null field into the text null, so these
                    // extras are never null. A tap before the guide has loaded sends title and qid
                    // as null text.
                    i.putExtra("id", "" + id );
                    i.putExtra("title",""+ntitle);
                    i.putExtra("qid",""+id1);
                    startActivity(i);


                }


                else  {

                    Intent i = new Intent(DetailPage.this, LoginActivity.class);
                    i.putExtra("title",""+ntitle);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("qid",""+id1);
                    i.putExtra("id", "" + id);
                    i.putExtra("check","comment");
                    startActivity(i);

                }

            }
        });



        // Built once in onCreate and reused by every btn_play tap.
        onInitializedListener = new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                Log.d(TAG, "onClick:Done initializing");

                youTubePlayer.setShowFullscreenButton(false); // hide fullscreen button

                // Any fullscreen change, entering or leaving, stores 1 under nm in the video
                // preferences, so the next DetailPage opens on the video tab.
                youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                    public void onFullscreen(boolean isFullScreen) {
                        Log.d(TAG,"Fullscreen");
                        SharedPreferences sp = DetailPage.this.getSharedPreferences("video", MODE_PRIVATE);
                        SharedPreferences.Editor edt = sp.edit();
                        edt.putString("nm", "1");
                        edt.commit();
                    }
                });





                // The state listener only logs and the playback listener does nothing. loadVideo
                // then takes vId, the videoUrl value from the last guide load, as a YouTube video
                // id and starts playback.
                youTubePlayer.setPlayerStateChangeListener(playerStateChangeListener);
                youTubePlayer.setPlaybackEventListener(playbackEventListener);
                youTubePlayer.loadVideo(vId);
             }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                Log.d(TAG,"onClick:Fail initializing");

            }
        };

        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap initializes the view with the API key from resources; a successful
                // start reaches onInitializationSuccess, which loads vId.
                youTubePlayerView.initialize(getString(R.string.youtube_api_key), onInitializedListener);
            }
        });

    }


    /**
     * Every callback is empty, so playback events have no effect on this screen.
     */
    private YouTubePlayer.PlaybackEventListener playbackEventListener = new YouTubePlayer.PlaybackEventListener() {

        @Override
        public void onPlaying() {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onBuffering(boolean arg0) {

        }

        @Override
        public void onSeekTo(int arg0) {

        }
    };
    /**
     * Each callback only logs a numbered tag; nothing here moves on to another video.
     */
    private YouTubePlayer.PlayerStateChangeListener playerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {

        @Override
        public void onLoading() {
            Log.d(TAG,"NextVideo1");
        }

        @Override
        public void onLoaded(String arg0) {
            Log.d(TAG,"NextVideo2");
        }

        @Override
        public void onAdStarted() {
            Log.d(TAG,"NextVideo3");

        }

        @Override
        public void onVideoStarted() {
            Log.d(TAG,"NextVideo4");

        }

        @Override
        public void onVideoEnded() {
            Log.d(TAG,"NextVideo5");


        }

        @Override
        public void onError(YouTubePlayer.ErrorReason arg0) {
            Log.d(TAG,"NextVideo6");

        }
    };
    /**
     * Only attaches tab listeners; the panel shown at launch is set by onCreate before this runs.
     */
    public void ClickRadioButton(){

        btn_detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                comment.setVisibility(View.GONE);
                video.setVisibility(View.GONE);
                detail.setVisibility(View.VISIBLE);
            }
        });
        btn_video.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                comment.setVisibility(View.GONE);
                video.setVisibility(View.VISIBLE);
                detail.setVisibility(View.GONE);

            }
        });
        btn_comments.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                comment.setVisibility(View.VISIBLE);
                video.setVisibility(View.GONE);
                detail.setVisibility(View.GONE);

            }
        });



    }
    /**
     * The visible button reflects the stored state. unfav shows when the topic is not in Que and
     * adds it when tapped; fav shows when it is and removes it. Each tap swaps the buttons first,
     * then changes the database on the UI thread.
     */
    public void ClickFavAndUnfav(){

        unfav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                fav.setVisibility(View.VISIBLE);
                unfav.setVisibility(View.GONE);




                // Each tap builds a new helper and calls createDataBase and openDataBase before
                // asking for a writable database.
                myDbHelper = new DBAdapter(DetailPage.this);
                try {
                    myDbHelper.createDataBase();

                } catch (IOException ioe) {

                    // An IOException here ends the app with an Error, whereas the fav handler
                    // below only logs the same exception.
                    throw new Error("Unable TO Create DataBase");
                }
                try {
                    myDbHelper.openDataBase();
                } catch (SQLException sqle) {

                    sqle.printStackTrace();

                }



                // Saves id1, ntitle and nImg from the last guide load; a tap before that load
                // stores null in those columns.
                db = myDbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("topicId", id1);
                values.put("topicTitle", ntitle);
                values.put("topicImg", nImg );
                db.insert("Que", null, values);
                // Closing the helper also closes the database it handed out, so db must not be
                // used after this line.
                myDbHelper.close();

            }

        });

        // Reverses the add: shows unfav again and deletes every Que row for the current topic id.
        fav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                fav.setVisibility(View.GONE);
                unfav.setVisibility(View.VISIBLE);




                myDbHelper = new DBAdapter(DetailPage.this);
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



                db = myDbHelper.getWritableDatabase();


                // The topic id is bound as an argument rather than concatenated, and
                // String.valueOf turns a null id1 into the text null. The log line below rebuilds
                // the same statement only for display.
                cur = db.rawQuery("Delete from Que where topicId=?;", new String[]{String.valueOf(id1)});
                Log.e("delete1","Delete from Que where topicId=" + id1 + " ;", null);

                if (cur.getCount() != 0) {
                    if (cur.moveToFirst()) {
                        do {
                            Favgetset obj = new Favgetset();

                            tId = cur.getString(cur.getColumnIndex("topicId"));
                            tTitle = cur.getString(cur.getColumnIndex("topicTitle"));
                            tImg = cur.getString(cur.getColumnIndex("topicImg"));


                            obj.setDtId(tId);
                            obj.setDtTitle(tTitle);
                            obj.setDtImage(tImg);
                            fgetset.add(obj);
                        } while (cur.moveToNext());
                    }
                }

                // Cursor, database and helper are closed in that order, each after its last use.
                cur.close();
                db.close();
                myDbHelper.close();


            }
        });

    }

    /**
     * Routes back navigation by the checkCmmt extra. 1 returns to MainActivity, 2 to CategoryList
     * with the category id and name, and 3 to FavoriteActivity with fid; any other value keeps
     * only the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        // The default handling finishes this activity, so each branch below starts the next screen
        // while this one is finishing.
        super.onBackPressed();

        if(checkCmmt.equals("1"))
        {
            Intent i = new Intent(this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
        else if(checkCmmt.equals("2")) {

            Intent i = new Intent(this, CategoryList.class);
            i.putExtra("cid", "" + cid1);
            i.putExtra("Name", "" + name);
            Log.d("cid23", "" + cid1);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
        else if(checkCmmt.equals("3"))
        {

            Intent i = new Intent(this, FavoriteActivity.class);
            i.putExtra("fid","" + fid);
            Log.d("fidss",""+fid);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }

    }

    /**
     * Runs after onCreate on first start and on every return to this screen, so the guide and its
     * comments are fetched again each time; these tasks queue behind those started in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        new getList1().execute();
        new getListComment1().execute();


    }

    @Override
    protected void onDestroy() {
        // A loading dialog still showing would outlive this screen's window.
        progressDialog.dismiss();
        super.onDestroy();
    }


    // Async Task To Refresh Comment
    private class getListComment1 extends AsyncTask<String, Integer, Integer> {

        protected void onPreExecute() {

            super.onPreExecute();




        }

        /**
         * Same request and parse as getListComment, but it fills a fresh list and its
         * onPostExecute never shows the comment-added dialog.
         */
        @Override
        protected Integer doInBackground(String... arg0) {
            // A new list is filled on the background thread, so the list adapter keeps showing
            // the old one until onPostExecute replaces it.
            getsetcomment = new ArrayList<>();
            // Create an instance of HttpHandler
            HttpHandler sh = new HttpHandler();
            // Create an instance of suburl from string.xml
            String suburl = getString(R.string.webservice) + "guidebyid?guideid="+id;

            // Makes a request to url and get response
            String st = sh.makeServiceCall(suburl);
            Log.d("Response123", "" + st);

            // A null response is reported as a connection problem, and the new list stays empty.
            if (st != null) {
                try {
                    // Only the first element of the top-level array is read. An empty array or a
                    // missing guide key throws JSONException, which this task ignores, keeping the
                    // rows already added.
                    JSONArray jsonArray = new JSONArray(st);

                    // Getting JSON Object
                    JSONObject jsonobj = jsonArray.getJSONObject(0);

                    Log.d("success", "" + success);
                    // Getting JSON Array value From JSON Object


                    JSONArray guides = jsonobj.getJSONArray("guide");
                    // Example: one guide with three comments gives three rows, each repeating the
                    // guide's title, description and image beside one comment's user, id, time and
                    // text. A guide with no comments adds nothing.
                    for (int i = 0; i < guides.length(); i++) {
                        JSONObject c = guides.getJSONObject(i);
                        JSONArray nComments = c.getJSONArray("comments");
                        Log.e("nCommnets", "" + nComments);


                        for(int x=0;x < nComments.length(); x++)

                        {
                            JSONObject j = nComments.getJSONObject(x);

                            guidegetset temp1 = new guidegetset();
                            // Every row repeats the guide's fields, and ntitle, nDes and nImg are
                            // overwritten with the same values getList1 sets.
                            temp1.setId(c.getString("topicId"));

                            temp1.setTitle(c.getString("topicTitle"));
                            ntitle  = c.getString("topicTitle");
                            Log.e("ntitle1", "" + ntitle);

                            temp1.setDesp(c.getString("topicDesp"));
                            nDes  = c.getString("topicDesp");
                            Log.e("nDes1", "" + nDes);

                            temp1.setImg(c.getString("topicImg"));
                            nImg =  c.getString("topicImg");
                            Log.e("nImg1", "" + nImg);

                            temp1.setVideoUrl(c.getString("videoUrl"));

                            temp1.setTotalcomments(c.getString("totalcomments"));


                            // uid, cid, uname and cmt end up holding the last comment's values.
                            temp1.setUid(j.getString("userid"));
                            uid =  j.getString("userid");
                            Log.e("uid1", "" + uid);

                            temp1.setCid(j.getString("commentid"));
                            cid =  j.getString("commentid");
                            Log.e("Cid", "" + cid);

                            temp1.setTime(j.getString("time"));

                            temp1.setUname(j.getString("username"));
                            uname =  j.getString("username");
                            Log.e("uname", "" + uname);

                            temp1.setComment(j.getString("comment"));
                            cmt =  j.getString("comment");
                            Log.e("cmt", "" + cmt);

                            getsetcomment.add(temp1);
                        }

                        Log.d("guides", "" + guides);




                    }



                } catch (JSONException e) {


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

        /**
         * Both branches build the same adapter over the freshly filled list, so a refresh never
         * shows the comment-added dialog.
         */
        @Override
        protected void onPostExecute(Integer result) {

            if (Cmtdialog.equals("cmt")){

                LazyAdapter1 lazyAdapter = new LazyAdapter1(DetailPage.this, getsetcomment);
                lv.setAdapter(lazyAdapter);
            }

            else {
                LazyAdapter1 lazyAdapter = new LazyAdapter1(DetailPage.this, getsetcomment);
                lv.setAdapter(lazyAdapter);

            }

        }
    }
    /**
     * Binds comment rows to the custom_list_comment layout, showing only each row's user name and
     * comment text.
     */
    public class LazyAdapter1 extends BaseAdapter {

        private Activity activity;
        private ArrayList<guidegetset> data;
        private LayoutInflater inflater = null;


        /**
         * Holds the list passed in, not a copy; changes to that list appear only when the ListView
         * redraws or a new adapter is set.
         */
        public LazyAdapter1(Activity a, ArrayList<guidegetset> d) {
            activity = a;
            data = d;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }


        @Override
        public int getCount() {

            return data.size();
        }


        /**
         * Returns the position, not the row object; code that needs the data must index into the
         * list itself.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }


        @Override
        public long getItemId(int position) {
            return position;
        }



        public View getView(final int position, View convertView, ViewGroup parent) {

            View vi = convertView;
            // A recycled row is reused as it is, with only its two text views overwritten; a new
            // row is inflated without a parent.
            if (convertView == null)
                vi = inflater.inflate(R.layout.custom_list_comment, null);
            // A null field prints as the text null because of the empty-string prefix. A
            // NullPointerException, such as from a layout lacking one of the ids, is swallowed and
            // the row comes back unfilled.
            try {

                TextView uname1 = (TextView) vi.findViewById(R.id.txt_uname);
                uname1.setText("" + data.get(position).getUname());
                TextView cmt1 = (TextView) vi.findViewById(R.id.txt_comment);
                cmt1.setText("" + data.get(position).getComment());



            }
            catch (StringIndexOutOfBoundsException e)
            {
                e.printStackTrace();
            } catch(NullPointerException f) {

            }
                return vi;
            }

    }

    // Async Task To Create Listing
    private class getList1 extends AsyncTask<String, Integer, Integer> {

        protected void onPreExecute() {

            super.onPreExecute();




        }

        /**
         * Same request and parse as getList, but without a progress dialog, so its onPostExecute
         * renders every time.
         */
        @Override
        protected Integer doInBackground(String... arg0) {
            getset.clear();
            // Create an instance of HttpHandler
            HttpHandler sh = new HttpHandler();
            // Create an instance of suburl from string.xml
            String suburl = getString(R.string.webservice) + "guidebyid?guideid="+id;

            // Makes a request to url and get response
            String st = sh.makeServiceCall(suburl);
            Log.d("Response12344", "" + st);

            if (st != null) {
                try {
                    JSONArray jsonArray = new JSONArray(st);

                    // Getting JSON Object
                    JSONObject jsonobj = jsonArray.getJSONObject(0);

                    Log.d("success", "" + success);
                    // Getting JSON Array value From JSON Object


                    JSONArray guides = jsonobj.getJSONArray("guide");
                    Log.e("guide", "" + guides);

                    // Each guide overwrites id1, ntitle, nDes, nImg and vId, so with several
                    // guides the page shows the last one.
                    for (int i = 0; i < guides.length(); i++) {
                        JSONObject c = guides.getJSONObject(i);


                        guidegetset temp = new guidegetset();
                        temp.setId(c.getString("topicId"));
                        id1  = c.getString("topicId");
                        Log.d("id1", "" + id1);

                        temp.setTitle(c.getString("topicTitle"));
                        ntitle  = c.getString("topicTitle");
                        Log.e("ntitle", "" + ntitle);

                        temp.setDesp(c.getString("topicDesp"));
                        nDes  = c.getString("topicDesp");
                        Log.e("nDes", "" + nDes);

                        temp.setImg(c.getString("topicImg"));
                        nImg =  c.getString("topicImg");
                        Log.e("nImg", "" + nImg);

                        temp.setVideoUrl(c.getString("videoUrl"));
                        // The videoUrl value is used as a video id for loadVideo, the thumbnail
                        // address and the watch link.
                        vId = c.getString("videoUrl");
                        Log.e("vId", "" + vId);


                        getset.add(temp);


                        Log.d("guides", "" + guides);




                    }



                } catch (JSONException e) {

                    // Shows the parser's message; the guide fields keep whatever earlier
                    // iterations or earlier tasks set.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Json parsing error 1: " + e.getMessage(),Toast.LENGTH_LONG).show();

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

        /**
         * Renders from the shared fields whether or not this load succeeded, so a failed request
         * leaves the previous load's values on screen.
         */
        @Override
        protected void onPostExecute(Integer result) {


            // nDes is inserted unescaped, so HTML in the description renders as markup; the page
            // style stretches images to full width.
            String text = "<html lang=\"en\">\n" +
                    "<head>\n" +
                    "  <title>Bootstrap Example</title>\n" +
                    "  <meta charset=\"utf-8\">\n" +
                    "  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
                    "  <link rel=\"stylesheet\" href=\"https://maxcdn.bootstrapcdn.com/bootstrap/3.3.7/css/bootstrap.min.css\">\n" +
                    "  <script src=\"https://ajax.googleapis.com/ajax/libs/jquery/3.2.0/jquery.min.js\"></script>\n" +
                    "  <script src=\"https://maxcdn.bootstrapcdn.com/bootstrap/3.3.7/js/bootstrap.min.js\"></script>\n" +
                    "</head>\n" +
                    "<style text-align:justify type=\"text/css\">\n" +
                    "\timg{\n" +
                    "\t\twidth: 100%;\n" +
                    "\t}\n" +
                    "</style>\n" +
                    "<body>\n" +
                    "  \n" +
                    "<div class=\"container\" style=\"align:center;\">\n" +
                    "\t<div class=\"row\">\n" +
                    "\t\t<div class=\"col-md-12\">"+nDes+"</div>  \n" +
                    "\t</div>\n" +
                    "</div>\n" +
                    "</body>\n" +
                    "</html>";



            TextView titel = (TextView)findViewById(R.id.txt_title);
            titel.setText(ntitle);
            // The font is loaded from assets again on each render.
            tf_que = Typeface.createFromAsset(getAssets(),"Lato-Regular.ttf");
            titel.setTypeface(tf_que);

            WebView browser = (WebView)findViewById(R.id.txt_des);
            // The transparent body style and background colour let the layout's background show
            // through the WebView.
            String s = "<style>body{background:rgba(0,0,0,0) !important}</style>";
            browser.setBackgroundColor(Color.TRANSPARENT);
            // loadDataWithBaseURL takes the page as it is, so "%" and "#" in the description stay
            // text, and utf-8 keeps non-ASCII description text intact.
            browser.loadDataWithBaseURL(null, s + text, "text/html", "utf-8", null);

           // The image address is the image_link string resource followed by uploads/ and the file
           // name from topicImg.
           ImageView iv = (ImageView)findViewById(R.id.img_des);
           Picasso.with(DetailPage.this).load(getString(R.string.image_link)+"uploads/"+nImg).into(iv);
           Log.e("Img_des",""+nImg);

            // The thumbnail address is built from vId, so it changes whenever a load stores a new
            // video id.
            ivUrl = (ImageView) findViewById(R.id.img_video);
            Picasso.with(DetailPage.this).load("http://img.youtube.com/vi/"+vId+"/0.jpg").into(ivUrl);
            Log.e("loadUrl","http://img.youtube.com/vi/"+vId+"/0.jpg");




            // A tap sends the watch page for vId to whatever app handles ACTION_VIEW, outside the
            // embedded player; the listener reads vId at tap time.
            ivUrl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {


                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.youtube.com/watch?v=" + vId));
                    startActivity(intent);



                }
            });




        }
    }

    // Listing Adapter
    public class LazyAdapter extends BaseAdapter {

        private Activity activity;
        private ArrayList<guidegetset> data;
        private LayoutInflater inflater = null;


        /**
         * Same structure as LazyAdapter1; this one is set by getListComment.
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


        /**
         * Same row binding as LazyAdapter1: user name and comment text, with the same recycling
         * and exception handling.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            View vi = convertView;
            if (convertView == null)
                vi = inflater.inflate(R.layout.custom_list_comment, null);
            try {

                TextView uname1 = (TextView) vi.findViewById(R.id.txt_uname);
                uname1.setText("" + data.get(position).getUname());
                TextView cmt1 = (TextView) vi.findViewById(R.id.txt_comment);
                cmt1.setText("" + data.get(position).getComment());


            }
            catch (StringIndexOutOfBoundsException e)
            {
                e.printStackTrace();
            } catch(NullPointerException f) {

            }
            return vi;
        }

    }

    // Async Task To Refresh Comment
    private class getListComment extends AsyncTask<String, Integer, Integer> {

        protected void onPreExecute() {

            super.onPreExecute();




        }

        /**
         * Clears and refills the list object that getsetcomment points to, then onPostExecute sets
         * a new adapter over it.
         */
        @Override
        protected Integer doInBackground(String... arg0) {
            getsetcomment.clear();
            // Create an instance of HttpHandler
            HttpHandler sh = new HttpHandler();
            // Create an instance of suburl from string.xml
            String suburl = getString(R.string.webservice) + "guidebyid?guideid="+id;

            // Makes a request to url and get response
            String st = sh.makeServiceCall(suburl);
            Log.d("Response123", "" + st);

            if (st != null) {
                try {
                    JSONArray jsonArray = new JSONArray(st);

                    // Getting JSON Object
                    JSONObject jsonobj = jsonArray.getJSONObject(0);

                    Log.d("success", "" + success);
                    // Getting JSON Array value From JSON Object


                    JSONArray guides = jsonobj.getJSONArray("guide");
                    for (int i = 0; i < guides.length(); i++) {
                        JSONObject c = guides.getJSONObject(i);
                        // A guide without a comments key throws JSONException, which is ignored,
                        // so the list ends with the rows parsed so far.
                        JSONArray nComments = c.getJSONArray("comments");
                        Log.e("nCommnets", "" + nComments);


                        for(int x=0;x < nComments.length(); x++)

                        {
                            JSONObject j = nComments.getJSONObject(x);

                            guidegetset temp1 = new guidegetset();
                            temp1.setId(c.getString("topicId"));

                            temp1.setTitle(c.getString("topicTitle"));
                            ntitle  = c.getString("topicTitle");
                            Log.e("ntitle1", "" + ntitle);

                            temp1.setDesp(c.getString("topicDesp"));
                            nDes  = c.getString("topicDesp");
                            Log.e("nDes1", "" + nDes);

                            temp1.setImg(c.getString("topicImg"));
                            nImg =  c.getString("topicImg");
                            Log.e("nImg1", "" + nImg);

                            temp1.setVideoUrl(c.getString("videoUrl"));

                            temp1.setTotalcomments(c.getString("totalcomments"));


                            temp1.setUid(j.getString("userid"));
                            uid =  j.getString("userid");
                            Log.e("uid1", "" + uid);

                            temp1.setCid(j.getString("commentid"));
                            cid =  j.getString("commentid");
                            Log.e("Cid", "" + cid);

                            temp1.setTime(j.getString("time"));

                            temp1.setUname(j.getString("username"));
                            uname =  j.getString("username");
                            Log.e("uname", "" + uname);

                            temp1.setComment(j.getString("comment"));
                            cmt =  j.getString("comment");
                            Log.e("cmt", "" + cmt);

                            getsetcomment.add(temp1);
                        }

                        Log.d("guides", "" + guides);




                    }



                } catch (JSONException e) {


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

        /**
         * This first comment load shows a confirmation when Cmtdialog is cmt; the refresh in
         * getListComment1 never does.
         */
        @Override
        protected void onPostExecute(Integer result) {

            if (Cmtdialog.equals("cmt")){

                AlertDialog.Builder builder1 = new AlertDialog.Builder(DetailPage.this);
                builder1.setMessage("Comment successfully added.");
                builder1.setCancelable(true);

                // The Ok handler is empty, so tapping it just closes the dialog;
                // setCancelable(true) also lets back or an outside tap close it.
                builder1.setPositiveButton(
                        "Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();

                // The adapter is set after the dialog is shown, so the rows appear behind it.
                LazyAdapter lazyAdapter = new LazyAdapter(DetailPage.this, getsetcomment);
                lv.setAdapter(lazyAdapter);
            }

           else {
                LazyAdapter lazyAdapter = new LazyAdapter(DetailPage.this, getsetcomment);
                lv.setAdapter(lazyAdapter);

            }

        }
    }

    // Async Task To Create Listing
    private class getList extends AsyncTask<String, Integer, Integer> {

        /**
         * Shows a dialog the user cannot cancel for the first load; only this task creates
         * progressDialog, which onPostExecute and onDestroy dismiss.
         */
        protected void onPreExecute() {

            super.onPreExecute();


            progressDialog = new ProgressDialog(DetailPage.this);
            progressDialog.setMessage("Loding");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Clears getset, then adds one entry per guide and copies the fields to the activity.
         * Because this is the first task queued, the tasks after it see id1 and the other fields.
         */
        @Override
        protected Integer doInBackground(String... arg0) {
            getset.clear();
            // Create an instance of HttpHandler
            HttpHandler sh = new HttpHandler();
            // Create an instance of suburl from string.xml
            String suburl = getString(R.string.webservice) + "guidebyid?guideid="+id;

            // Makes a request to url and get response
            String st = sh.makeServiceCall(suburl);
            Log.d("urlqq", getString(R.string.webservice) + "guidebyid?guideid="+id);

            Log.d("Response12344", "" + st);

            if (st != null) {
                try {
                    JSONArray jsonArray = new JSONArray(st);

                    // Getting JSON Object
                    JSONObject jsonobj = jsonArray.getJSONObject(0);

                    Log.d("success", "" + success);
                    // Getting JSON Array value From JSON Object


                    JSONArray guides = jsonobj.getJSONArray("guide");
                    Log.e("guide", "" + guides);

                    for (int i = 0; i < guides.length(); i++) {
                        JSONObject c = guides.getJSONObject(i);


                        guidegetset temp = new guidegetset();
                        temp.setId(c.getString("topicId"));
                        id1  = c.getString("topicId");
                        Log.d("id1", "" + id1);

                        temp.setTitle(c.getString("topicTitle"));
                        ntitle  = c.getString("topicTitle");
                        Log.e("ntitle", "" + ntitle);

                        temp.setDesp(c.getString("topicDesp"));
                        nDes  = c.getString("topicDesp");
                        Log.e("nDes", "" + nDes);

                        temp.setImg(c.getString("topicImg"));
                        nImg =  c.getString("topicImg");
                        Log.e("nImg", "" + nImg);

                        temp.setVideoUrl(c.getString("videoUrl"));
                        // btn_play and the thumbnail both read vId, so until this line runs they
                        // use a null id.
                        vId = c.getString("videoUrl");
                        Log.e("vId", "" + vId);


                        getset.add(temp);


                        Log.d("guides", "" + guides);




                    }



                } catch (JSONException e) {

                    // JSON errors are shown with the parser's message, and onPostExecute still
                    // runs afterwards.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Json parsing error 1: " + e.getMessage(),Toast.LENGTH_LONG).show();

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

            // Rendering happens only while the dialog is still showing; if it was already
            // dismissed, the views are left for getList1 to fill.
            if(progressDialog.isShowing())
            {
                progressDialog.dismiss();

                // Same page template as in getList1, with nDes placed in the body unescaped.
                String text = "<html lang=\"en\">\n" +
                        "<head>\n" +
                        "  <title>Bootstrap Example</title>\n" +
                        "  <meta charset=\"utf-8\">\n" +
                        "  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
                        "  <link rel=\"stylesheet\" href=\"https://maxcdn.bootstrapcdn.com/bootstrap/3.3.7/css/bootstrap.min.css\">\n" +
                        "  <script src=\"https://ajax.googleapis.com/ajax/libs/jquery/3.2.0/jquery.min.js\"></script>\n" +
                        "  <script src=\"https://maxcdn.bootstrapcdn.com/bootstrap/3.3.7/js/bootstrap.min.js\"></script>\n" +
                        "</head>\n" +
                        "<style text-align:justify type=\"text/css\">\n" +
                        "\timg{\n" +
                        "\t\twidth: 100%;\n" +
                        "\t}\n" +
                        "</style>\n" +
                        "<body>\n" +
                        "  \n" +
                        "<div class=\"container\" style=\"align:center;\">\n" +
                        "\t<div class=\"row\">\n" +
                        "\t\t<div class=\"col-md-12\">"+nDes+"</div>          \n" +
                        "\t</div>\n" +
                        "</div>\n" +
                        "</body>\n" +
                        "</html>";


                TextView titel = (TextView)findViewById(R.id.txt_title);
                titel.setText(ntitle);
                tf_que = Typeface.createFromAsset(getAssets(),"Lato-Regular.ttf");
                titel.setTypeface(tf_que);



                // Same transparent-background setup as in getList1, so the layout behind the
                // WebView shows through.
                WebView browser = (WebView)findViewById(R.id.txt_des);
                String s = "<style>body{background:rgba(0,0,0,0) !important}</style>";
                browser.setBackgroundColor(Color.TRANSPARENT);
                browser.loadDataWithBaseURL(null, s+text, "text/html", "utf-8", null);

                // Image address built the same way as in getList1, from image_link, uploads/ and
                // nImg.
                ImageView iv = (ImageView)findViewById(R.id.img_des);
                Picasso.with(DetailPage.this).load(getString(R.string.image_link)+"uploads/"+nImg).into(iv);
                Log.e("Img_des",""+nImg);

                ivUrl = (ImageView) findViewById(R.id.img_video);
                Picasso.with(DetailPage.this).load("http://img.youtube.com/vi/"+vId+"/0.jpg").into(ivUrl);
                Log.e("loadUrl","http://img.youtube.com/vi/"+vId+"/0.jpg");

                // The listener reads vId when tapped, not when it is set, so it opens whichever
                // video the latest load stored.
                ivUrl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {


                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://www.youtube.com/watch?v=" + vId));
                        startActivity(intent);



                    }
                });







            }
        }
    }

    // Async Task To Create Favorite
    private class Favourites extends AsyncTask<String, Integer, Integer> {

        protected void onPreExecute() {

            super.onPreExecute();

        }

        /**
         * Looks up Que rows whose topicId equals id1 and collects them; onPostExecute uses only
         * the count.
         */
        @Override
        protected Integer doInBackground(String... args0) {

            // Cleared first so the count reflects only this query.
            fgetset.clear();
            // Its own helper, database and cursor, so a favourite tap meanwhile cannot close them.
            DBAdapter myDbHelper = new DBAdapter(DetailPage.this);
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

            // A readable database is enough for the select below.
            SQLiteDatabase db = myDbHelper.getReadableDatabase();
            try {
                Cursor cur = db.rawQuery("select * from Que where topicId=?;", new String[]{String.valueOf(id1)});
                Log.d("SIZWA",""+cur.getCount());
                // If a topic was saved more than once, every matching row is collected; any row at
                // all makes the topic count as a favourite.
                if (cur.getCount() != 0) {
                    if (cur.moveToFirst()) {
                        do {
                            Favgetset obj = new Favgetset();
                            did = cur.getString(cur.getColumnIndex("id"));
                            tId = cur.getString(cur.getColumnIndex("topicId"));
                            tTitle = cur.getString(cur.getColumnIndex("topicTitle"));
                            tImg = cur.getString(cur.getColumnIndex("topicImg"));

                            obj.setDid(did);
                            obj.setDtId(tId);
                            obj.setDtTitle(tTitle);
                            obj.setDtImage(tImg);


                            fgetset.add(obj);
                        } while (cur.moveToNext());
                    }
                }

                // An exception anywhere in this block is swallowed; fgetset then holds only the
                // rows read before it, and with none the topic shows as not favourite.
                cur.close();
                db.close();
                myDbHelper.close();
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {


            // An empty result shows unfav, the add button; one or more rows show fav, the remove
            // button.
            if (fgetset.size() == 0){

                unfav.setVisibility(View.VISIBLE);
                fav.setVisibility(View.GONE);

            }
            else {
                unfav.setVisibility(View.GONE);
                fav.setVisibility(View.VISIBLE);

            }

        }

    }



}
