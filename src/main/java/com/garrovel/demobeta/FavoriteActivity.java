/*
 * Reads the saved favourites from the local SQLite table Que on a background task and lists each
 * with its title and image. Favourites.doInBackground makes sure the bundled database is in place
 * through DBAdapter, copies every row into getsetFav and closes everything. onPostExecute then
 * binds LazyAdapter, which reads getsetFav by position. A tapped row writes two preference values
 * and opens DetailPage with the guide's id and the row's local id.
 */
package com.garrovel.demobeta;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists the guides saved in the local Que table with title and image; a tap opens DetailPage with
 * "checkCmt" "3", so back returns here.
 */
public class FavoriteActivity extends AppCompatActivity
{
    ListView lv;
    TextView txt_title;
    Typeface tf_title;
    /**
     * Filled off the main thread before the adapter is set, then only read.
     */
    ArrayList<guidegetset> getsetFav;
    DBAdapter myDbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        txt_title=(TextView)findViewById(R.id.txt_title);
        txt_title.setText(getString(R.string.favourites));
        tf_title=Typeface.createFromAsset(getAssets(),"Lato-Black.ttf");
        txt_title.setTypeface(tf_title);
        lv=(ListView)findViewById(R.id.list_main);
        getsetFav=new ArrayList<guidegetset>();
        new Favourites().execute();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // commit writes synchronously, so both values are stored before DetailPage starts.
                SharedPreferences.Editor edt=getSharedPreferences("video",MODE_PRIVATE).edit();
                edt.putString("nm","3");
                edt.commit();
                SharedPreferences.Editor edt1=getSharedPreferences("cmm",MODE_PRIVATE).edit();
                edt1.putString("cmtD","cmt1");
                edt1.commit();
                Intent i=new Intent(FavoriteActivity.this,DetailPage.class);
                // "id" is the guide id stored in topicId; "fid" is the row's own id in Que.
                i.putExtra("id",""+getsetFav.get(position).getTopid());
                i.putExtra("checkCmt","3");
                i.putExtra("fid",""+getsetFav.get(position).getDatabaseId());
                startActivity(i);
            }
        });
    }

    /**
     * Reads every row of Que into getsetFav and then lists them.
     */
    private class Favourites extends AsyncTask<String, Integer, Integer>
    {
        @Override
        protected Integer doInBackground(String... params) {
            myDbHelper = new DBAdapter(FavoriteActivity.this);
            try {
                // Copies the asset only when no database file exists yet; a failed copy is printed
                // and the read below still runs.
                myDbHelper.createDataBase();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            try {
                myDbHelper.openDataBase();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
            // DBAdapter's onCreate and onUpgrade do nothing, so Que must already exist in the
            // copied file.
            SQLiteDatabase db = myDbHelper.getReadableDatabase();
            // Each column is looked up by name below, so the query's column order does not matter.
            Cursor cur = db.rawQuery("select * from Que;", null);
            while (cur.moveToNext()) {
                guidegetset obj=new guidegetset();
                obj.setDatabaseId(cur.getString(cur.getColumnIndex("id")));
                obj.setTopid(cur.getString(cur.getColumnIndex("topicId")));
                obj.setTitle(cur.getString(cur.getColumnIndex("topicTitle")));
                obj.setImg(cur.getString(cur.getColumnIndex("topicImg")));
                getsetFav.add(obj);
            }
            // Cursor first, then the database, then the helper, whose close also closes the handle
            // from openDataBase.
            cur.close();
            db.close();
            myDbHelper.close();
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // An empty Que table gives an adapter with no rows rather than no adapter.
            lv.setAdapter(new LazyAdapter());
        }
    }

    public class LazyAdapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            return getsetFav.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the guidegetset.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi=convertView;
            // A recycled row is reused; only a missing one is inflated.
            if (convertView == null)
                vi = getLayoutInflater().inflate(R.layout.custom_list_main, null);
            TextView first = (TextView) vi.findViewById(R.id.que_txt);
            first.setText("" + getsetFav.get(position).getTitle());
            // Every row here is a favourite, so the filled icon is shown and the other hidden;
            // both are set each time because rows are recycled.
            vi.findViewById(R.id.unfav).setVisibility(View.GONE);
            vi.findViewById(R.id.fav).setVisibility(View.VISIBLE);
            ImageView iv = (ImageView) vi.findViewById(R.id.que_img);
            // The URL is image_link plus "uploads/" plus the stored file name; e.g. photo.jpg
            // loads image_link + "uploads/photo.jpg".
            Picasso.with(FavoriteActivity.this).load(getString(R.string.image_link) + "uploads/" + getsetFav.get(position).getImg()).into(iv);
            return vi;
        }
    }
}
