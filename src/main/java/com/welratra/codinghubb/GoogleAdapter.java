/*
 * List adapter that binds each googleContest to a row layout. For every row, getView reads the id,
 * name, duration, link, start and end from the list at that position. It turns the duration in
 * seconds into a days, hours, minutes and seconds string with calculateTime. It turns the start
 * and end strings into "date time" form with formatTime. The list is the same one given to the
 * ArrayAdapter constructor.
 */
package com.welratra.codinghubb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * GoogleAdapter
 *    Custom List View Adapter
 */
public class GoogleAdapter extends ArrayAdapter<googleContest> {
    /**
     * Reassigned on every getView call, so they only refer to the most recently bound row.
     */
    TextView name,id,duration,link,startTime,endTime;
    private Context context;
    private ArrayList<googleContest> list;

    // Function to calculate time from seconds
    public  static String calculateTime(String durationTime){
        try{
            // Each unit is the total in that unit minus the larger units already taken. For
            // "93784": d=1, h=26-24=2, m=1563-1440-120=3, s=93784-86400-7200-180=4, which gives "1
            // Days 2 Hours 3 Minutes 4 Seconds". Days are left out when zero, and a non-numeric
            // input returns "".
            long seconds = Long.parseLong(durationTime);
            int d = (int) TimeUnit.SECONDS.toDays(seconds);
            long h = TimeUnit.SECONDS.toHours(seconds)-(d*24);
            long m = TimeUnit.SECONDS.toMinutes(seconds)-(d*24*60)-(h*60);
            long s = TimeUnit.SECONDS.toSeconds(seconds)-(d*24*60*60)-(h*60*60)-(m*60);
            if(d>0) return d+" Days "+h+" Hours "+m+" Minutes "+s+" Seconds";
            return h+" Hours "+m+" Minutes "+s+" Seconds";
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }
    //CList time formatting
    public String formatTime(String start) {
        // Requires a "T" in the string: the date and time parts are joined with a space, and input
        // without a "T" makes split[1] throw ArrayIndexOutOfBoundsException.
        String[] split = start.split("T");
        String formattedTime = split[0] + " "+split[1];
        return formattedTime;
    }

    //Standard adapter
    public GoogleAdapter(ArrayList<googleContest> list, Context context){
        super(context, R.layout.google_contest_layout,list);
        this.list=list;
        this.context=context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public googleContest getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 12;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if(convertView==null){
            //Inflator to take out layout and implement it in list view
            LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row=layoutInflater.inflate(R.layout.google_contest_layout,null);
        }
        id = (TextView) row.findViewById(R.id.google_contest_codetext);
        name = (TextView) row.findViewById(R.id.google_contest_name);
        duration=(TextView) row.findViewById(R.id.google_contest_duration);
        link=(TextView) row.findViewById(R.id.google_contest_link);
        startTime=(TextView) row.findViewById(R.id.google_contest_startTime);
        endTime=(TextView) row.findViewById(R.id.google_contest_endTime);

        String code = list.get(position).getId();
        String n = list.get(position).getName();
        String d = list.get(position).getDuration();
        String l = list.get(position).getLink();
        String s = list.get(position).getStart();
        String e = list.get(position).getEnd();

        String time= calculateTime(d);
        id.setText(code);
        name.setText(n);
        duration.setText("Duration : "+time);
        link.setText("Link : "+l);
        startTime.setText("Start : "+formatTime(s));
        endTime.setText("End : "+formatTime(e));
        return row;
    }
}
