/*
 * Binds a list of HackerrankContest objects to rows of hackerrank_contest_layout for the ListView
 * in HackerRankContest. getView reuses or inflates a row, finds its six text views and fills them
 * from the contest at that position. calculateTime turns the duration in seconds into readable
 * text, and formatTime turns the start and end values into date-plus-time text. The TextView
 * fields are reassigned on each call, so they refer only to the row bound last.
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

public class HackerRankAdapter extends ArrayAdapter<HackerrankContest> {

    private ArrayList<HackerrankContest> list;
    private Context context;
    TextView name, id,duration,link,startTime,endTime;

    /**
     * Derives each unit by subtracting the next larger unit's total. For example, "3725" gives 0
     * days, 1 hour, 62 total minutes minus 60 = 2 minutes, and 3725 minus 3720 = 5 seconds, shown
     * as "1 Hours 2 Minutes 5 Seconds" because zero days are omitted. A value that is not numeric
     * or is null is caught and gives an empty string.
     */
    public static String calculateTime(String time){
        try {
            long seconds = Long.parseLong(time);
            long days = (int) TimeUnit.SECONDS.toDays(seconds);
            long hours = TimeUnit.SECONDS.toHours(seconds) - (days *24);
            long minutes = TimeUnit.SECONDS.toMinutes(seconds) - (TimeUnit.SECONDS.toHours(seconds)*60);
            long s = TimeUnit.SECONDS.toSeconds(seconds) - (TimeUnit.SECONDS.toMinutes(seconds) *60);
            if(days > 0){
                return days + " Days " + hours + " Hours " + minutes + " Minutes " + s +" Seconds";
            }else{
                return hours + " Hours " + minutes + " Minutes " + s +" Seconds";
            }
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Needs a T between the date and time parts and replaces it with a space. Without a T there is
     * no second element, and the lookup throws ArrayIndexOutOfBoundsException.
     */
    public String formatTime(String string){
        String[] time = string.split("T");
        return time[0] + " " + time[1];
    }

    public HackerRankAdapter(ArrayList<HackerrankContest> list, Context context){
        super(context,R.layout.hackerrank_contest_layout, list);
        this.list = list;
        this.context = context;
    }

    public int getCount(){
        return list.size();
    }

    public HackerrankContest getItem(int i){
        return list.get(i);
    }

    public long getItemId(int i){
        return 12;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup){
        View v = convertView;

        // A recycled row passed in as convertView is refilled instead of inflating a new one.
        if(v == null){
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = layoutInflater.inflate(R.layout.hackerrank_contest_layout, null);
        }
        id = (TextView) v.findViewById(R.id.hackerrank_contest_codetext);
        name = (TextView) v.findViewById(R.id.hackerrank_contest_name);
        duration= (TextView) v.findViewById(R.id.hackerrank_contest_duration);
        link = (TextView) v.findViewById(R.id.hackerrank_contest_link);
        startTime = (TextView) v.findViewById(R.id.hackerrank_contest_startTime);
        endTime = (TextView) v.findViewById(R.id.hackerrank_contest_endTime);
        String contestId = list.get(position).getId();
        String contestName = list.get(position).getName();
        String dur = list.get(position).getDuration();
        String link = list.get(position).getLink();
        String start = list.get(position).getStart();
        String end = list.get(position).getEnd();
        id.setText(contestId);
        name.setText(contestName);
        String dt = calculateTime(dur);
        duration.setText("Duration : " + dt);
        // The local link string shadows the field, hence this.link to reach the TextView.
        this.link.setText("Link : "+ link);
        startTime.setText("Start : "+ formatTime(start));
        endTime.setText("End : "+ formatTime(end));

        return v;
    }
}
