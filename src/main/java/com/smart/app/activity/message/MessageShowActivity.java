/*
 * Shows one message passed in the intent: the extras "title", "date" and "content" fill the three
 * text views as given. A missing extra leaves its view empty. The toolbar title is always the
 * message center's.
 */
package com.smart.app.activity.message;

import android.os.Bundle;
import android.widget.TextView;

import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;

/** One message of the message center: its title, date and text (extras title, date, content). */
public class MessageShowActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_message_show);
        setActivityTitle(getString(R.string.common_message_center));
        ((TextView) findViewById(R.id.tv_msg_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_msg_time)).setText(getIntent().getStringExtra("date"));
        ((TextView) findViewById(R.id.tv_msg_content)).setText(getIntent().getStringExtra("content"));
    }
}
