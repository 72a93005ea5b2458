/*
 * Lists the saved rounds and sends the user on to make or play, passing everything through the
 * "SaveSate" shared preferences rather than through intent extras. onResume rebuilds informs and
 * bodies from the comma-joined INFORMJSON and BODYJSON texts, and MainListAdapter draws one row
 * per entry of informs. A row tap copies that round's inform object and its steps array into
 * playinform and playtbody, then starts play. New and each row's edit button go through startMake,
 * which writes ismodified and indexnumber, then starts make. Each write is committed before
 * startActivity, so the opened screen reads the new values.
 */
package oops.diytimer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher screen: lists the rounds saved in the "SaveSate" preferences. New and a row's edit
 * open make, through "ismodified" and "indexnumber"; a tap on a row hands that round to play
 * through "playinform" and "playtbody".
 */
public class main extends Activity {
    ListView MyList;
    MainListAdapter MyAdapter;
    /**
     * INFORMJSON and BODYJSON wrapped in brackets; the two share one index.
     */
    private JSONArray informs = new JSONArray(), bodies = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // The adapter exists before onResume fills informs; getCount reads the field on every
        // call, so it needs no copy of the data.
        MyAdapter = new MainListAdapter(this, R.layout.mainlist);
        MyList = findViewById(R.id.mainlist);
        MyList.setAdapter(MyAdapter);
        MyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // commit writes synchronously, so play's own read of these keys happens after
                    // they are stored.
                    SharedPreferences.Editor edit = getSharedPreferences("SaveSate", MODE_PRIVATE).edit();
                    // position indexes informs and bodies alike, because every row was drawn from
                    // the same index of informs.
                    edit.putString("playinform", informs.getJSONObject(position).toString());
                    // getString on the "json" array gives its text form, with its brackets.
                    edit.putString("playtbody", bodies.getJSONObject(position).getString("json"));
                    edit.commit();
                    startActivity(new Intent(main.this, play.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        Button mainnew = findViewById(R.id.mainnew);
        mainnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new round: ismodified is false and the index passed is 0.
                startMake(false, 0);
            }
        });
    }

    /**
     * Rounds are read again each time, so one saved in make shows when this screen comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences pref = getSharedPreferences("SaveSate", MODE_PRIVATE);
        try {
            // The brackets turn the comma-joined objects into one array: two saved rounds
            // "{..},{..}" become "[{..},{..}]" of length 2. When the key is unset, the brackets
            // alone give an empty array, so no rows show.
            informs = new JSONArray("[" + pref.getString("INFORMJSON", "") + "]");
            bodies = new JSONArray("[" + pref.getString("BODYJSON", "") + "]");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The arrays were replaced, not changed in place, so the list must re-query count and
        // rows.
        MyAdapter.notifyDataSetChanged();
    }

    /**
     * Opens make on a new round, or with isModified on the saved round at index.
     */
    void startMake(boolean isModified, int index) {
        SharedPreferences.Editor edit = getSharedPreferences("SaveSate", MODE_PRIVATE).edit();
        edit.putBoolean("ismodified", isModified);
        edit.putInt("indexnumber", index);
        edit.commit();
        startActivity(new Intent(this, make.class));
    }

    /**
     * One row a saved round: its title, its total as h:mm:ss and an edit button.
     */
    class MainListAdapter extends BaseAdapter {
        LayoutInflater Inflater;
        int layout;

        public MainListAdapter(Context context, int alayout) {
            Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = alayout;
        }

        public int getCount() {
            // The count comes from informs alone; a tap then reads bodies at the same position.
            return informs.length();
        }
        public Object getItem(int position) {
            return informs.opt(position);
        }
        public long getItemId(int position) {
            return position;
        }

        /**
         * position is final so the edit listener below can capture it.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its views; only the texts and the listener are set again.
            if (convertView == null) {
                convertView = Inflater.inflate(layout, parent, false);
            }
            TextView mainlisttitle = convertView.findViewById(R.id.mainlisttitle);
            TextView mainlisttotal = convertView.findViewById(R.id.mainlisttotal);
            try {
                JSONObject round = informs.getJSONObject(position);
                mainlisttitle.setText(round.getString("title"));
                // As make's TOTAL shows it: the steps' sum times the repeat count, 0 being one pass.
                long total = Long.parseLong(round.getString("total"));
                int repeat = Integer.parseInt(round.getString("repeat"));
                if (repeat != 0)
                    total = total * repeat;
                // Hours are not wrapped at 24: 90000 ms shows 0:01:30, and 10 s repeated 1000
                // times, 10000000 ms, shows 2:46:40.
                mainlisttotal.setText(String.format("%d:%02d:%02d", total / (60 * 60 * 1000), total / (60 * 1000) % 60, total / 1000 % 60));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Button edit = convertView.findViewById(R.id.mainlistedit);
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens make on this row's index, with ismodified true.
                    startMake(true, position);
                }
            });
            return convertView;
        }
    }
}
