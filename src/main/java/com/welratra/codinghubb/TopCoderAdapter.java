/*
 * Binds TopcoderContest items to rows of topcoder_contest_layout for a ListView. Each row shows
 * the id, the name, the duration as days, hours, minutes and seconds, the link, and the start and
 * end with the "T" separator replaced by a space. The list passed in is kept as a field and backs
 * getCount, getItem and getView directly.
 */
package com.welratra.codinghubb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class TopCoderAdapter extends ArrayAdapter<TopcoderContest> {

    private ArrayList<TopcoderContest> list;
    private Context context;
    TextView name, link, duration,id,startTime,endTime;


    /**
     * Treats the input as a count of seconds in decimal and splits it by subtracting whole larger
     * units. For example, "93784" gives 1 day, 26−24 = 2 hours, 1563−26·60 = 3 minutes and
     * 93784−1563·60 = 4 seconds. The day part is omitted when it is zero. Null or non-numeric
     * input is caught and returns "".
     */
    public static  String calculateTime(String input) {
        try {
            long time = Long.parseLong(input);
            int day = (int) TimeUnit.SECONDS
                    .toDays(time);
            long hours = TimeUnit.SECONDS
                    .toHours(time)
                    - (day * 24);
            long minute = TimeUnit.SECONDS
                    .toMinutes(time)
                    - (TimeUnit.SECONDS
                    .toHours(time)
                    * 60);
            long second = TimeUnit.SECONDS
                    .toSeconds(time)
                    - (TimeUnit.SECONDS
                    .toMinutes(time)
                    * 60);
            if(day > 0)return day+" Days "+hours + " Hours " + minute + " Minutes " + second + " Seconds";
            else return hours + " Hours " + minute + " Minutes " + second + " Seconds";
        } catch (Exception e) {
            e.printStackTrace();

        }
        return "";
    }
    /**
     * Requires a "T" in the string. Without one, parts has a single element and reading parts[1]
     * throws.
     */
    public String formatTime(String date){
        String[] parts = date.split("T");
        return parts[0]+" "+parts[1];
    }
    public TopCoderAdapter(@NonNull ArrayList<TopcoderContest> objects, @NonNull Context context) {
        super(context, R.layout.topcoder_contest_layout, objects);
        list = objects;
        this.context = context;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TopcoderContest getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 12;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled row views are reused, and a new one is inflated only when none is offered.
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.topcoder_contest_layout, null);
        }
        // These TextView fields are reassigned for every row, so they only ever refer to the row
        // bound most recently.
        id = (TextView) convertView.findViewById(R.id.topcoder_contest_codetext);
        name = (TextView) convertView.findViewById(R.id.topcoder_contest_name);
        duration = (TextView) convertView.findViewById(R.id.topcoder_contest_duration);
        link = (TextView) convertView.findViewById(R.id.topcoder_contest_link);
        startTime = (TextView) convertView.findViewById(R.id.topcoder_contest_startTime);
        endTime = (TextView) convertView.findViewById(R.id.topcoder_contest_endTime);

        String idc=list.get(position).getId();
        String namec=list.get(position).getName();
        String linkc=list.get(position).getLink();
        String durationc=list.get(position).getDuration();
        String startc=list.get(position).getStart();
        String endc=list.get(position).getEnd();


        id.setText(idc);
        name.setText(namec);
        String durationText=calculateTime(durationc);
        // An empty string from calculateTime still shows the "Duration : " label.
        duration.setText("Duration : "+durationText);
        link.setText("Link : "+linkc);
        startTime.setText("Start : "+formatTime(startc));
        endTime.setText("End : "+formatTime(endc));

        return convertView;
    }
}
