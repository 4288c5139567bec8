/*
 * Opens the help center's contact route in a new HelpActivity engine, then finishes at once, so
 * this screen never stays on the back stack.
 */
package com.smart.app.activity.help;

import android.app.Activity;
import android.os.Bundle;

import com.smart.app.activity.HelpActivity;

/**
 * Contact us: the help center's contact page.
 */
public class ContactUsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(HelpActivity.withNewEngine().initialRoute("/help/contact/us").build(this));
        finish();
    }
}
