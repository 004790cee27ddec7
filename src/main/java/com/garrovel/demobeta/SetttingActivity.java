/*
 * Runs the settings screen: sign-in state, a notification-tone picker with an on/off switch, and
 * the navigation drawer's actions. onCreate wires the drawer and shows either sign in or log out,
 * depending on whether the "profile" preferences hold a uid. It builds the tone list from the tone
 * string array and restores the chosen row from listItemPosition1 in "MySessionPrefs". The switch
 * state lives in the "com.example.xyz" preferences as both a yes/no string and a boolean, and
 * turning it off empties the list. Tapping a row plays the matching raw sound through the single
 * MediaPlayer field and saves the row. onDrawerItemSelected maps drawer positions to other screens
 * or to share, mail and rating actions.
 */
package com.garrovel.demobeta;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SetttingActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {
    Toolbar mToolbar;
    private FragmentDrawer drawerFragment;
    RelativeLayout img_btn,menu;
    TextView txt_title;
    Button sign_in,logout;
    SharedPreferences sharedpreferences;
    /**
     * This file stores the chosen tone twice: listItemPosition holds the row text and
     * listItemPosition1 the row index. Only the index is read back.
     */
    String sharedPreferenceFileName = "MySessionPrefs";
    SharedPreferences.Editor editSP;
    SwitchCompat switchCompat;
    ListView lv;
    ArrayAdapter<String> adapter;
    /**
     * One player is shared by onCreate, the switch handler, playSong and onDestroy. Each replaces
     * it only after releasing the previous one, and onDestroy releases the last.
     */
    MediaPlayer mp;
    Typeface tf_title,tf_sign,tf_logout;
    Button i_menu;
    DrawerLayout drawerLayout;
    ImageView icon;
    String uid,success;
    /**
     * playSong uses the list position directly as the index here, so row i of the tone array plays
     * resID[i]. The order of these eight entries must match that array.
     */
    private final int resID[] = { R.raw.bleep, R.raw.click, R.raw.clown_horn, R.raw.connection,  R.raw.error, R.raw.meow, R.raw.raspberry, R.raw.sms };
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settting);
        sharedpreferences = getSharedPreferences(sharedPreferenceFileName, MODE_PRIVATE);
        switchCompat=(SwitchCompat)findViewById(R.id.switchButton);
        drawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);
        img_btn=(RelativeLayout) findViewById(R.id.img_btn);
        txt_title=(TextView)findViewById(R.id.txt_title);
        sign_in=(Button)findViewById(R.id.btn_sign_in);
        logout=(Button)findViewById(R.id.btn_logout);
        lv=(ListView)findViewById(R.id.list_tone);
        txt_title.setText(getString(R.string.setting));
        tf_title=Typeface.createFromAsset(getAssets(),"Lato-Black.ttf");
        txt_title.setTypeface(tf_title);

        sign_in.setText(getString(R.string.btn_sign_in));
        logout.setText(getString(R.string.btn_logout));
        tf_sign=Typeface.createFromAsset(getAssets(),"Lato-Regular.ttf");
        sign_in.setTypeface(tf_sign);
        tf_logout=Typeface.createFromAsset(getAssets(),"Lato-Regular.ttf");
        logout.setTypeface(tf_logout);
        final String tone1[]=getResources().getStringArray(R.array.tone);
        // This runs before any listener is attached, so it does not fire onCheckedChanged.
        switchCompat.setChecked(true);
        mp = new MediaPlayer();
        // This plain-row adapter is replaced below when textyes is yes or no. That covers the yes
        // default and both values this class writes.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                tone1);
        lv.setAdapter(adapter);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Row 2 is the default selection; a saved index overrides it on the next lines.
        lv.setItemChecked(2, true);
        icon = (ImageView) findViewById(R.id.img_m);
        Bitmap imageRounded= ImageConverter.getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.icon),200);
        icon.setImageBitmap(imageRounded);
        if (sharedpreferences.contains("listItemPosition1")) {
            Integer ItemPosition = sharedpreferences.getInt("listItemPosition1",0);
            lv.setItemChecked(ItemPosition, true);
        }
        SharedPreferences settings = getSharedPreferences("profile", MODE_PRIVATE);
        // The default is null, not empty, so an absent uid selects the sign-in button. That
        // includes the case after logout clears the file.
        uid = settings.getString("uid", null);
        Log.d("uid123",""+uid);
        if(uid!=null)
        {
            Log.d("uid32",""+uid);
            sign_in.setVisibility(View.GONE);
            logout.setVisibility(View.VISIBLE);
        }
        else
        {
            Log.d("uid45",""+uid);
            sign_in.setVisibility(View.VISIBLE);
            logout.setVisibility(View.GONE);
        }
        // "textyes" holds "yes" or "no" and "NameOfThingToSave" mirrors it as a boolean for the
        // switch.
        SharedPreferences prefs = getSharedPreferences("com.example.xyz", MODE_PRIVATE);
        String test = null;
        if ( prefs.getString("textyes", null) != null )
        {
            // Get value
            test = prefs.getString("textyes", null);
        }
        else{
            // A missing textyes counts as yes, matching the true default of the boolean below, so
            // a fresh install starts with tones on.
            test="yes";
          }

        Log.e("TeSST",""+test);
        // The switch is restored before setOnCheckedChangeListener below, so this does not run the
        // switch handler.
        switchCompat.setChecked(prefs.getBoolean("NameOfThingToSave" , true));
        if(test.equals("yes"))
        {
            String tone[]=getResources().getStringArray(R.array.tone);
            // The player created above is released before being replaced, so only one native
            // player is held at a time.
            mp.release();
            mp = new MediaPlayer();
            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
                    tone);
            lv.setAdapter(adapter);
            lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lv.setItemChecked(2, true);
            if (sharedpreferences.contains("listItemPosition1")) {
                Integer ItemPosition = sharedpreferences.getInt("listItemPosition1",0);
                lv.setItemChecked(ItemPosition, true);
            }
        }
        else if(test.equals("no")){
            // An empty array leaves the list with no rows, so no tone can be picked while the
            // switch is off.
            String tone[]=new String[]{};
            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
                    tone);
            lv.setAdapter(adapter);
        }
                switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Switch on: saves true and yes with commit, then rebuilds the full list
                        // and restores the saved row or row 2, exactly as onCreate does.
                        if(switchCompat.isChecked())
                        {
                            SharedPreferences.Editor editor = getSharedPreferences("com.example.xyz", MODE_PRIVATE).edit();
                            editor.putBoolean("NameOfThingToSave", true);
                            editor.putString("textyes", "yes");
                            editor.commit();
                            String tone[]=getResources().getStringArray(R.array.tone);
                            mp.release();
                            mp = new MediaPlayer();
                            adapter = new ArrayAdapter<String>(SetttingActivity.this, android.R.layout.simple_list_item_single_choice,
                                    tone);
                            lv.setAdapter(adapter);
                            lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            lv.setItemChecked(2, true);
                            if (sharedpreferences.contains("listItemPosition1")) {
                                Integer ItemPosition = sharedpreferences.getInt("listItemPosition1",0);
                                lv.setItemChecked(ItemPosition, true);
                            }
                        }
                        else
                        {
                            SharedPreferences.Editor editor = getSharedPreferences("com.example.xyz", MODE_PRIVATE).edit();
                            editor.putBoolean("NameOfThingToSave", false);
                            editor.putString("textyes","no");
                            // Editor.clear() is applied before the puts at commit, whatever the
                            // call order. So the whole com.example.xyz file is wiped, then
                            // NameOfThingToSave=false and textyes=no are written.
                            editor.clear();

                            editor.commit();
                            String tone[]=new String[]{};
                            adapter = new ArrayAdapter<String>(SetttingActivity.this, android.R.layout.simple_list_item_single_choice,
                                    tone);
                            lv.setAdapter(adapter);

                        }

                     }

                });
        // The sign-in, logout and row listeners are attached once here. The row listener survives
        // adapter swaps because it is set on the ListView itself.
        ClickEvent();
        img_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
    }
    public void ClickEvent()
    {
        sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(SetttingActivity.this, LoginActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Passes check=setting to LoginActivity; this screen then finishes.
                i.putExtra("check","setting");

                startActivity(i);
                finish();
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences settings = getSharedPreferences("profile", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Removes every key in profile, uid included, so the next onCreate here shows
                // sign-in. The buttons are also swapped at once.
                editor.clear();
                editor.commit();
                sign_in.setVisibility(View.VISIBLE);
                logout.setVisibility(View.GONE);
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                playSong(i);
                editSP = sharedpreferences.edit();
                // Saves both the row text and its index; only listItemPosition1 is read back when
                // the list is rebuilt.
                editSP.putString("listItemPosition",lv.getItemAtPosition(i).toString());
                editSP.putInt("listItemPosition1",i);
                editSP.commit();
            }
        });
    }
    /**
     * release() runs on the old player before it is replaced, so the previous tone stops and its
     * player is freed before the new one starts.
     */
    public void playSong(int songIndex) {
        // Play song
        mp.release();
        // songIndex is a list position, used directly as the resID index. MediaPlayer.create
        // returns a prepared player, so start() can follow at once.
        mp = MediaPlayer.create(getApplicationContext(),resID[songIndex]);
        mp.start();
    }
    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }
    /**
     * Positions 0 to 6 and 8 each start a screen or an action. Position 7 and any other value fall
     * to default and do nothing.
     */
    private void displayView(int position) {
        Fragment fragment = null;
        boolean fragmentTransaction = false;

        switch (position) {

            case 0:
                Intent m=new Intent(SetttingActivity.this,MainActivity.class);
                startActivity(m);
                break;

            case 1:
                Intent s=new Intent(SetttingActivity.this,Category.class);
                startActivity(s);
                break;

            case 2:
                Intent f=new Intent(SetttingActivity.this,FavoriteActivity.class);
                startActivity(f);
                break;

            case 3:
                // message/rfc822 targets mail apps in the chooser; the recipient comes from the
                // email string resource.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Acme Kids-Feedback");
                startActivity(Intent.createChooser(emailIntent, "Send mail using..."));
                break;

            case 4:
                AlertDialog.Builder alert =  new AlertDialog.Builder(SetttingActivity.this);

                alert.setTitle("Please Rate Us");
                alert.setMessage("Thanks for using the application. If you like Acme Kids please rate us! Your feedback is important for us!");

                // Rate it opens the store listing in a viewer. Not now goes on to MainActivity
                // with CLEAR_TOP instead of only dismissing the dialog.
                alert.setPositiveButton("Rate it", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String url = "https://play.google.com/store/apps/details?id=com.garrovel.acmekids";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });

                alert.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Canceled.
                        Intent i = new Intent(SetttingActivity.this, MainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                });

                alert.show();
                break;

            case 5:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                String sAux = "\nInstall Aplication \n\n";
                // The share text ends with a store link built from this app's own package name, so
                // it follows whatever package is installed.
                sAux = sAux + "https://play.google.com/store/apps/details?id="+getPackageName();
                shareIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
                break;

            case 6:
                Intent o=new Intent(SetttingActivity.this,Our_Best_AppActivity.class);
                startActivity(o);
                break;

            case 8:
                // Writes nm=2 into the profile file, not into video as the review screen does,
                // then opens MainActivity.
                SharedPreferences settings = getSharedPreferences("profile", MODE_PRIVATE);
                SharedPreferences.Editor edt=settings.edit();
                edt.putString("nm","2");
                edt.commit();
                Intent a=new Intent(SetttingActivity.this,MainActivity.class);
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
            String title1 = "";
            getSupportActionBar().setTitle(title1);
        }
    }
    public void onBackPressed()
    {
        // super.onBackPressed() finishes this screen and MainActivity is started after it, so back
        // always lands there.
        super.onBackPressed();
        Intent i=new Intent(SetttingActivity.this,MainActivity.class);
        startActivity(i);
    }
    @Override
    protected void onDestroy() {
        // Releases the last player, whether it was made in onCreate, in the switch handler or in
        // playSong.
        mp.release();
        super.onDestroy();
    }
}
