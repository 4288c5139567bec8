/*
 * Drives the app's UI and its server from tests. api starts ApiServer once per run, points the
 * app's base URL and OSS settings at it through system properties, and clears RetrofitHelper's
 * cached instance so the next request uses them. on sets the screen the other helpers read, and
 * windows lists its showing dialogs and then the screen itself. texts, tap, type and until all
 * walk those windows through both Views and Compose semantics. account, canLogIn and logIn talk to
 * the server directly with OkHttp, outside the app.
 */
package com.smart.app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.smart.common.net.RetrofitHelper;
import com.smart.stub.ApiServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helpers: the stand-in API server (one for the whole run, the app pointed at it), letting the
 * app's threads and main looper run, and reading and acting on the texts of Views and Compose nodes.
 */
public final class Ui {
    /**
     * Set only by api, on first use, and kept for the rest of the run.
     */
    private static ApiServer server;

    private Ui() {
    }

    /** The running stand-in server; the app's requests go to it. */
    public static synchronized ApiServer api() {
        // Synchronized, so two threads cannot both find server null and start two.
        try {
            if (server == null) {
                server = ApiServer.start();
                System.setProperty("smart.api.baseUrl", server.baseUrl());
                System.setProperty("smart.oss.endpoint", server.baseUrl());
                System.setProperty("smart.oss.bucket", "smart-logs");
            }
            Field f = RetrofitHelper.class.getDeclaredField("retrofitHelper");   // built before with another URL
            f.setAccessible(true);
            // The static field is cleared on every call, not only the first, so a changed base URL
            // takes effect on the app's next request.
            f.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** Taps TEXT with the app's requests going where nothing answers, as with no network, until a toast tells of it. */
    public static void tapUnanswered(String text) {
        // Toasts shown so far, so until can tell when a new one appears.
        int toasts = ShadowToast.shownToastCount();
        // Port 9 on the loopback address, where the app's requests get no answer.
        System.setProperty("smart.api.baseUrl", "http://127.0.0.1:9/");
        api();   // the app's next request builds its client with that address
        try {
            tap(text);
            until(() -> ShadowToast.shownToastCount() > toasts);
        } finally {
            // Restored in finally, so a failed tap still leaves later tests talking to the server.
            System.setProperty("smart.api.baseUrl", api().baseUrl());
            api();
        }
    }

    /** Registers an account on the server, as the register screen would (code by email or SMS). */
    public static void account(String account, String password) {
        // An account containing @ is registered by email and any other by phone, each first asking
        // for a code that the server then reveals through codeFor.
        boolean email = account.contains("@");
        post(email ? "/auth/v2/captcha/email" : "/auth/v2/captcha/phone", "{\"account\":\"" + account + "\"}");
        post("/user/v2/register", "{\"account\":\"" + account + "\",\"password\":\"" + password
                + "\",\"code\":\"" + api().codeFor(account) + "\"}");
    }

    /** Whether the server lets the account log in with the password. */
    public static boolean canLogIn(String account, String password) {
        // A body containing A000 is taken as success, here and in post.
        return call("/user/v2/login", "{\"account\":\"" + account + "\",\"password\":\"" + password + "\"}").contains("A000");
    }

    /** The user the server answers a login with (as the app keeps it). */
    public static com.smart.common.login.vantop.User logIn(String account, String password) {
        String body = call("/user/v2/login", "{\"account\":\"" + account + "\",\"password\":\"" + password + "\"}");
        // Only the data member of the answer becomes the User.
        return new com.google.gson.Gson().fromJson(com.google.gson.JsonParser.parseString(body).getAsJsonObject().get("data"),
                com.smart.common.login.vantop.User.class);
    }

    private static void post(String path, String json) {
        if (!call(path, json).contains("A000")) throw new IllegalStateException(path + " refused");
    }

    private static String call(String path, String json) {
        // A new client per call, blocking until the answer arrives. The response is closed by
        // try-with-resources, and an IOException becomes an IllegalStateException.
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(api().baseUrl() + path)
                .post(okhttp3.RequestBody.create(json, okhttp3.MediaType.get("application/json"))).build()).execute()) {
            return r.body().string();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (and waits for the app's other threads) until the condition holds; fails after 10 s. */
    public static void until(BooleanSupplier condition) {
        // The deadline uses wall-clock time, not the looper's clock, because the server and the
        // app's worker threads run in real time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Frames run before each check, so a condition already met after one pass returns
            // without sleeping.
            frames();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; screen shows " + texts());
            // Ten milliseconds of real time for other threads between passes.
            sleep(10);
        }
    }

    /** Lets requests in flight finish and their answers arrive. */
    public static void settle() {
        // Thirty passes take at least 300 ms of real time, each with its frames.
        for (int i = 0; i < 30; i++) {
            frames();
            sleep(10);
        }
    }

    /** Runs what is due and two frames (32 ms of the app's clock), so Compose lays out what changed. */
    public static void frames() {
        ShadowLooper.idleMainLooper();
        // Four steps of 16 ms move the main looper's clock 64 ms in all.
        for (int i = 0; i < 4; i++) ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        for (View w : windows()) {   // a layout pass, so text fields measure the text they now hold
            forceLayout(w);
            // Measured exactly, at least 1080 wide and 4000 high; a window not yet laid out, with
            // size 0, gets 1080 by 4000.
            w.measure(View.MeasureSpec.makeMeasureSpec(Math.max(w.getWidth(), 1080), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(w.getHeight(), 4000), View.MeasureSpec.EXACTLY));
            // Laid out where it already sits, at its measured size.
            w.layout(w.getLeft(), w.getTop(), w.getLeft() + w.getMeasuredWidth(), w.getTop() + w.getMeasuredHeight());
        }
        // Runs what the layout pass posted.
        ShadowLooper.idleMainLooper();
    }

    private static void forceLayout(View v) {
        // Marks the whole tree, so measure does not reuse earlier measurements.
        v.forceLayout();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) forceLayout(((ViewGroup) v).getChildAt(i));
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Set by on; while it is null, only dialogs are read.
     */
    private static Activity current;

    /** The screen the other helpers look at (its dialogs come first). */
    public static <A extends Activity> A on(A activity) {
        current = activity;
        frames();
        return activity;
    }

    private static List<View> windows() {
        List<View> out = new ArrayList<>();
        List<Dialog> ds = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) ds.add(d);
        // After reversing, the last-listed dialog is searched first, and every dialog comes before
        // the screen behind it.
        Collections.reverse(ds);
        for (Dialog d : ds) out.add(d.getWindow().getDecorView());
        if (current != null) out.add(current.getWindow().getDecorView());
        return out;
    }

    /** Every visible text, of the dialogs and then the screen. */
    public static List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View w : windows()) collect(w, out);
        return out;
    }

    public static boolean shows(String text) {
        // Exact match on a whole text; part of a longer text does not count.
        return texts().contains(text);
    }

    private static void collect(View v, List<String> out) {
        // A hidden view hides its subtree, an empty TextView adds nothing, and a Compose root adds
        // the texts of its semantics tree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof RootForTest) collect(((RootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static void collect(SemanticsNode n, List<String> out) {
        out.addAll(nodeTexts(n, false));
        if (n.getConfig().contains(SemanticsProperties.INSTANCE.getEditableText())) {
            // A text field's current content counts as shown text, besides its label.
            out.add(n.getConfig().get(SemanticsProperties.INSTANCE.getEditableText()).getText());
        }
        for (SemanticsNode c : n.getChildren()) collect(c, out);
    }

    /**
     * The texts of a node, plus its content descriptions only when descriptions is true.
     */
    private static List<String> nodeTexts(SemanticsNode n, boolean descriptions) {
        List<String> out = new ArrayList<>();
        if (n.getConfig().contains(SemanticsProperties.INSTANCE.getText())) {
            for (AnnotatedString s : n.getConfig().get(SemanticsProperties.INSTANCE.getText())) out.add(s.getText());
        }
        if (descriptions && n.getConfig().contains(SemanticsProperties.INSTANCE.getContentDescription())) {
            out.addAll(n.getConfig().get(SemanticsProperties.INSTANCE.getContentDescription()));
        }
        return out;
    }

    /** Taps the view or Compose node that shows the text (or has it as description or id name). */
    public static void tap(String text) {
        // Windows are tried in order; in each one, the View tree is searched before its Compose
        // nodes, and the first match wins.
        for (View w : windows()) {
            for (View v = find(w, text); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                // A list row is clicked through its list, so the item click listener runs with the
                // row's position and id.
                if (v.getParent() instanceof android.widget.AdapterView) {   // a list row
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    frames();
                    return;
                }
                // Otherwise the nearest ancestor with a listener or the clickable flag gets the
                // click.
                if (v.hasOnClickListeners() || v.isClickable()) {
                    v.performClick();
                    frames();
                    return;
                }
            }
            // For Compose, the matching node or its nearest ancestor with an OnClick action is
            // invoked; descriptions also match here.
            for (SemanticsNode n = node(w, text, true); n != null; n = n.getParent()) {
                if (n.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
                    n.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
                    frames();
                    return;
                }
            }
        }
        // Lists every visible text, to show what the screen held instead.
        throw new AssertionError("nothing to tap shows '" + text + "'; screen shows " + texts());
    }

    /** Types into the Compose field whose label, placeholder or current text is the given text. */
    public static void type(String field, String text) {
        for (View w : windows()) {
            // Descriptions do not match here, but a field's current text does; the nearest node
            // with a SetText action gets the new text.
            for (SemanticsNode n = node(w, field, false); n != null; n = n.getParent()) {
                if (n.getConfig().contains(SemanticsActions.INSTANCE.getSetText())) {
                    n.getConfig().get(SemanticsActions.INSTANCE.getSetText()).getAction().invoke(new AnnotatedString(text, Collections.emptyList()));
                    frames();
                    return;
                }
            }
        }
        throw new AssertionError("no field '" + field + "'; screen shows " + texts());
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // Only ids with a nonzero top byte are looked up by name, as resource ids carry one. An id
        // of 1, for example, has top byte 0 and is skipped, since getResourceEntryName would throw
        // for it.
        String id = v.getId() > 0 && (v.getId() >>> 24) != 0 ? v.getResources().getResourceEntryName(v.getId()) : null;
        // A view matches by id name, by its text if it is a TextView, or by content description,
        // where a missing description counts as empty.
        if (text.equals(id) || (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
                || text.contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Only Compose roots hold nodes; Views are searched depth-first for the first root containing
     * a match.
     */
    private static SemanticsNode node(View v, String text, boolean descriptions) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof RootForTest) {
            SemanticsNode n = node(((RootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), text, descriptions);
            if (n != null) return n;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SemanticsNode n = node(((ViewGroup) v).getChildAt(i), text, descriptions);
                if (n != null) return n;
            }
        }
        return null;
    }

    private static SemanticsNode node(SemanticsNode n, String text, boolean descriptions) {
        // Editable text matches only when descriptions are off, so tap never hits a text field by
        // its content.
        if (nodeTexts(n, descriptions).contains(text)) return n;
        if (!descriptions && n.getConfig().contains(SemanticsProperties.INSTANCE.getEditableText())
                && text.equals(n.getConfig().get(SemanticsProperties.INSTANCE.getEditableText()).getText())) return n;
        for (SemanticsNode c : n.getChildren()) {
            SemanticsNode f = node(c, text, descriptions);
            if (f != null) return f;
        }
        return null;
    }

    /** The class name of the next screen the activity started, or null. */
    public static String nextStarted(Activity activity) {
        android.content.Intent i = shadowOf(activity).getNextStartedActivity();
        // Also null for an intent with no component, such as an implicit ACTION_GET_CONTENT;
        // either way, the intent is taken off the queue.
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }
}
