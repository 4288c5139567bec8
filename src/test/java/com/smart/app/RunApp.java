/*
 * Runs the app interactively under Robolectric. main starts the ApiServer, points the app's
 * endpoints at it through system properties, then runs Host's single test through JUnit, with
 * native graphics on x86 machines. Host models the Android back stack itself as a list of Screen
 * entries driven through ActivityController, starts the first screen and then reads commands from
 * standard input. After each command, settle() runs the main looper, follows the starts, finishes,
 * results and services the app asked for, waits for the server to go quiet and lays out Compose;
 * print() then lists every visible window. Searches go through windows() front first, while
 * print() and type #N share printOrder's numbering.
 */
package com.smart.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.semantics.SemanticsPropertyKey;
import androidx.compose.ui.text.AnnotatedString;
import androidx.test.core.app.ApplicationProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.smart.app.testing.Phone;
import com.smart.stub.ApiServer;
import com.tuya.smart.home.sdk.TuyaStandIn;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.plugin.common.BinaryMessenger;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the program: the stand-in API server, then the app under Robolectric from the manifest's
 * launcher activity (or -Dactivity=NAME), and reads commands from standard input (see README.md).
 * Not a test: surefire excludes RunApp*.
 */
public class RunApp {
    /**
     * The properties are already set when the app starts inside the JUnit run. The exit code is 0
     * only when that run succeeded, and each failure's trace goes to standard error first.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        ApiServer server = ApiServer.start();
        System.setProperty("smart.api.baseUrl", server.baseUrl());
        System.setProperty("smart.oss.endpoint", server.baseUrl());
        System.setProperty("smart.oss.bucket", "smart-logs");
        System.setProperty("smart.bugly.serverUrl", server.baseUrl() + "/bugly");
        // -Dgraphics overrides the default, which is native on amd64 or x86_64 and legacy
        // elsewhere; any value other than "native" runs the legacy Host.
        String g = System.getProperty("graphics", System.getProperty("os.arch").matches("amd64|x86_64") ? "native" : "legacy");
        // NativeHost only changes the graphics mode; it inherits Host's test.
        Result r = new JUnitCore().run(g.equals("native") ? NativeHost.class : Host.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        // Stopped only after the run has returned and its failures have been printed.
        server.stop();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** Robolectric's runner, sharing the one server with the code outside the sandbox. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> c) throws InitializationError {
            super(c);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod m) {
            // Robolectric would otherwise load its own instrumented copy of ApiServer inside the
            // sandbox. Leaving the class to the outer loader lets Host reach the server that main
            // started.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(m)).doNotAcquireClass(ApiServer.class).build();
        }
    }

    /** Same host with real drawing, so that shot writes an image (x86 only). */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class NativeHost extends Host {
    }

    /**
     * LEGACY by default, so the host runs on any machine; NativeHost overrides it.
     */
    @RunWith(Runner.class)
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    @Config(qualifiers = "w400dp-h860dp")   // a phone's screen
    public static class Host {
        /**
         * Inside the sandbox, ApiServer resolves to the same class main used, because of Runner.
         */
        private final ApiServer server = ApiServer.running();

        /** An activity on the back stack, with what its starter waits for and how far it runs. */
        private static final class Screen {
            /**
             * c drives the lifecycle. requestCode is -1 when the starter awaits no result, and
             * remove() delivers a result only for codes >= 0.
             */
            final ActivityController<? extends Activity> c;
            final int requestCode;
            /**
             * resumed starts true because start() builds every activity through setup(), which
             * runs it up to onResume.
             */
            boolean resumed = true, stopped;

            Screen(ActivityController<? extends Activity> c, int requestCode) {
                this.c = c;
                this.requestCode = requestCode;
            }

            /**
             * pause, stop and resume are all idempotent: each lifecycle call reaches the
             * controller only when the flags show it is due, so no activity is paused or stopped
             * twice.
             */
            void pause() {
                if (resumed) c.pause();
                resumed = false;
            }

            void stop() {
                pause();
                if (!stopped) c.stop();
                stopped = true;
            }

            /**
             * A stopped activity goes through restart (onRestart, onStart) before onResume; one
             * that is only paused goes straight to onResume.
             */
            void resume() {
                if (stopped) c.restart();
                if (!resumed) c.resume();
                stopped = false;
                resumed = true;
            }
        }

        /**
         * Index 0 is the bottom and the last entry is the top; follow() and remove() keep the list
         * in step with the activities that exist.
         */
        private final List<Screen> stack = new ArrayList<>();
        private final Application app = ApplicationProvider.getApplicationContext();
        /**
         * print() compares ShadowToast's count with this value and then stores the new count.
         */
        private int toastsShown;   // a toast with the same text as the last one is a new toast too

        @Test
        public void run() throws Exception {
            // Without -Dactivity, the package manager's launcher intent opens the app; a name like
            // ".Main" is relative to the package.
            String name = System.getProperty("activity", "");
            Intent first = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()) : screen(name);
            if (first == null) throw new IllegalStateException("the manifest names no launcher activity: pass -Dactivity=");
            System.out.println("API stand-in at " + server.baseUrl());
            // The phone starts connected to a home network with three hotspots in range. Camera
            // and storage permissions are granted before the first screen runs, so its permission
            // checks already pass.
            Phone.ready("HomeWifi", 2437);
            Phone.hotspots("HomeWifi", "SmartLife-1A2B", "TuyaSmart-3C4D");
            shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Settings.canDrawOverlays answers true to the app, so services may add the
            // over-other-apps windows that overlays() lists.
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
            // -1: the first screen awaits no result.
            start(first, -1);
            // An error while the first screen settles is printed rather than thrown, so the
            // command loop still starts.
            try {
                settle();
            } catch (Throwable e) {
                System.out.println("! " + e);
            }
            print();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            // The loop ends at end of input or on quit. Blank lines and lines starting with # are
            // ignored, so scripts can hold comments.
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                if (line.equals("quit")) break;
                try {
                    // Every command is followed by settle(), and the screen is printed even when
                    // either of them threw.
                    command(line);
                    settle();
                } catch (Throwable e) {   // as on a phone, the session goes on after an error of the app
                    System.out.println("! " + e);
                    for (Throwable c = e.getCause(); c != null; c = c.getCause()) System.out.println("!   caused by " + c);
                }
                print();
            }
        }

        private void command(String line) throws Exception {
            // The first word selects the command, and rest is everything after it, trimmed. Quoted
            // arguments lose one pair of outer quotes in unquote.
            String cmd = line.split("\\s+", 2)[0], rest = line.substring(cmd.length()).trim();
            switch (cmd) {
                case "tap": tap(unquote(rest), false); break;
                case "hold": tap(unquote(rest), true); break;
                case "press": touch(unquote(rest), MotionEvent.ACTION_DOWN); break;
                case "release": touch(unquote(rest), MotionEvent.ACTION_UP); break;
                case "type": {
                    // A quoted field name may contain spaces. For type "User name" bob, field is
                    // User name (9 chars), and the text starts at 9 + 2 = 11, after the closing
                    // quote, giving bob. For type #2 hi, the text starts after the 2 characters of
                    // #2. Math.min keeps a command with no text from going past the end, which
                    // leaves the text empty.
                    String field = rest.startsWith("\"") ? rest.substring(1, rest.indexOf('"', 1)) : rest.split("\\s+", 2)[0];
                    String text = rest.substring(Math.min(rest.length(), field.length() + (rest.startsWith("\"") ? 2 : 0))).trim();
                    type(field, unquote(text));
                    break;
                }
                case "start": {
                    String[] a = rest.split("\\s+", 2);
                    // start NAME opens a screen as if from outside the app; without JSON it gets
                    // "{}", so no extras.
                    open(a[0], a.length > 1 ? a[1] : "{}");
                    break;
                }
                case "back": back(); break;
                case "swipe": swipe(unquote(rest)); break;
                case "drag": {
                    String[] a = rest.split(" ");
                    // The last four words are x1 y1 x2 y2, and everything before them, joined
                    // again with single spaces, is the text. So drag Play now 10 20 200 20 drags
                    // from (10,20) to (200,20) on the view showing "Play now". With fewer than
                    // four words, copyOf gets a negative length and throws into the command loop.
                    drag(unquote(String.join(" ", Arrays.copyOf(a, a.length - 4))), a[a.length - 4], a[a.length - 3], a[a.length - 2], a[a.length - 1]);
                    break;
                }
                // Anything other than "up", including nothing, scrolls down.
                case "scroll": scroll(rest.equals("up") ? -1 : 1); break;
                // Moves the main looper's clock on by that many milliseconds, running everything
                // due in between; settle() follows, as after any command.
                case "wait": ShadowLooper.idleMainLooper(Long.parseLong(rest), TimeUnit.MILLISECONDS); break;
                // Does nothing itself: the settle() and print() after it show the current screen.
                case "screen": break;
                case "shot": shot(rest); break;
                case "flutter": {
                    String[] a = rest.split("\\s+", 3);
                    // flutter CHANNEL METHOD [JSON]: arguments default to JSON null, and a command
                    // without a method throws on a[1].
                    flutter(a[0], a[1], a.length > 2 ? a[2] : "null");
                    break;
                }
                case "device": {
                    String[] a = rest.split("\\s+", 3);
                    // device ID online true|false sets the device online or offline; device ID DP
                    // VALUE reports a data point, with the value parsed by parseValue first. Any
                    // other form lacks a[1] or a[2] and throws.
                    if (a[1].equals("online")) TuyaStandIn.setOnline(a[0], a[2].equals("true"));
                    else TuyaStandIn.report(a[0], a[1], TuyaStandIn.parseValue(a[2]));
                    break;
                }
                case "location":
                case "wifi": {
                    String[] a = rest.split("\\s+");
                    // location on|off; wifi off leaves the network; wifi SSID [FREQ] joins that
                    // network, using 2437 when no number follows, the same value as at startup.
                    if (cmd.equals("location")) Phone.location(a[0].equals("on"));
                    else if (a[0].equals("off")) Phone.wifi(null, 0);
                    else Phone.joinRequestedNetwork(a[0], a.length > 1 ? Integer.parseInt(a[1]) : 2437);
                    if (!stack.isEmpty()) {   // the user went to the phone's settings and came back
                        // Stopping and then resuming runs onStop, onRestart, onStart and onResume
                        // on the top screen, so code in those callbacks sees the new network or
                        // location state.
                        stack.get(stack.size() - 1).stop();
                        stack.get(stack.size() - 1).resume();
                    }
                    break;
                }
                // An unknown command only lists the known ones; settle() and print() still run
                // afterwards.
                default: System.out.println("! commands: tap, hold, press, release, type, start, back, swipe, drag, scroll, wait, screen, shot, flutter, device, wifi, location, quit");
            }
        }

        // ----- the back stack, as Android keeps it -----

        private Activity top() {
            // Null once every screen has finished; print() then reports that the app has closed.
            return stack.isEmpty() ? null : stack.get(stack.size() - 1).c.get();
        }

        @SuppressWarnings("unchecked")
        private void start(Intent intent, int requestCode) throws Exception {
            if (intent.getComponent() == null) {
                // An implicit intent is resolved against the package manager. When it names no
                // activity of this app, picture() may answer it as the camera or gallery; anything
                // else is only logged.
                ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
                if (ri == null || !ri.activityInfo.packageName.equals(app.getPackageName())) {
                    if (picture(intent, requestCode)) return;
                    System.out.println("[host] handed to Android (not a screen of this app): " + intent);
                    return;
                }
                intent.setClassName(app, ri.activityInfo.name);
            }
            // An unknown class throws ClassNotFoundException, which follow() prints before going
            // on.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            int flags = intent.getFlags();
            ActivityInfo info = intent.resolveActivityInfo(app.getPackageManager(), 0);
            // singleTask is handled as CLEAR_TOP with SINGLE_TOP: an instance already on the stack
            // comes to the front and receives the intent, and the screens above it are removed.
            if (info != null && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                flags |= Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;   // the existing screen comes to the front
            }
            // CLEAR_TASK destroys every screen, top first, without resuming any of them in
            // between.
            if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) remove(stack.size() - 1, false);
            } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                // Searching from the top down, the first screen of the same class wins. With stack
                // A, B, C and B started with CLEAR_TOP, C is removed and B resumes. With
                // SINGLE_TOP, B then receives the intent through newIntent; otherwise B is
                // destroyed too and a new B is built on A. Without a match, the new screen goes on
                // top.
                for (int i = stack.size() - 1; i >= 0; i--) {
                    if (stack.get(i).c.get().getClass() != cls) continue;
                    while (stack.size() > i + 1) remove(stack.size() - 1, true);
                    if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                        stack.get(i).c.newIntent(intent);
                        return;
                    }
                    remove(i, false);
                    break;
                }
            }
            // Android's order: the screen below pauses before the new one is created, and stops
            // only once the new one is visible.
            Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (below != null) below.pause();
            // setup() brings the new activity to resumed, and visible() makes its window visible,
            // so its views can be found and measured.
            stack.add(new Screen(Robolectric.buildActivity(cls, intent).setup().visible(), requestCode));
            if (below != null) below.stop();
        }

        /** Opens the app's screen NAME (.Name relative to the app) from outside it (a tapped notification), with a JSON object's members as text extras. */
        private void open(String name, String json) throws Exception {
            // Every JSON member becomes a String extra: {"id":5,"tags":[1,2]} gives id = "5" and
            // tags = "[1,2]". A top-level value other than an object throws.
            Intent i = screen(name);
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                i.putExtra(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
            start(i, -1);
            if (top() instanceof com.umeng.message.UmengNotifyClickActivity) {   // the push service hands the notification over
                ((com.umeng.message.UmengNotifyClickActivity) top()).onMessage(i);
            }
        }

        /** An intent for the app's screen NAME (.Name relative to the app). */
        private Intent screen(String name) {
            // With package P, ".DeviceActivity" becomes P.DeviceActivity; any other name is taken
            // as a full class name.
            return new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        }

        /** The phone's camera or gallery answering a request for a result: it gives back a small picture. */
        private boolean picture(Intent intent, int requestCode) throws Exception {
            // Answers only when a screen is open, a result is awaited, and the action is image
            // capture, GET_CONTENT or PICK; otherwise start() goes on to log the intent.
            String a = intent.getAction();
            boolean camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(a);
            if (top() == null || requestCode < 0 || !(camera || Intent.ACTION_GET_CONTENT.equals(a) || Intent.ACTION_PICK.equals(a))) return false;
            // The camera writes to the Uri the app passed in EXTRA_OUTPUT and returns no data. The
            // gallery writes a new file in the cache directory, named by uptime so each call gets
            // its own, and returns its Uri as the result's data.
            Uri out = camera ? intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : Uri.fromFile(new File(app.getCacheDir(), "gallery-" + SystemClock.uptimeMillis() + ".jpg"));
            // A 64 by 48 picture in a single colour, written as JPEG at quality 90.
            Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xFF1E88E5);
            try (OutputStream o = app.getContentResolver().openOutputStream(out)) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
            System.out.println("[host] the " + (camera ? "camera" : "gallery") + " gives a picture: " + out);
            // The result goes to the top screen, which made the request, since nothing was pushed
            // for the camera or gallery.
            shadowOf(top()).callOnActivityResult(requestCode, Activity.RESULT_OK, camera ? null : new Intent().setData(out));
            return true;
        }

        /** Takes an activity off the stack; when it was on top, the one below gets its result and comes back. */
        private void remove(int i, boolean resumeBelow) {
            // below is set only when the removed screen was the top one (i equals the shrunk size)
            // and a screen remains under it.
            Screen s = stack.remove(i);
            Screen below = i == stack.size() && !stack.isEmpty() ? stack.get(stack.size() - 1) : null;
            // The leaving screen pauses before the one below comes back, and is stopped and
            // destroyed only afterwards, as when Android finishes the top activity.
            s.pause();
            if (below != null && resumeBelow) {
                // As on Android, the result arrives before onResume. A stopped screen below is
                // restarted first and marked not stopped, so resume() only calls onResume. The
                // result code and intent are whatever the finishing screen set with setResult.
                if (s.requestCode >= 0) {
                    if (below.stopped) below.c.restart();
                    below.stopped = false;
                    ShadowActivity shadow = shadowOf(s.c.get());
                    shadowOf(below.c.get()).callOnActivityResult(s.requestCode, shadow.getResultCode(), shadow.getResultIntent());
                }
                // resumeBelow is false for removals that a new screen follows, which start() then
                // pushes itself.
                below.resume();
            }
            s.stop();
            s.c.destroy();
        }

        /** Starts what the app asked to start and drops what it finished; true when anything changed. */
        private boolean follow() throws Exception {
            // Starts asked through the top activity come with their request codes. The
            // application's queue is always emptied, and its intents are started, with -1, only
            // when no activity is open.
            boolean changed = false;
            Activity top = top();
            List<ShadowActivity.IntentForResult> asked = new ArrayList<>();
            if (top != null) {   // one list holds every start, with its request code (-1 without)
                for (ShadowActivity.IntentForResult r; (r = shadowOf(top).getNextStartedActivityForResult()) != null; ) asked.add(r);
            }
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) if (top == null) asked.add(new ShadowActivity.IntentForResult(i, -1));
            // Each started service is built, created and run through onStartCommand with flags 0
            // and start id 1. It stays in services until it stops itself, and each start counts as
            // a change.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; changed = true) {   // a service runs as started
                services.add(Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(android.app.Service.class), i).create().startCommand(0, 1).get());
            }
            for (android.app.Service sv : new ArrayList<>(services)) {
                // A service that called stopSelf is dropped and gets onDestroy directly.
                if (shadowOf(sv).isStoppedBySelf()) {
                    services.remove(sv);
                    sv.onDestroy();
                    changed = true;
                }
            }
            // The shadow queues hand out the newest start first; reversing them starts them in the
            // order asked, so the last one ends on top.
            Collections.reverse(asked);
            for (ShadowActivity.IntentForResult r : asked) {
                try {
                    start(r.intent, r.requestCode);
                } catch (ClassNotFoundException e) {
                    System.out.println("! not in the build: " + e.getMessage());
                }
                changed = true;
            }
            // Finished screens are removed from the top down with resumeBelow, so when several
            // finish together each result reaches the screen under it.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (i < stack.size() && stack.get(i).c.get().isFinishing()) {
                    remove(i, true);
                    changed = true;
                }
            }
            return changed;
        }

        /** Lets the app run: ten frames (160 ms of its clock, 200 ms of real time for its threads) pass, replies arrive, screens start. */
        private void settle() throws Exception {
            // Gives up silently after 15 s of real time. Each pass runs the main-looper work that
            // is due. A pass in which follow() changed the stack or services counts no frame, and
            // neither does one in which the server is not yet quiet.
            long end = System.currentTimeMillis() + 15000;
            int frames = 0;
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (follow()) continue;
                // While server.idleMillis() is under 150, the host polls every 10 ms instead of
                // counting frames.
                if (server.idleMillis() < 150) {
                    Thread.sleep(10);
                    continue;
                }
                // frames counts quiet passes: at the 11th the method returns, so ten frames have
                // run, each with 20 ms of real sleep, 16 ms of looper clock and a Compose layout.
                if (frames++ >= 10) return;
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                layOut();
            }
        }

        /** The layout pass of a frame for Compose, which here runs no draw pass (where it would lay out). */
        private void layOut() {
            List<RootForTest> roots = new ArrayList<>();
            for (View w : windows()) collectRoots(w, roots);
            // measureAndLayoutForTest runs each Compose root's pending measure and layout.
            for (RootForTest r : roots) r.measureAndLayoutForTest();
        }

        // ----- commands -----

        /** The showing dialogs of the top activity (those of the activities below are behind it). */
        private List<Dialog> dialogs() {
            // ShadowDialog's list keeps dialogs after they are dismissed, and duplicates are
            // skipped here. Only showing dialogs are kept, once each, oldest first, and only those
            // of the top activity or of no activity.
            List<Dialog> out = new ArrayList<>();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && !out.contains(d) && (owner(d) == null || owner(d) == top())) out.add(d);
            }
            return out;
        }

        /** The activity whose window a dialog shows over (a dialog of a screen below the top one is hidden with it). */
        private static Activity owner(Dialog d) {
            // Unwraps wrappers such as a themed context until an Activity appears. A dialog built
            // on the application context falls back to getOwnerActivity, and if that is null the
            // dialog counts as the top's.
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            return c instanceof Activity ? (Activity) c : d.getOwnerActivity();
        }

        private PopupWindow popup() {
            // Only the latest popup window counts, and only while it is showing; an earlier popup
            // that is still showing is not seen.
            PopupWindow p = shadowOf(app).getLatestPopupWindow();
            return p != null && p.isShowing() ? p : null;
        }

        private final List<android.app.Service> services = new ArrayList<>();

        /** Views that running services show over other apps, front first. */
        @SuppressWarnings("unchecked")
        private static List<View> overlays() {
            List<View> out = new ArrayList<>();
            // WindowManagerGlobal's private mViews list holds every window view that has been
            // added. Overlay-type views are inserted at the front, so the newest comes first.
            for (View v : (List<View>) ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews")) {
                if (v.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                        && ((android.view.WindowManager.LayoutParams) v.getLayoutParams()).type == android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) out.add(0, v);
            }
            return out;
        }

        /** Windows to search, front first: a showing popup, showing dialogs (newest first), then the top activity. */
        private List<View> windows() {
            // Overlays lead the list, ahead of the popup, the dialogs and the top activity.
            List<View> out = new ArrayList<>(overlays());
            if (popup() != null) out.add(popup().getContentView());
            List<Dialog> ds = dialogs();
            for (int i = ds.size() - 1; i >= 0; i--) out.add(ds.get(i).getWindow().getDecorView());
            if (top() != null) out.add(top().getWindow().getDecorView());
            return out;
        }

        /** A click, or with longPress a long click, on what shows text; "TEXT in ID" looks only inside the view with that id name. */
        private void tap(String text, boolean longPress) {
            // The long-click or click semantics action, matched against Compose nodes when a
            // window's View search yields nothing to tap.
            SemanticsPropertyKey<AccessibilityAction<Function0<Boolean>>> action =
                    longPress ? SemanticsActions.INSTANCE.getOnLongClick() : SemanticsActions.INSTANCE.getOnClick();
            List<View> roots = windows();
            // "OK in bar_ok" narrows the search to the view with id name bar_ok, in the first
            // window that has one. If no window has such a view, the whole text, including " in
            // bar_ok", is searched. The match is greedy: "A in B in c" looks for "A in B" inside
            // c.
            java.util.regex.Matcher in = java.util.regex.Pattern.compile("(.+) in (\\w+)").matcher(text);
            for (int i = 0; in.matches() && i < roots.size(); i++) {
                View box = findView(roots.get(i), in.group(2), false);
                if (box != null) {
                    roots = Collections.singletonList(box);
                    text = in.group(1);
                }
            }
            // Windows are tried front first. In each, the matched View's ancestors are tried
            // before Compose nodes, and a window where neither yields an action is passed over.
            for (View w : roots) {
                View v = findView(w, text, false);
                // Climbs from the matched view through its parents to the first one that takes the
                // tap, so text inside a clickable row clicks the row.
                for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                    // The ternary binds the || to the short tap: a click needs isClickable or a
                    // click listener, while a long click needs isLongClickable.
                    if (longPress ? v.isLongClickable() : v.isClickable() || v.hasOnClickListeners()) {
                        if (refused(w, v, text)) return;
                        if (longPress) v.performLongClick();
                        else v.performClick();
                        return;
                    }
                    // Reached only for a view that is not clickable. A ListView or GridView item
                    // is tapped through its list, which calls the OnItemClickListener with the
                    // item's position and id.
                    if (!longPress && v.getParent() instanceof AdapterView) {   // an item of a ListView or GridView
                        AdapterView<?> list = (AdapterView<?>) v.getParent();
                        int position = list.getPositionForView(v);
                        list.performItemClick(v, position, list.getItemIdAtPosition(position));
                        return;
                    }
                }
                SemanticsNode n = findNode(w, text, false);
                // Climbs the unmerged semantics tree to the first node that offers the action,
                // like the View climb above.
                for (; n != null; n = n.getParent()) {
                    if (n.getConfig().contains(action)) {
                        // A disabled control's action is never invoked; the refusal is printed
                        // instead.
                        if (n.getConfig().contains(SemanticsProperties.INSTANCE.getDisabled())) {
                            refuse(text);
                            return;
                        }
                        AccessibilityAction<Function0<Boolean>> a = n.getConfig().get(action);
                        a.getAction().invoke();
                        return;
                    }
                }
            }
            // Thrown into the command loop, which prints it.
            throw new IllegalArgumentException("nothing to tap shows '" + text + "'");
        }

        /** A finger on a disabled or covered control does nothing: the launcher says so. */
        private static void refuse(String text) {
            System.out.println("! '" + text + "' is disabled or covered: nothing happens");
        }

        /** True, saying so, when a finger on V does nothing: V is disabled, or another clickable view is drawn over its middle (a cover over the screen). */
        private static boolean refused(View root, View v, String text) {
            // V's middle, in window pixels, is hit-tested from the window root. V is refused when
            // it is disabled, or when hit() finds another clickable view first. Nothing clickable
            // at that point counts as not covered.
            float[] c = onScreen(v, v.getWidth() / 2f, v.getHeight() / 2f);
            View hit = hit(root, v, c[0], c[1]);
            if (v.isEnabled() && (hit == null || hit == v)) return false;
            refuse(text);
            return true;
        }

        /** What a touch at (x, y) of the window meets first, front-most (highest, then last drawn) first: V, a clickable view, or null. */
        private static View hit(View w, View v, float x, float y) {
            // An invisible view hides its whole subtree. Reaching V returns V at once, before any
            // bounds test, so clickable views behind it never count.
            if (w.getVisibility() != View.VISIBLE) return null;
            if (w == v) return v;
            // Bounds are in window pixels, with the right and bottom edges excluded.
            float[] at = onScreen(w, 0, 0);
            if (x < at[0] || y < at[1] || x >= at[0] + w.getWidth() || y >= at[1] + w.getHeight()) return null;
            if (w instanceof ViewGroup) {
                List<View> children = new ArrayList<>();
                // Children are tried front-most first: the drawing order is reversed, then stably
                // sorted by Z descending, so among equal Z the last one drawn is tried first.
                for (int i = 0; i < ((ViewGroup) w).getChildCount(); i++) children.add(0, ((ViewGroup) w).getChildAt(i));
                children.sort((a, b) -> Float.compare(b.getZ(), a.getZ()));
                for (View c : children) {
                    View h = hit(c, v, x, y);
                    if (h != null) return h;
                }
            }
            // A container is the hit only when no child claimed the point and the container is
            // clickable itself.
            return w.isClickable() ? w : null;
        }

        /** A finger goes down on, or comes up from, the view showing TEXT (a button held down). */
        private void touch(String text, int action) {
            // Only a press is checked with refused(); a release always reaches the view, so a held
            // button can be let go.
            View v = shown(text);
            if (action == MotionEvent.ACTION_DOWN && refused(v.getRootView(), v, text)) return;
            long now = SystemClock.uptimeMillis();
            // Event coordinates are V-local, at its middle, and the event goes straight to V
            // rather than through the window.
            MotionEvent e = MotionEvent.obtain(now, now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }

        /** The view showing TEXT (or with that id name) in the front-most window that has one. */
        private View shown(String text) {
            // Front-most window first; findView also matches id names and content descriptions.
            for (View w : windows()) {
                View v = findView(w, text, false);
                if (v != null) return v;
            }
            throw new IllegalArgumentException("nothing shows '" + text + "'");
        }

        /** Scrolls the front window's first scrollable list by most of its height (dir -1: up). */
        private void scroll(int dir) {
            // Compose only: the first node offering ScrollBy, in the front-most window that has
            // one, is scrolled by three quarters of its height. An 800 px list moves 600 px,
            // negative when dir is -1.
            for (View w : windows()) {
                List<RootForTest> roots = new ArrayList<>();
                collectRoots(w, roots);
                for (RootForTest r : roots) {
                    SemanticsNode n = scrollable(r.getSemanticsOwner().getUnmergedRootSemanticsNode());
                    if (n != null) {
                        n.getConfig().get(SemanticsActions.INSTANCE.getScrollBy()).getAction().invoke(0f, dir * n.getBoundsInWindow().getHeight() * 0.75f);
                        return;
                    }
                }
            }
            throw new IllegalArgumentException("nothing to scroll");
        }

        private static SemanticsNode scrollable(SemanticsNode n) {
            // Depth first, with parents before children, so an outer scrollable wins over one
            // nested inside it; off-screen nodes are searched too.
            if (n.getConfig().contains(SemanticsActions.INSTANCE.getScrollBy())) return n;
            for (SemanticsNode c : n.getChildren()) {
                SemanticsNode f = scrollable(c);
                if (f != null) return f;
            }
            return null;
        }

        private void type(String field, String text) {
            // #N counts fields from 1 in printOrder(), the order in which print() numbered them,
            // so #2 is the field printed as [#2]. It works for EditTexts and Compose fields alike.
            if (field.matches("#\\d+")) {
                List<Object> all = new ArrayList<>();
                for (View w : printOrder()) collectFields(w, all);
                int n = Integer.parseInt(field.substring(1));
                if (n < 1 || n > all.size()) throw new IllegalArgumentException("there are " + all.size() + " fields");
                Object f = all.get(n - 1);
                if (f instanceof EditText) typeInto((EditText) f, text);
                else setText(((SemanticsNode) f).getConfig(), text);
                return;
            }
            // Otherwise windows are searched front first for a View matching by id name, content
            // description or, for an EditText, its hint; plain TextView text is skipped. A match
            // that is not an EditText falls through to Compose, where a node's text (not its
            // description) is matched and its ancestors are climbed to one that accepts text.
            for (View w : windows()) {
                View v = findView(w, field, true);
                if (v instanceof EditText) {
                    typeInto((EditText) v, text);
                    return;
                }
                for (SemanticsNode n = findNode(w, field, true); n != null; n = n.getParent()) {
                    if (n.getConfig().contains(SemanticsActions.INSTANCE.getSetText())) {
                        setText(n.getConfig(), text);
                        return;
                    }
                }
            }
            throw new IllegalArgumentException("no field '" + field + "'");
        }

        /** Types into a field; a wheel picker's field is then left, so that the wheel takes the value. */
        private static void typeInto(EditText e, String text) {
            // Focus comes first, so focus-dependent code sees the edit. A NumberPicker takes typed
            // text when its field loses focus, hence clearFocus.
            e.requestFocus();
            e.setText(text);
            if (e.getParent() instanceof NumberPicker) e.clearFocus();
        }

        private static void setText(SemanticsConfiguration c, String text) {
            // Focus goes through the node's own action when it offers one; SetText then replaces
            // the whole content.
            if (c.contains(SemanticsActions.INSTANCE.getRequestFocus())) c.get(SemanticsActions.INSTANCE.getRequestFocus()).getAction().invoke();
            AccessibilityAction<Function1<AnnotatedString, Boolean>> a = c.get(SemanticsActions.INSTANCE.getSetText());
            a.getAction().invoke(new AnnotatedString(text, Collections.emptyList()));
        }

        /** The input fields of a window in the order print() numbers them: EditTexts and Compose text fields. */
        private static void collectFields(View v, List<Object> out) {
            // Mirrors printView and printNode by skipping invisible views and off-screen Compose
            // nodes, so the numbers agree with the printed ones.
            if (v.getVisibility() != View.VISIBLE) return;
            if (v instanceof EditText) out.add(v);
            if (v instanceof RootForTest) collectFields(((RootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), v, out);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) collectFields(g.getChildAt(i), out);
            }
        }

        private static void collectFields(SemanticsNode n, View root, List<Object> out) {
            if (!onScreen(n, root)) return;
            if (n.getConfig().contains(SemanticsActions.INSTANCE.getSetText())) out.add(n);
            for (SemanticsNode c : n.getChildren()) collectFields(c, root, out);
        }

        /** The activity's window, the showing dialogs, oldest first, the windows over other apps, then a popup: as print() numbers their fields. */
        private List<View> printOrder() {
            // Unlike windows(), this goes back to front, except that overlays come before the
            // popup. print() walks in this same order, so #N matches.
            List<View> out = new ArrayList<>();
            if (top() != null) out.add(top().getWindow().getDecorView());
            for (Dialog d : dialogs()) out.add(d.getWindow().getDecorView());
            out.addAll(overlays());
            if (popup() != null) out.add(popup().getContentView());
            return out;
        }

        /** Plays the Dart side of the newest Flutter screen: calls the app's handler, then prints its reply and what it sent. */
        private void flutter(String channel, String method, String json) throws Exception {
            // The stack is searched from the top, so a Flutter screen under native screens still
            // takes the call.
            FlutterFragmentActivity f = null;
            for (int i = stack.size() - 1; i >= 0 && f == null; i--) {
                if (stack.get(i).c.get() instanceof FlutterFragmentActivity) f = (FlutterFragmentActivity) stack.get(i).c.get();
            }
            if (f == null) throw new IllegalStateException("no Flutter screen is open");
            BinaryMessenger m = f.getFlutterEngine().getDartExecutor().getBinaryMessenger();
            // Arguments are converted by plain() first. settle() runs before printing so that work
            // the handler posted has run, and takeSent empties what the app sent to Dart in the
            // meantime.
            BinaryMessenger.Reply reply = m.handle(channel, method, plain(JsonParser.parseString(json)));
            settle();
            System.out.println("[flutter] reply: " + reply);
            for (BinaryMessenger.Sent sent : m.takeSent()) System.out.println("[flutter] app -> dart: " + sent);
        }

        /** A JSON value as the standard method codec hands it over: String, Integer/Long/Double, Boolean, List, Map or null. */
        private static Object plain(JsonElement e) {
            if (e.isJsonNull()) return null;
            if (e.isJsonArray()) {
                List<Object> l = new ArrayList<>();
                for (JsonElement x : e.getAsJsonArray()) l.add(plain(x));
                return l;
            }
            if (e.isJsonObject()) {
                Map<String, Object> m = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) m.put(x.getKey(), plain(x.getValue()));
                return m;
            }
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            if (p.isString()) return p.getAsString();
            // Whole numbers become the smaller of Integer and Long that holds their magnitude;
            // other numbers become Double. So 5 gives 5, 3000000000 gives a Long, 5.0 and 1.5 give
            // Doubles, and 1e20 gives a Double.
            BigDecimal d = p.getAsBigDecimal();
            if (d.scale() <= 0 && d.abs().compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) <= 0) return d.intValue();
            if (d.scale() <= 0 && d.abs().compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) <= 0) return d.longValue();
            return d.doubleValue();
        }

        /** A finger drawn from the middle of the view showing text to the left (a swipe menu opens). */
        private void swipe(String text) {
            // Dispatched to the root in window pixels, from V's middle leftwards by half the
            // window width: on a 400 px window, from x 300 to x 100.
            View v = shown(text), w = v.getRootView();
            float[] c = onScreen(v, v.getWidth() / 2f, v.getHeight() / 2f);
            stroke(w, c[0], c[1], c[0] - w.getWidth() / 2f, c[1]);
        }

        /** A finger goes down at (x1, y1) on the view showing TEXT, moves to (x2, y2) and comes up: pixels of the screen, as `shot` draws it. */
        private void drag(String text, String x1, String y1, String x2, String y2) {
            View v = shown(text);
            float[] o = onScreen(v, 0, 0);
            // The given coordinates are window pixels, as in shot, but the stroke goes to V
            // itself, so V's window position is subtracted. With V at (0, 100), the point 10 120
            // becomes (10, 20) within V.
            stroke(v, Float.parseFloat(x1) - o[0], Float.parseFloat(y1) - o[1], Float.parseFloat(x2) - o[0], Float.parseFloat(y2) - o[1]);
        }

        /** A point of a view in the pixels of its window. */
        private static float[] onScreen(View v, float x, float y) {
            int[] at = new int[2], root = new int[2];
            // The root's own position is subtracted, so the result is relative to the window, the
            // frame that hit() and shot use.
            v.getLocationOnScreen(at);
            v.getRootView().getLocationOnScreen(root);
            return new float[]{at[0] - root[0] + x, at[1] - root[1] + y};
        }

        /** A finger goes down on the view at (ax, ay), moves in ten steps to (bx, by) and comes up there: the view's pixels. */
        private static void stroke(View v, float ax, float ay, float bx, float by) {
            long t = SystemClock.uptimeMillis();
            // Twelve events share one down time: DOWN at step 0, MOVE at fractions 0.1 to 1.0 for
            // steps 1 to 10, and UP at step 11 with the fraction held at 1. Event times are 16 ms
            // apart.
            for (int i = 0; i <= 11; i++) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                float f = Math.min(i, 10) / 10f;
                MotionEvent e = MotionEvent.obtain(t, t + i * 16L, action, ax + (bx - ax) * f, ay + (by - ay) * f, 0);
                v.dispatchTouchEvent(e);
                e.recycle();
            }
        }

        /** The Back key goes to the front window: a dialog, else the activity. */
        private void back() {
            // The newest showing dialog of the top activity gets the key, and the activity gets it
            // only when there is no such dialog. A screen that finishes on Back is taken off by
            // follow() during settle().
            List<Dialog> ds = dialogs();
            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
            if (!ds.isEmpty()) {
                Dialog d = ds.get(ds.size() - 1);
                d.dispatchKeyEvent(down);
                d.dispatchKeyEvent(up);
            } else if (top() != null) {
                top().dispatchKeyEvent(down);
                top().dispatchKeyEvent(up);
            }
        }

        private void shot(String file) throws Exception {
            // Draws the top activity's window at its size (at least 1 by 1 before layout), then
            // each showing dialog centred over it, oldest first so newer ones paint over older
            // ones. Popups and overlays are not drawn. The PNG path is relative to the working
            // directory.
            View root = top().getWindow().getDecorView();
            Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            root.draw(c);
            for (Dialog d : dialogs()) {
                View dv = d.getWindow().getDecorView();
                c.save();
                c.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
                dv.draw(c);
                c.restore();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[host] wrote " + file + (getClass() == Host.class ? " (legacy graphics draw nothing: run with -Dgraphics=native on x86)" : ""));
        }

        // ----- finding and printing -----

        private String idName(View v) {
            try {
                // An id whose top byte is 0 is not a resource id (one from View.generateViewId,
                // for example) and gets no name; a failed lookup also gives null.
                return v.getId() == View.NO_ID || (v.getId() >>> 24) == 0 ? null : v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** An image without id in a clickable parent without one (a swipe menu's button) goes by its picture's name while on screen. */
        private String imageName(View v) {
            // Only a drawable created from a resource yields a name; getCreatedFromResId is 0
            // otherwise. An unnamed ImageView showing ic_delete inside an unnamed clickable layout
            // is found and printed as ic_delete while it is visible on screen.
            if (!(v instanceof ImageView) || ((ImageView) v).getDrawable() == null || !(v.getParent() instanceof View) || idName(v) != null) return null;
            View p = (View) v.getParent();
            if (!p.hasOnClickListeners() || idName(p) != null || !v.getGlobalVisibleRect(new android.graphics.Rect())) return null;
            int res = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
            return res == 0 ? null : v.getResources().getResourceEntryName(res);
        }

        /** A visible view showing text (or, when a field is wanted, an EditText whose hint it is), or with that id name. */
        private View findView(View v, String text, boolean field) {
            // Depth first in child order, with the first match winning. Each view is checked for
            // its id name, image name and content description, then for a TextView's text unless a
            // field is wanted, then for an EditText's hint. All matches are exact.
            if (v.getVisibility() != View.VISIBLE) return null;
            if (text.equals(idName(v)) || text.equals(imageName(v)) || text.contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription())) return v;
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                if (!field && text.contentEquals(t.getText())) return v;
                if (v instanceof EditText && t.getHint() != null && text.contentEquals(t.getHint())) return v;
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    View f = findView(g.getChildAt(i), text, field);
                    if (f != null) return f;
                }
            }
            return null;
        }

        private SemanticsNode findNode(View v, String text, boolean field) {
            List<RootForTest> roots = new ArrayList<>();
            collectRoots(v, roots);
            for (RootForTest r : roots) {
                // current holds the root being walked because onScreen() needs that root's window
                // width; printView sets it the same way.
                current = (View) r;
                SemanticsNode n = findNode(r.getSemanticsOwner().getUnmergedRootSemanticsNode(), text, field);
                if (n != null) return n;
            }
            return null;
        }

        /** False for a node wholly left or right of its window, such as a closed drawer (what lies below can be scrolled to). */
        private static boolean onScreen(SemanticsNode n, View root) {
            androidx.compose.ui.geometry.Rect r = n.getBoundsInWindow();
            // On a 400 px wide window, a drawer spanning -300 to 0 fails because its right edge is
            // not above 0; a partly visible node passes.
            return r.getRight() > 0 && r.getLeft() < root.getRootView().getWidth();
        }

        private SemanticsNode findNode(SemanticsNode n, String text, boolean field) {
            // An off-screen node cuts off its whole subtree, since its children are not visited.
            if (!onScreen(n, current)) return null;
            for (String s : texts(n.getConfig(), !field)) if (s.equals(text)) return n;
            for (SemanticsNode c : n.getChildren()) {
                SemanticsNode f = findNode(c, text, field);
                if (f != null) return f;
            }
            return null;
        }

        /**
         * Taps match both texts and descriptions. A field search and print() use texts only, and
         * print() shows descriptions on their own line.
         */
        private static List<String> texts(SemanticsConfiguration c, boolean withDescriptions) {
            List<String> out = new ArrayList<>();
            if (c.contains(SemanticsProperties.INSTANCE.getText())) {
                for (AnnotatedString s : c.get(SemanticsProperties.INSTANCE.getText())) out.add(s.getText());
            }
            if (withDescriptions && c.contains(SemanticsProperties.INSTANCE.getContentDescription())) {
                out.addAll(c.get(SemanticsProperties.INSTANCE.getContentDescription()));
            }
            return out;
        }

        private static void collectRoots(View v, List<RootForTest> out) {
            // Collects Compose roots inside visible views, depth first; a root's children are
            // searched too, which finds nested roots.
            if (v.getVisibility() != View.VISIBLE) return;
            if (v instanceof RootForTest) out.add((RootForTest) v);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) collectRoots(g.getChildAt(i), out);
            }
        }

        /**
         * Reset at each print() and counted across all windows in printOrder(); type #N relies on
         * the same count.
         */
        private int fieldNo;
        private View current;   // the Compose view whose nodes are being walked

        private void print() {
            fieldNo = 0;
            Activity top = top();
            System.out.println("== " + (top == null ? "(no activity: the app has closed)" : top.getClass().getName()));
            if (top != null) printView(top.getWindow().getDecorView());
            for (Dialog d : dialogs()) {
                System.out.println("-- dialog " + d.getClass().getName());
                printView(d.getWindow().getDecorView());
            }
            for (View v : overlays()) {
                System.out.println("-- over other apps");
                printView(v);
            }
            if (popup() != null) {
                System.out.println("-- popup");
                printView(popup().getContentView());
            }
            // Shown only when ShadowToast's count has changed since the last print(), so an old
            // toast is not repeated.
            CharSequence toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && ShadowToast.shownToastCount() != toastsShown) System.out.println("-- toast: " + toast);
            toastsShown = ShadowToast.shownToastCount();
        }

        private void printView(View v) {
            // At most one line per view, from the first case that applies: an EditText as [#N id]
            // with its text, or its hint when empty; non-empty TextView text, marked selected when
            // the view is selected and clickable; a leaf with an id and a click or touch listener
            // as (id state); an ImageView's description; an unnamed image button's drawable name.
            // Compose content and then the children follow.
            if (v.getVisibility() != View.VISIBLE) return;
            String id = idName(v);
            if (v instanceof EditText) {
                EditText e = (EditText) v;
                System.out.println("  [#" + ++fieldNo + (id == null ? "" : " " + id) + "] " + e.getText() + (e.length() == 0 && e.getHint() != null ? "(" + e.getHint() + ")" : ""));
            } else if (v instanceof TextView && ((TextView) v).length() > 0) {
                line(((TextView) v).getText() + (v.isSelected() && v.isClickable() ? "  (selected)" : ""));
            } else if (id != null && (v.hasOnClickListeners() || held(v)) && !(v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0)) {
                System.out.println("  (" + id + (v.getStateDescription() == null ? "" : " " + v.getStateDescription()) + ")");
            } else if (v instanceof ImageView && v.getContentDescription() != null) {
                System.out.println("  (" + v.getContentDescription() + ")");
            } else if (imageName(v) != null) {
                System.out.println("  (" + imageName(v) + ")");
            }
            if (v instanceof RootForTest) {
                current = v;
                printNode(((RootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode());
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) printView(g.getChildAt(i));
            }
        }

        /** True for a view that acts on touch down and up (press/release) rather than on click. */
        private static boolean held(View v) {
            // View keeps its listeners in the private mListenerInfo, which is created only once a
            // listener is set. Both lookups therefore go by reflection, and null means no touch
            // listener.
            Object li = ReflectionHelpers.getField(v, "mListenerInfo");
            return li != null && ReflectionHelpers.getField(li, "mOnTouchListener") != null;
        }

        private void printNode(SemanticsNode n) {
            // A text field prints as [#N] with its editable text, followed by the node's texts and
            // then its descriptions joined by spaces on one line. Off-screen subtrees are skipped.
            if (!onScreen(n, current)) return;
            SemanticsConfiguration c = n.getConfig();
            if (c.contains(SemanticsActions.INSTANCE.getSetText())) {
                AnnotatedString t = c.contains(SemanticsProperties.INSTANCE.getEditableText()) ? c.get(SemanticsProperties.INSTANCE.getEditableText()) : null;
                System.out.println("  [#" + ++fieldNo + "] " + (t == null ? "" : t.getText()));
            }
            for (String s : texts(c, false)) line(s);
            String desc = c.contains(SemanticsProperties.INSTANCE.getContentDescription()) ? String.join(" ", c.get(SemanticsProperties.INSTANCE.getContentDescription())) : "";
            if (!desc.isEmpty()) System.out.println("  (" + desc + ")");
            for (SemanticsNode ch : n.getChildren()) printNode(ch);
        }

        private static void line(CharSequence text) {
            // Empty text prints nothing. Continuation lines of multi-line text are indented
            // further, so they read as one item.
            if (text.length() > 0) System.out.println("  " + text.toString().replace("\n", "\n    "));
        }

        private static String unquote(String s) {
            // Removes one pair of outer quotes, so "\"OK\"" gives OK. Two characters are needed,
            // so a lone quote stays as it is.
            return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
        }
    }
}
