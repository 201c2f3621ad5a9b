/*
 * Shows a static usage guide and a credit line, each built from an HTML string rendered into its
 * TextView with HtmlCompat in legacy mode.
 */
package com.welratra.codinghubb;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

public class InfoActivity extends AppCompatActivity {
    /**
     * HTML markup, not plain text: big, u, small, i and font tags plus br line breaks are turned
     * into styled spans by fromHtml below.
     */
    String todisplay = "<big><u>BASIC USAGE GUIDELINES</u></big> <br><br><small>1 . Never miss another competitive coding contest. This is a contest notifier app. Just use the app to get notification of competitive coding contests.<br>2 . To use the app first select the platform. <br>3 . Click on the contest tab to get the contest list. <br>4 . Use the user information tab and then put the user handle to get the information about the user.<br></small><br><br><i><font color='red'> NOTE : Use the Bell icon on a contest card to set a notification alert. Using this button app will set a notification for the particular contest. You will get a notification 30 minutes before the contest begins.</font></i><br><br>";
    TextView guidelines;
    /**
     * The &hearts; entity becomes a heart symbol only because this string is also passed through
     * HtmlCompat.fromHtml.
     */
    String creatorString = "Made with <span>&hearts;</span> by EXAMPLE DEV";
    TextView creator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        guidelines = findViewById(R.id.guidelines);

        creator = findViewById(R.id.creator);
        creator.setText(HtmlCompat.fromHtml(creatorString,HtmlCompat.FROM_HTML_MODE_LEGACY));

        guidelines.setText(HtmlCompat.fromHtml(todisplay, HtmlCompat.FROM_HTML_MODE_LEGACY));


    }
}
