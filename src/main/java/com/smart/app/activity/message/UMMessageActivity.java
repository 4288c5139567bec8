/*
 * Receives a Umeng push-notification click and passes it on to SplashActivity, copying every
 * original extra plus fields parsed from the JSON "body" extra. It then finishes, so it acts only
 * as a relay.
 */
package com.smart.app.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.smart.app.R;
import com.smart.app.activity.SplashActivity;
import com.smart.app.activity.message.bean.Extra;
import com.smart.app.activity.message.bean.UMMessageBody;
import com.umeng.message.UmengNotifyClickActivity;

public class UMMessageActivity extends UmengNotifyClickActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the splash layout while the click is being passed on.
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        Log.d("Taylor","来啦");
        Intent mIntent = new Intent(this, SplashActivity.class);
        mIntent.putExtras(intent.getExtras());
        String body = intent.getStringExtra("body");
        if (body != null) {
            // Gson maps the body JSON onto UMMessageBody, and the nested extra's link, inlinks,
            // notice_id and title become flat intent extras.
            UMMessageBody umMessageBody = new Gson().fromJson(body, UMMessageBody.class);
            Extra extra = umMessageBody.getExtra();
            if (extra != null) {
                mIntent.putExtra("link", extra.getLink());
                mIntent.putExtra("inlinks", extra.getInlinks());
                mIntent.putExtra("notice_id", extra.getNotice_id());
                mIntent.putExtra("title", extra.getTitle());
            }
            // Added whenever a body exists, even if it has no extra object.
            mIntent.putExtra("msg_id", umMessageBody.getMsg_id());
        }
        startActivity(mIntent);
        finish();
    }
}
