/*
 * Custom list adapter that shows Codeforces contests, one inflated row per item in the list it was
 * given. For each row, getView parses the contest's relative time in seconds and shows it as hours
 * and minutes. It scales a progress bar by how many digits the hour count has. It also wires the
 * bell icon so a tap either reports that the contest has started or, through notification,
 * schedules an alarm broadcast to RemainderBroadcast 30 minutes before the start. getCount and
 * getItem read the same list that is handed to the ArrayAdapter constructor.
 */
package com.welratra.codinghubb;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * CodeforcesContestAdapter
 *    Custom List View Adapter
 */

public class CodeforcesContestAdapter extends ArrayAdapter<CodeforcesContest> {
  private Context context;
  /**
   * Same list object passed to super, so getCount, getItem and getView all see any change the
   * caller makes to it.
   */
  private ArrayList<CodeforcesContest> list;
  /**
   * These view fields are reassigned on every getView call and so only hold the views of the row
   * bound most recently; the bell listener reads from list by position, not from these fields.
   */
  TextView codeforcesContestName, codeforcesContestId, codeforcesContestStartTime;
  ProgressBar codeforcesProgressbar;
  CountDownTimer countDownTimer;
  ImageView notificationBell;
  //Codeforces standard view adapter
  public CodeforcesContestAdapter(ArrayList<CodeforcesContest> list, Context context){
    super(context, R.layout.codeforces_contest_layout,list);
    this.list=list;
    this.context=context;
  }

  //Function that triggers notification for particular activity; each contest id keeps its own alarm
  public void notification(long milli, String title,String desc, int id){
    // Schedules a one-shot RTC_WAKEUP alarm milli milliseconds from now that broadcasts title and
    // desc to RemainderBroadcast. The request code id tells pending intents apart. Calling again
    // with the same id yields the same PendingIntent, so FLAG_UPDATE_CURRENT refreshes its extras
    // and the new alarm replaces the earlier one.
    Intent notificationIntent =new Intent(context,RemainderBroadcast.class);
    notificationIntent.putExtra("title",title);
    notificationIntent.putExtra("desc",desc);
    PendingIntent pendingIntent=PendingIntent.getBroadcast(context,id,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
    AlarmManager alarmManager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    alarmManager.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+milli,pendingIntent);
  }

  //Utility function to get required time format
  public String getFormat(String h,String m, String s){
    // Joins the three parts with colons, for example "01", "05", "09" gives "01:05:09".
    return h+":"+m+":"+s;
  }

  //Function to get number of digits in the given number
  public int getDigits(long d){
    // Counts decimal digits by repeated division by 10: 37 gives 2 and 0 gives 0. A negative value
    // gives the same count as its absolute value, because Java division truncates toward zero.
    int i=0;
    while (d!=0){
      d/=10;
      i+=1;
    }
    return i;
  }

  @Override
  public int getCount() {
    return list.size();
  }

  @Override
  public CodeforcesContest getItem(int position) {
    return list.get(position);
  }

  @Override
  public long getItemId(int position) {
    return 12;
  }

  @Override
  public View getView(final int position, View convertView, final ViewGroup parent) {
    View row = convertView;
    if(convertView==null){
      //Inflator to take out layout and implement it in list view
      LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      row=layoutInflater.inflate(R.layout.codeforces_contest_layout,null);
    }
    codeforcesContestId=(TextView)row.findViewById(R.id.codeforces_contest_id);
    codeforcesContestName = (TextView) row.findViewById(R.id.codeforces_contest_name);
    codeforcesContestStartTime= (TextView) row.findViewById(R.id.codeforces_contest_startTime);
    notificationBell = (ImageView) row.findViewById(R.id.contest_notification_bell);
    //Get values from the model class
    codeforcesContestName.setText(list.get(position).getName());
    codeforcesContestId.setText(list.get(position).getId());
    // Relative time is in seconds and is negative while the contest is still ahead (see the bell
    // handler). Taking the absolute value shows both cases the same way, for example -5400 becomes
    // 5400 and then "01 Hours 30 Minutes Left". A non-numeric value throws NumberFormatException,
    // which is not caught here.
    long s = Math.abs(Long.parseLong(list.get(position).getRelativeTime()));
    String st = String.format("%02d Hours %02d Minutes Left",
            TimeUnit.SECONDS.toHours(s),
            TimeUnit.SECONDS.toMinutes(s) % TimeUnit.HOURS.toMinutes(1)
    );
    Log.i("R",st);
    codeforcesContestStartTime.setText(st);
    codeforcesProgressbar = (ProgressBar) row.findViewById(R.id.codeforces_progressbar);
    try{
      // The bar maximum follows the digit count of the hours. For 5 hours, 1 digit gives max 10
      // and progress 5. For 37 hours, 2 digits give max 100. Zero hours has 0 digits, so max stays
      // 1000.
      long h = TimeUnit.SECONDS.toHours(s);
      int digits = getDigits(h);
      Integer max = 1000;
      if(digits==2) max= 100;
      else if(digits == 1) max = 10;
      codeforcesProgressbar.setMax(max);
      codeforcesProgressbar.setProgress((int) h);
    } catch (Exception e) {
      e.printStackTrace();
    }
    //Overriding onclick listener for alaram
    notificationBell.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Long relative =  Long.parseLong(list.get(position).getRelativeTime());
        // A value of zero or more means the start time has been reached, so only a negative value
        // schedules an alarm.
        if(relative>=0){
          Toast.makeText(context,"Contest Already active",Toast.LENGTH_LONG).show();
        }
        else {
          // Seconds until 30 minutes before the start: for relative -7200, until is 7200 - 1800 =
          // 5400, which gives an alarm 5,400,000 ms from now.
          Long until = Math.abs(relative)-(30*60);
          // The contest id becomes the alarm request code, so it must parse as an int or a
          // NumberFormatException is thrown from the click.
          notification(until*1000,"Codeforces","Contest about to start in 30 minutes",Integer.parseInt(list.get(position).getId()));
          Toast.makeText(context,"Contest Notification active",Toast.LENGTH_LONG).show();
        }
      }
    });
    return row;
  }
}
