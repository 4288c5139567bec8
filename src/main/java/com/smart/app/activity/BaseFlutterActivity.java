/*
 * Hooks Flutter engine setup so that subclasses register their native method channels in
 * initChannel, directly after the default engine configuration.
 */
package com.smart.app.activity;

import androidx.annotation.NonNull;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Base of the Flutter screens: initChannel runs once the screen's engine exists, during onCreate
 * and before onResume, so the screen's method channels are ready when it shows.
 */
public abstract class BaseFlutterActivity extends FlutterFragmentActivity {

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        // super runs first so the default engine configuration is complete before any channel is
        // added.
        super.configureFlutterEngine(flutterEngine);
        initChannel();
    }

    /** Sets up the screen's method channels on getFlutterEngine(). */
    protected void initChannel() {
    }
}
