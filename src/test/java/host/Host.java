/*
 * Plays the device around the app under Robolectric. launch() resets the host state and creates
 * the launcher activity; next() waits for each activity the app starts and creates it, pausing and
 * stopping the one below; back() returns to an earlier one. runUntil() is the shared clock: each
 * poll sleeps 20 ms of real time, advances the main looper 20 ms and runs a frame, which redraws
 * changed windows and makes or destroys SurfaceView surfaces. The created map and the covered and
 * surfaces sets are static state for one run and are cleared by launch(). User actions first wait
 * in seen() until the view is visibly on screen, then idle the looper.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import backend.BackendServer;
import backend.SocialServer;
import evnotra.view.activity.EntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.Security;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.apache.harmony.security.provider.crypto.CryptoProvider;
import org.joda.time.DateTimeZone;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of a start, as a device does it for a user: it starts the backend stand-in,
 * creates the launcher activity under the manifest's application, runs the main looper while the
 * app's own threads answer, tells the app's receivers of the device's network, creates each activity that the app starts itself,
 * draws its windows each frame, and makes and destroys the surfaces of the SurfaceViews that they show. Each screen
 * reached is printed and saved as a PNG under target/screens/.
 */
public final class Host {

    /**
     * Counts the screens saved by show() across every run in this process, since launch() does not
     * reset it, so file names keep their order.
     */
    private static int screens;

    /** The activities that the host created, each with the controller that the device drives it by. */
    private static final Map<Activity, ActivityController<? extends Activity>> created = new HashMap<>();

    /** The activities that another one covers: the device has stopped them. */
    private static final Set<Activity> covered = new HashSet<>();

    /** The SurfaceViews whose surface the device has made. */
    private static final Set<SurfaceView> surfaces = new HashSet<>();

    private Host() {
    }

    /** Starts the backend and social stand-ins and the launcher activity, as a new run of the app. */
    public static Activity launch() {
        // screens that an earlier run of the app asked for and never got are gone with that run
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // and so are its activities and their surfaces
        created.clear();
        covered.clear();
        surfaces.clear();
        // Dropping the canvas makes the next frame allocate one sized to the new window.
        frame = null;
        // The servers, device settings and network come before the launcher, because setup() in
        // create runs its onCreate through onResume at once.
        BackendServer.start();
        device();
        networkUp();
        return create(Robolectric.buildActivity(EntryActivity.class));
    }

    /** The device's mobile network is up: a device tells each connectivity receiver so with its sticky broadcast. */
    private static void networkUp() {
        Context app = RuntimeEnvironment.getApplication();
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // Because the broadcast is sticky, a receiver that the app registers later still receives
        // this intent when it registers.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobile));
    }

    /**
     * The device's settings that the app's libraries read: its network's proxy (which reaches the
     * social stand-in, started here) and the certificate it trusts, its "Crypto" security provider,
     * and its clock's zone: one where it is midday, since the app places a live programme's "HH:mm"
     * on the current day, so that one running across midnight reads as over, as on any device then.
     */
    public static void device() {
        // Picks the offset that makes the local hour 12, as floorMod(23 - h, 24) - 11 for the UTC
        // hour h. At h = 10 this gives 13 - 11 = +2, and 10 + 2 = 12. At h = 0 it gives 23 - 11 =
        // +12. At h = 23 it gives 0 - 11 = -11, and 23 - 11 = 12. Offsets therefore stay within
        // -11..+12.
        int zone = Math.floorMod(23 - OffsetDateTime.now(ZoneOffset.UTC).getHour(), 24) - 11;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(zone)));
        // Joda-Time keeps its own default zone, so it is set separately from the JVM's.
        DateTimeZone.setDefault(DateTimeZone.forOffsetHours(zone));
        SocialServer.start();
        // Plain http connections of the app go through the local social server as a proxy; https
        // connections use the socket factory set on the next line.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(SocialServer.PORT));
        HttpsURLConnection.setDefaultSSLSocketFactory(SocialServer.trust());
        // Checked so that repeated launches in one JVM add the provider only once.
        if (Security.getProvider("Crypto") == null) {
            Security.addProvider(new CryptoProvider());
        }
    }

    /**
     * The device's browser in a WebView: it loads the page that the app gave the view last, and
     * tells the view's client of each redirect, as the view does, until the client takes one over or
     * the page leaves https (an app's own callback address).
     */
    public static void browse(WebView view) throws IOException {
        WebViewClient client = shadowOf(view).getWebViewClient();
        String url = shadowOf(view).getLastLoadedUrl();
        // Uses the same local proxy that device() sets through the system properties.
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", SocialServer.PORT));
        while (url != null && url.startsWith("https:")) {
            HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection(proxy);
            // Redirects are read by hand so that each hop can be offered to the client, as a
            // WebView would do.
            page.setInstanceFollowRedirects(false);
            // Only a 3xx status continues the walk, with its Location header; a 200 or any other
            // code ends it. Example: 302 / 100 = 3.
            url = page.getResponseCode() / 100 == 3 ? page.getHeaderField("Location") : null;
            page.disconnect();
            // A client that takes the URL over (returns true) ends the walk. Otherwise the client
            // hears onPageStarted, and a further https URL is fetched in the next round.
            if (url != null && !client.shouldOverrideUrlLoading(view, url)) {
                client.onPageStarted(view, url, null);
            } else {
                url = null;
            }
        }
        // Runs what the client's callbacks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper in step with real time until done is true or the time is up. */
    public static boolean runUntil(BooleanSupplier done, long millis) {
        // Uses a wall-clock deadline because the app's own threads run in real time, so the looper
        // is advanced in step with them.
        long end = System.currentTimeMillis() + millis;
        // If done is already true, this returns at once without running the looper or a frame.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up as a timeout would.
                Thread.currentThread().interrupt();
                return false;
            }
            // Advances Robolectric's clock by 20 ms and runs the main-thread messages that fall
            // due in that time, so delayed posts and animations move on as real time passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            frame();
        }
        return true;
    }

    /** The window that the device draws each frame into; its size follows the activity's window. */
    private static Canvas frame;

    /**
     * A frame of the device's display: it draws the windows of the activities that it shows at the
     * frame's time (so that scrolls and animations run on, as they do where a device draws: a
     * pager's scroll to its page, a page that slides away), and makes or destroys their surfaces.
     */
    private static void frame() {
        // Finished and destroyed activities stay in created; the check below skips them.
        for (Activity activity : new ArrayList<>(created.keySet())) {
            View root = activity.getWindow().getDecorView();
            // as on a device, a window is drawn again only once something in it has changed
            if (!activity.isFinishing() && !activity.isDestroyed() && root.isAttachedToWindow() && root.getWidth() > 0 && root.getHeight() > 0
                    && root.isDirty()) {
                // One bitmap is reused between frames and replaced only when the window's size
                // differs, for example a 800x480 window after a 480x800 one.
                if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                    frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
                }
                // Sets the window's drawing time to Robolectric's uptime clock, which idleFor
                // advances, so animations compute their progress at this frame's time.
                ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
                // The drawing matters only for its effects on the views; this bitmap is never
                // saved.
                root.draw(frame);
                // Runs after the draw, since animations end only inside a draw.
                gone(root);
            }
        }
        // Surfaces are checked on every poll, even when no window was redrawn.
        surfaces();
    }

    /**
     * The device's display: a SurfaceView that an activity's window shows gets its surface
     * (surfaceCreated), and loses it (surfaceDestroyed) once it is hidden or gone from the window.
     */
    private static void surfaces() {
        for (SurfaceView view : new ArrayList<>(surfaces)) {
            // A view loses its surface when it is detached, or when it or any of its parents is
            // not VISIBLE.
            if (!view.isAttachedToWindow() || !view.isShown()) {
                surfaces.remove(view);
                // Copies the callbacks so that one may remove itself from the holder during the
                // call.
                for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
                    callback.surfaceDestroyed(view.getHolder());
                }
            }
        }
        // Walks breadth-first: children are appended to the list while the index loop runs, so it
        // reaches them too.
        List<View> shown = new ArrayList<>();
        for (Activity activity : created.keySet()) {
            // Activities that are finishing but not yet destroyed still count as shown.
            if (!activity.isDestroyed()) {
                shown.add(activity.getWindow().getDecorView());
            }
        }
        for (int i = 0; i < shown.size(); i++) {
            View view = shown.get(i);
            for (int j = 0; view instanceof ViewGroup && j < ((ViewGroup) view).getChildCount(); j++) {
                shown.add(((ViewGroup) view).getChildAt(j));
            }
            // surfaces.add is false for a view that already has its surface, so surfaceCreated
            // runs only once until that surface is destroyed again.
            if (view instanceof SurfaceView && view.isAttachedToWindow() && view.isShown() && surfaces.add((SurfaceView) view)) {
                for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
                    callback.surfaceCreated(((SurfaceView) view).getHolder());
                }
            }
        }
    }

    /**
     * A view that its parent removed with an animation leaves the window once the animation is
     * over: Robolectric ends the animation without telling the parent, which a device's frame does.
     */
    private static void gone(View view) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        // Reads two of ViewGroup's own fields by reflection: the children removed while animating,
        // and the children in a layout transition.
        List<View> leaving = ReflectionHelpers.getField(view, "mDisappearingChildren");
        List<View> moving = ReflectionHelpers.getField(view, "mTransitioningViews");
        for (View child : leaving == null ? List.<View>of() : new ArrayList<>(leaving)) {
            // Only a child with no animation left and no running layout transition is finished;
            // one that is still animating stays until a later frame.
            if (child.getAnimation() == null && (moving == null || !moving.contains(child))) {
                // Calls finishAnimatingView with a null animation, as the parent's draw does once
                // an animation is over, to take the child out of the disappearing list.
                ReflectionHelpers.callInstanceMethod(view, "finishAnimatingView",
                        ReflectionHelpers.ClassParameter.from(View.class, child), ReflectionHelpers.ClassParameter.from(Animation.class, null));
            }
        }
        // Recurses, because a removed child may sit anywhere in the tree.
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            gone(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * Waits for the activity that current starts and creates it; null if none comes in time. As a
     * device does, it pauses current before the new one shows and stops it once the new one covers it.
     */
    public static Activity next(Activity current, long millis) {
        // Uses a one-element array so the lambda can hand out the intent it took.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the intent is kept in started.
        // The timeout is judged from started rather than from runUntil's result.
        runUntil(() -> (started[0] = shadowOf(current).getNextStartedActivity()) != null, millis);
        if (started[0] == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName())
                    .asSubclass(Activity.class);
            // covered.add is false when current is already covered, so it is not paused or stopped
            // twice. An activity that the host did not create gives a null controller and is left
            // alone.
            ActivityController<? extends Activity> below = covered.add(current) ? created.get(current) : null;
            if (below != null) {
                // Pauses before the new activity is created and stops after it has resumed, in the
                // order a device uses.
                below.pause();
            }
            Activity shown = create(Robolectric.buildActivity(type, started[0]));
            if (below != null) {
                below.stop();
                // Runs what onStop posted.
                shadowOf(Looper.getMainLooper()).idle();
            }
            return shown;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity create(ActivityController<? extends Activity> controller) {
        // setup() runs create, start, postCreate, resume and visible, so the activity is attached
        // and resumed by the time it is stored.
        created.put(controller.setup().get(), controller);
        // Its SurfaceViews get their surfaces at once, before the first frame.
        surfaces();
        return show(controller.get());
    }

    /**
     * The user is back on the activity after the one it started has closed: the device pauses each
     * closed activity, stops the activity where nothing had covered it, then starts and resumes it
     * again, and stops and destroys each closed one.
     */
    public static void back(Activity activity) {
        List<ActivityController<? extends Activity>> closing = new ArrayList<>();
        // Activities that called finish() but are not yet destroyed are the ones being closed.
        for (ActivityController<? extends Activity> closed : created.values()) {
            if (closed.get().isFinishing() && !closed.get().isDestroyed()) {
                closing.add(closed.pause());
            }
        }
        // An activity that next() never covered is still resumed, so it goes through pause and
        // stop first; restart is valid only after stop.
        if (!covered.remove(activity)) {
            created.get(activity).pause().stop();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Runs onRestart and onStart, then resume. The closing activities are stopped and
        // destroyed only after this, as on a device.
        created.get(activity).restart().resume();
        for (ActivityController<? extends Activity> closed : closing) {
            closed.stop().destroy();
        }
        surfaces();
    }

    /**
     * The view as a user sees it, once it is: scrolled into view first where it lies outside its
     * scrolling parent, as a user scrolls; then shown, as large as its content asks, and inside the window.
     * Fails if it is not so within a few seconds.
     */
    public static <V extends View> V seen(V view) {
        if (view == null) {
            throw new AssertionError("no such view");
        }
        if (!runUntil(() -> {
            if (view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
                // With immediate set to true, scrolling parents jump rather than animate, so the
                // next check sees the new position.
                view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            }
            return isSeen(view);
        }, 3000)) {
            // The message names the view, its text if it has any, and the state that failed.
            throw new AssertionError("a user can't see " + view + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "")
                    + " (shown " + view.isShown() + ", " + view.getWidth() + "x" + view.getHeight() + ")");
        }
        return view;
    }

    /** The least width or height in px of art, or of the room that a view gives its art, that a user can see. */
    private static final int FEW = 4;

    /**
     * Whether the view is shown, some of it lies inside its window, and it is as large as its content
     * asks: its minimum size (its own or its background's), the art of an image (which it has, of a
     * few px at least, with a few px of room), one line of its text in height and its first letter in width.
     */
    public static boolean isSeen(View view) {
        Rect visible = new Rect();
        View window = view.getRootView();
        Drawable background = view.getBackground();
        // Example: a view 10 px tall whose background asks for 48 px fails. A zero width or height
        // always fails.
        boolean sized = view.getWidth() > 0 && view.getHeight() > 0
                && view.getWidth() >= Math.max(view.getMinimumWidth(), background == null ? 0 : background.getMinimumWidth())
                && view.getHeight() >= Math.max(view.getMinimumHeight(), background == null ? 0 : background.getMinimumHeight());
        if (view instanceof ImageView) {
            Drawable art = ((ImageView) view).getDrawable() != null ? ((ImageView) view).getDrawable() : background;
            // A negative intrinsic size, as in a plain color drawable, counts as fine. An image of
            // 2x2 px fails, and so does an image view with only 3 px inside its padding.
            sized &= art != null && (art.getIntrinsicWidth() < 0 || art.getIntrinsicWidth() >= FEW) && (art.getIntrinsicHeight() < 0 || art.getIntrinsicHeight() >= FEW)
                    && view.getWidth() - view.getPaddingLeft() - view.getPaddingRight() >= FEW
                    && view.getHeight() - view.getPaddingTop() - view.getPaddingBottom() >= FEW;
        } else if (view instanceof TextView && ((TextView) view).length() > 0 && ((TextView) view).getLayout() != null) {
            TextView text = (TextView) view;
            Layout lines = text.getLayout();
            // The height inside the compound padding must hold the first line of the layout. The
            // width must hold the first character, measured as a whole code point so that a
            // surrogate pair is not split.
            sized &= view.getHeight() - text.getCompoundPaddingTop() - text.getCompoundPaddingBottom() >= lines.getLineBottom(0) - lines.getLineTop(0)
                    && view.getWidth() - text.getCompoundPaddingLeft() - text.getCompoundPaddingRight()
                            >= text.getPaint().measureText(text.getText(), 0, Character.charCount(Character.codePointAt(text.getText(), 0)));
        }
        // getGlobalVisibleRect is false for a view that is clipped out entirely. intersect then
        // also requires that rectangle to overlap the window's bounds.
        return view.isShown() && sized && view.getGlobalVisibleRect(visible)
                && visible.intersect(0, 0, window.getWidth(), window.getHeight());
    }

    /**
     * A user's tap on a view that they see: the tap reaches the view, or the nearest parent that
     * takes taps (a row of a list is its list's item).
     */
    public static void tap(View view) {
        View target = seen(view);
        // Climbs until a view takes clicks or its parent is an AdapterView, whose children are its
        // items. Otherwise it stops at the root.
        while (!target.hasOnClickListeners() && !target.isClickable() && !(target.getParent() instanceof AdapterView)
                && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        // A list row without its own listener is clicked through its AdapterView, so the item
        // listener gets the position and id, which performClick on the row would not give it.
        if (target.getParent() instanceof AdapterView && !target.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else {
            target.performClick();
        }
        // Runs the work the click posted before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's long press on a view that they see. */
    public static void press(View view) {
        seen(view).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user touches a view that they see at the point x, y of it (a star of a rating bar) and lifts the finger there. */
    public static void touch(View view, float x, float y) {
        seen(view);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(down);
        // Recycles each event after dispatch, since obtain takes events from a pool.
        down.recycle();
        // Uses the same down time with an event time 100 ms later, so the pair reads as one short
        // touch. Coordinates are in the view's own space.
        MotionEvent up = MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(up);
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's finger on the window at the middle of a view that they see: whatever lies on top there gets the touch. */
    public static void finger(View view) {
        int[] at = new int[2];
        seen(view).getLocationInWindow(at);
        // Dispatched on the root view at the view's centre in window coordinates, so the topmost
        // view at that point receives the touch, which is not necessarily the view itself.
        touch(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A user types text into a field that they see, in place of what it held. */
    public static void type(TextView field, CharSequence text) {
        // Focuses first, as typing follows a tap into the field; setText then replaces the old
        // text.
        seen(field).requestFocus();
        field.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user drags the thumb of a bar that they see to progress and lets go. */
    public static void drag(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seen(bar)).getOnSeekBarChangeListener();
        // Calls the listener around setProgress, start first and stop after, as a drag would.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user scrolls a list that they see until its row at position is at the top. */
    public static void scroll(AbsListView list, int position) {
        // setSelection puts the row at that position at the top of the list.
        seen(list).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the screen's name and saves what it shows. */
    public static Activity show(Activity activity) {
        String name = activity.getClass().getSimpleName();
        System.out.println("screen: " + name);
        // Example: if the third saved screen is an EntryActivity, it is saved as
        // 03-EntryActivity.png.
        save(activity, String.format("%02d-%s", ++screens, name));
        return activity;
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File save(Activity activity, String name) {
        // Runs pending work first so the window has been laid out.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // A window not yet laid out is measured and laid out at 480x800, so that something can
        // still be drawn.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        // Creates target/screens when it is missing; the path is relative to the working
        // directory.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }
}
