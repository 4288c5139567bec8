// Stand-in for the Flutter engine's FlutterFragmentActivity: a FragmentActivity with its own engine; the Dart UI is not rebuilt.
package io.flutter.embedding.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Creates a new engine in onCreate, shows a plain view naming the initial route in place of the
 * Dart UI, and hands the engine to {@link #configureFlutterEngine} before the subclass's own
 * onCreate code runs, so its method channels exist from then on.
 */
public class FlutterFragmentActivity extends FragmentActivity {
    static final String EXTRA_INITIAL_ROUTE = "route";
    static final String DEFAULT_INITIAL_ROUTE = "/";

    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        TextView routeView = new TextView(this);
        routeView.setGravity(Gravity.CENTER);
        routeView.setText("Flutter " + getInitialRoute());
        setContentView(routeView);
        // The base hook has an empty body here, while Flutter's default registers the app's
        // generated plugins, so only channels that a subclass sets up itself exist.
        configureFlutterEngine(flutterEngine);
    }

    /** Hook for subclasses: called once the engine exists. */
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
    }

    @Nullable
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /** The route the intent asks for, "/" when none. */
    protected String getInitialRoute() {
        String route = getIntent().getStringExtra(EXTRA_INITIAL_ROUTE);
        return route != null ? route : DEFAULT_INITIAL_ROUTE;
    }

    /** Builds the intent that starts a FlutterFragmentActivity subclass with a new engine. */
    public static class NewEngineIntentBuilder {
        private final Class<? extends FlutterFragmentActivity> activityClass;
        private String initialRoute = DEFAULT_INITIAL_ROUTE;

        public NewEngineIntentBuilder(@NonNull Class<? extends FlutterFragmentActivity> activityClass) {
            this.activityClass = activityClass;
        }

        @NonNull
        public NewEngineIntentBuilder initialRoute(@NonNull String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        @NonNull
        public Intent build(@NonNull Context context) {
            return new Intent(context, activityClass).putExtra(EXTRA_INITIAL_ROUTE, initialRoute);
        }
    }
}
