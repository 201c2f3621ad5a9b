/*
 * Renders CodeChef contests as list rows and lets the user set a reminder from a bell icon on
 * upcoming ones. getView binds a row and attaches the bell click handler. The handler turns the
 * contest's start time into a delay with getTime and then calls notification to schedule a
 * RemainderBroadcast alarm. getTime also reports its outcome through toasts, and a delay of -1
 * means nothing is scheduled.
 */
package com.welratra.codinghubb;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class codechefContestAdapter extends ArrayAdapter<Contest> {
    /**
     * The constructor replaces this initial list with the caller's list, so getCount and getItem
     * read that list itself.
     */
    private ArrayList<Contest> list = new ArrayList<>();
    private Context context;

    /**
     * These hold the views of the row being bound; getView reassigns them for every row, so they
     * only keep the last bound row.
     */
    TextView codechefContestCode;
    TextView codechefContestName;
    TextView codechefContestStartTime;
    TextView codechefContestEndTime;
    ImageView notificationBell;
    public codechefContestAdapter(ArrayList<Contest> list,  Context context){
        super(context, R.layout.contest_layout, list);
        this.list = list;
        this.context = context;
    }

    // Milliseconds until 30 minutes before the start, or -1 if the contest is already over
    public long getTime(String time) throws ParseException {
        // The start text is parsed in the device's default time zone with English month
        // abbreviations; text in another shape throws ParseException to the caller.
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
        Date date = formatter.parse(time);
        // 1800000 ms is 30 minutes. A start 60 minutes away gives 1800000 and the alert-set toast.
        // A start 10 minutes away gives -1200000, raised back to 600000 so the alarm fires at the
        // start itself. A start exactly 30 minutes away gives 0 and counts as less than 30
        // minutes. A start already past stays non-positive after the raise and becomes -1.
        long timer = date.getTime() - System.currentTimeMillis() - 1800000;
        boolean late = false;

        if (timer <= 0){
            timer += 1800000;
            if (timer > 0) {
                Toast toast = Toast.makeText(context, "Contest in less than 30 mins", Toast.LENGTH_LONG);
                toast.show();
            }
            else {
                Toast toast = Toast.makeText(context, "Contest already over", Toast.LENGTH_LONG);
                toast.show();
                timer = -1;
            }
            late = true;
        }
        if (late == false){
            Toast toast = Toast.makeText(context, "Notification Alert Set", Toast.LENGTH_LONG);
            toast.show();
        }
        return timer;
    }

    // Each contest code keeps its own alarm
    public void notification(long timer, String site, String description, int code){

        // The same request code yields the same PendingIntent, updated with the new extras, so
        // AlarmManager replaces the earlier alarm for it. The delay is turned back into an
        // absolute wall-clock time, and RTC_WAKEUP lets the alarm wake the device.
        Intent intent = new Intent(context, RemainderBroadcast.class);
        intent.putExtra("title", site);
        intent.putExtra("desc", description);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, timer + System.currentTimeMillis(), pendingIntent);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Contest getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 12;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a new row is inflated.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.contest_layout, null);
        }

        codechefContestCode = convertView.findViewById(R.id.codechef_contest_codetext);
        codechefContestName = convertView.findViewById(R.id.codechef_contest_name);
        codechefContestStartTime = convertView.findViewById(R.id.codechef_contest_startTime);
        codechefContestEndTime = convertView.findViewById(R.id.codechef_contest_endTime);
        notificationBell = convertView.findViewById(R.id.notification_bell);

        codechefContestName.setText(list.get(position).getContestName());
        codechefContestCode.setText(list.get(position).getCode());
        codechefContestStartTime.setText(list.get(position).getStartTime());
        codechefContestEndTime.setText(list.get(position).getEndTime());

        // Rows whose getFuture is 0 hide the bell, so no reminder can be set for them.
        if (list.get(position).getFuture() == 0){
            notificationBell.setVisibility(View.GONE);
        }

        notificationBell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default is 300000 ms, five minutes, used when the start time is empty or
                // fails to parse; the reminder text always says 30 minutes.
                long timer = 300000;
                String description = "Contest About to be live in " + 30 + " minutes";
                try {
                    if (list.get(position).getStartTime() != "")
                        timer = getTime(list.get(position).getStartTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A -1 from getTime means the contest is over, so no alarm is set. The hashCode of
                // the contest code is the request code that keys the alarm per contest.
                if (timer != -1)
                    notification(timer, "Codechef", description, list.get(position).getCode().hashCode());
            }
        });
        return convertView;
    }
}
