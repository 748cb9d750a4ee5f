/*
 * Drives the app under Robolectric as a phone and its user would, keeping its own stack of
 * activity controllers in place of a real task. Each user action (tap, type, scroll, draw, scan,
 * back) acts on views found under roots() and then calls settle(). settle() loops over the main
 * looper and the helpers startActivities, requestsInFlight, grantPermissions and finishActivities
 * until several rounds in a row find nothing to do. start() pushes new screens; finishActivities
 * pops finishing ones and hands their results to the caller. Intents for other apps go to
 * OtherApps, and while one has no answer, the outside entry hides every view until back() is
 * called.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import net.telvonix.qxzs.ui.view.pattern.LockPatternView;
import net.telvonix.qxzs.ui.wheel.AbWheelView;
import net.telvonix.qxzs.zxing.activity.CameraStandIn;
import net.telvonix.qxzs.zxing.activity.ZXingScanActivity;

import stubserver.StubServer;

/**
 * The host's part of the start, as a phone would do it: starts the manifest's launcher activity,
 * runs the main thread, starts the activities the app asks for, grants the permissions it asks
 * for, hands results back, and finds, taps and fills views by id name or text.
 */
public class AppDriver {

    public final StubServer server;
    private final Application app;
    /**
     * The open screens, bottom at index 0 and top last; a finishing screen stays here until
     * finishActivities removes it.
     */
    private final List<Entry> stack = new ArrayList<>();
    /**
     * How many of the toasts counted by ShadowToast are already copied into toastTexts, so settle
     * copies each toast only once.
     */
    private int toasts;
    public final List<String> toastTexts = new ArrayList<>();

    /**
     * One screen on the stack: its controller and the screen to tell when it finishes; the outside
     * entry also keeps the intent that left the app.
     */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        Intent intent;
        /** The screen that started this one for a result, and the request code it used. */
        Activity caller;
        /**
         * -1 means the screen was not started for a result, so nothing is delivered when it
         * finishes.
         */
        int requestCode = -1;
    }

    public AppDriver() {
        try {
            // Each run is a fresh install with folders of its own, but the support library keeps
            // the folders of the first one in a static cache.
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // The server starts before the app is touched, so its port is known when pointAtServer
        // types it in.
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // The phone's storage card and its back camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CameraStandIn.install();
        Robolectric.buildContentProvider(OtherApps.Media.class).create(MediaStore.AUTHORITY);
    }

    /** Starts the launcher activity of the manifest. */
    public AppDriver launch() {
        PackageManager pm = app.getPackageManager();
        // The launch intent names the launcher activity's component, so start() can load its class
        // directly.
        Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
        // No caller and request code -1: the first screen returns its result to no one.
        start(intent, null, -1);
        settle();
        return this;
    }

    /** Points the app at the stand-in through its server-address screen, from the login screen. */
    public AppDriver pointAtServer() {
        // The outer and inner address pairs both get the loopback host and the server's port; each
        // type call settles before the next field is filled.
        String port = String.valueOf(server.port());
        tap("set_ip");
        type("get_ip", "127.0.0.1");
        type("get_port", port);
        type("get_ip_inner", "127.0.0.1");
        type("get_port_inner", port);
        tap("btn_conserve");
        return this;
    }

    public Activity current() {
        // Null before launch and after every screen has been removed.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /**
     * Follows the launch flags the app uses, then builds and pushes the new activity; screens
     * closed here are only finished, and finishActivities pops them later during settle.
     */
    private void start(Intent intent, Activity caller, int requestCode) {
        try {
            // The class comes from the intent's component, so an intent without a component must
            // not reach here.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // CLEAR_TASK finishes every screen on the stack; the new one is then pushed on top of
            // them.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (Entry e : stack) {
                    e.controller.get().finish();
                }
            }
            // CLEAR_TOP looks for the lowest screen of the same class. For example, with stack A,
            // B, C and an intent for B, B and C finish and a new B is pushed. With SINGLE_TOP as
            // well, only C finishes and the existing B gets the intent through its new-intent
            // callback.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (int i = 0; i < stack.size(); i++) {
                    if (stack.get(i).controller.get().getClass() == cls) {
                        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                            // The open screen stays and takes the intent; the ones above it close.
                            for (Entry e : stack.subList(i + 1, stack.size())) {
                                e.controller.get().finish();
                            }
                            stack.get(i).controller.newIntent(intent);
                            return;
                        }
                        for (Entry e : stack.subList(i, stack.size())) {
                            e.controller.get().finish();
                        }
                        break;
                    }
                }
            }
            // The screen under the new one is paused and stopped unless it is already finishing,
            // in which case it will be destroyed instead.
            Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (top != null && !top.controller.get().isFinishing()) {
                top.controller.pause().stop();
            }
            Entry entry = new Entry();
            entry.caller = caller;
            entry.requestCode = requestCode;
            // setup() takes the new activity through create, start and resume with the given
            // intent before it is pushed.
            entry.controller = Robolectric.buildActivity(cls, intent).setup();
            stack.add(entry);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the main thread and the app's requests until the app is done: no request in flight, no
     * screen starting or finishing, and no main-looper work due within a moment of the last of
     * these. Endless animations (banners, tickers) don't hold it up.
     */
    public void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // A 20-second wall-clock cap ends the loop even if the app never goes quiet.
        long until = System.currentTimeMillis() + 20000;
        long lastEvent = SystemClock.uptimeMillis();
        // Counts rounds in a row with nothing to do; eight of them, each with a 25 ms sleep, end
        // the loop, so a settle takes at least about 200 ms of real time.
        int quiet = 0;
        while (quiet < 8 && System.currentTimeMillis() < until) {
            // Work posted for now (by the app's threads, or by a command) counts; frames of animations come later.
            boolean busy = !looper.isIdle();
            looper.idle();
            // Each helper reports whether it found or did work; any one of them resets the quiet
            // count.
            busy |= startActivities();
            busy |= requestsInFlight();
            busy |= grantPermissions();
            busy |= finishActivities();
            long now = SystemClock.uptimeMillis();
            Duration next = looper.getNextScheduledTaskTime();
            if (busy) {
                lastEvent = now;
                quiet = 0;
            } else if (!next.isZero() && next.toMillis() <= lastEvent + 2500) {
                // max(1, ...) keeps the clock moving even when the task is already due.
                looper.idleFor(Duration.ofMillis(Math.max(1, next.toMillis() - now)));
            } else {
                quiet++;
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    // An interrupt ends settling at once, without copying new toasts.
                    return;
                }
            }
        }
        // After the loop, toasts shown since the last settle are appended in the order they were
        // shown.
        int shown = ShadowToast.shownToastCount();
        if (shown > toasts) {
            List<Toast> all = shadowOf(app).getShownToasts();
            for (int i = toasts; i < shown; i++) {
                toastTexts.add(toastText(all.get(i)));
            }
            toasts = shown;
        }
    }

    /** The text a toast was made with. */
    private static String toastText(Toast toast) {
        // Reads the text from the toast's shadow through its declared field; a lookup failure
        // surfaces as a RuntimeException.
        try {
            java.lang.reflect.Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            return (String) text.get(shadowOf(toast));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the screens the app asked for; hands intents for other apps to their stand-ins or leaves the app. */
    private boolean startActivities() {
        boolean started = false;
        Intent intent;
        // Drains the application's queue of started intents; each is taken once, so a later call
        // sees only newer ones.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            started = true;
            Activity caller = current();
            // A for-result record belongs to this start only if it holds the very same Intent
            // object; otherwise the request code stays -1.
            ShadowActivity.IntentForResult forResult = caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
            int requestCode = forResult != null && forResult.intent == intent ? forResult.requestCode : -1;
            // Intents that name a component are screens of this app.
            if (intent.getComponent() != null) {
                start(intent, caller, requestCode);
            } else if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()) && caller != null) {
                Entry top = stack.get(stack.size() - 1);
                top.controller.pause().stop();
                Instrumentation.ActivityResult answer = OtherApps.answer(app, intent);
                if (answer == null) {
                    outside = new Entry();
                    outside.intent = intent;
                    outside.caller = caller;
                    outside.requestCode = requestCode;
                    return true;
                }
                if (requestCode >= 0) {
                    shadowOf(caller).internalCallDispatchActivityResult(null, requestCode, answer.getResultCode(), answer.getResultData());
                }
                top.controller.restart().start().resume();
            }
        }
        return started;
    }

    /** An intent that went to an app this host has no stand-in for; the screen under it is paused until back. */
    private Entry outside;

    /** The text of the last toast shown, or null before any. */
    public String lastToast() {
        return toastTexts.isEmpty() ? null : toastTexts.get(toastTexts.size() - 1);
    }

    /** Whether the app's HTTP client or an image loader (Glide, Universal Image Loader) is at work on one of its threads. */
    private boolean requestsInFlight() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Threads are matched by name; a pool thread that waits or sleeps counts as idle, and
            // only RUNNABLE or BLOCKED ones count as busy.
            if (t.getName().matches("xutils-http|fifo-pool-thread-.*|uil-pool-.*") && (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED)) {
                try {
                    // The short sleep gives the busy thread real time to progress before the next
                    // round.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    private boolean grantPermissions() {
        // Answers the top screen's newest permission request as if the user allowed everything,
        // once per request.
        Activity top = current();
        if (top == null) {
            return false;
        }
        ShadowActivity shadow = shadowOf(top);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The same request object stays the last one until the app asks again, so comparing by
        // identity keeps it from being answered on every round.
        if (request == null || request == lastRequest) {
            return false;
        }
        lastRequest = request;
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission reads as granted.
        int[] results = new int[request.requestedPermissions.length];
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    private ShadowActivity.PermissionsRequest lastRequest;

    private boolean finishActivities() {
        boolean changed = false;
        // Walks from the top down, so removing an entry does not shift the ones still to be
        // checked.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            Activity activity = entry.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            // Checked before removal, because only popping the top screen exposes a new one to
            // resume.
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            // Takes the popped screen through the rest of its lifecycle.
            entry.controller.pause().stop().destroy();
            changed = true;
            // The result is read from the finished activity's shadow. It is delivered only to a
            // caller that still exists and asked for a result.
            if (entry.requestCode >= 0 && entry.caller != null && !entry.caller.isDestroyed()) {
                ShadowActivity shadow = shadowOf(activity);
                shadowOf(entry.caller).internalCallDispatchActivityResult(null, entry.requestCode, shadow.getResultCode(), shadow.getResultIntent());
            }
            // Example: with stack A, B and B finishing, B is popped and A is restarted, started
            // and resumed. If A were finishing too, it would be skipped here and popped on the
            // loop's next step.
            if (wasTop && !stack.isEmpty()) {
                Entry below = stack.get(stack.size() - 1);
                if (!below.controller.get().isFinishing()) {
                    below.controller.restart().start().resume();
                }
            }
        }
        return changed;
    }

    /** The dialog on top, if one is showing. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first, so a dialog shown over another one wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            // Unwraps ContextWrapper layers down to the activity that owns the dialog, if any.
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // Dialogs of screens lower in the stack are ignored; a showing dialog whose context is
            // no activity at all is taken.
            if (shown.get(i).isShowing() && (owner == current() || !(owner instanceof Activity))) {
                return shown.get(i);
            }
        }
        return null;
    }

    private PopupWindow popup() {
        // Only the latest popup window known to the application's shadow is considered, and only
        // while it shows.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    private List<View> roots() {
        // The order (dialog, popup, then screen) decides which match find returns first, so
        // "key#1" prefers a dialog's view over one on the screen behind it.
        List<View> roots = new ArrayList<>();
        // While the app is left for another app, no view is reachable, so find fails and describe
        // lists none.
        if (outside != null) {
            return roots;
        }
        if (dialog() != null) {
            roots.add(dialog().getWindow().getDecorView());
        }
        if (popup() != null) {
            roots.add(popup().getContentView());
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    /** A visible view whose id name or text is the given key; "key#n" names the n-th such view. */
    public View find(String key) {
        int n = 1;
        // Example: "ok#2" gives key "ok" and n = 2; the greedy first group turns "a#1#3" into key
        // "a#1" and n = 3. A key without the suffix means n = 1.
        java.util.regex.Matcher numbered = java.util.regex.Pattern.compile("(.+)#(\\d+)").matcher(key);
        if (numbered.matches()) {
            key = numbered.group(1);
            n = Integer.parseInt(numbered.group(2));
        }
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            find(root, key, found);
        }
        if (found.size() < n) {
            // The message includes describe(), which also marks pending toasts as reported.
            throw new IllegalArgumentException("no view '" + key + (n > 1 ? "' #" + n : "'") + " on " + describe());
        }
        return found.get(n - 1);
    }

    private void find(View view, String key, List<View> found) {
        // Depth-first with the parent before its children, so the n-th match follows the order of
        // the view tree; a hidden view hides its whole subtree.
        if (!shown(view)) {
            return;
        }
        // A view matches by resource entry name or by its full text exactly, with no trimming or
        // case folding.
        if (key.equals(idName(view)) || (view instanceof TextView && key.equals(((TextView) view).getText().toString()))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), key, found);
            }
        }
    }

    /** Whether the view shows: visible, and not a page of a ViewPager other than its current one. */
    private static boolean shown(View view) {
        // A view not directly inside a ViewPager, or one not yet laid out, only needs to be
        // VISIBLE.
        if (!(view.getParent() instanceof ViewPager) || view.getWidth() == 0) {
            return view.getVisibility() == View.VISIBLE;
        }
        ViewPager pager = (ViewPager) view.getParent();
        // The page index comes from the view's left offset. Example: width 720 with no padding or
        // margin and left 1440 gives page 2, so the view shows only while the pager's current item
        // is 2.
        int page = Math.round((float) (view.getLeft() - pager.getPaddingLeft()) / (view.getWidth() + pager.getPageMargin()));
        return view.getVisibility() == View.VISIBLE && page == pager.getCurrentItem();
    }

    public AppDriver tap(String key) {
        View view = find(key);
        // Walks up from the matched view to its nearest clickable ancestor, stopping at a list row
        // so the list itself is never chosen.
        View item = view;
        while (item.getParent() instanceof View && !(item.getParent() instanceof AdapterView)) {
            if (item.isClickable()) {
                break;
            }
            item = (View) item.getParent();
        }
        // A list row becomes an item click, as the list would dispatch it, when the matched view
        // isn't clickable and the row has no click listener. Otherwise a clickable item is
        // clicked, and failing that, the matched view itself.
        if (item.getParent() instanceof AdapterView && !view.isClickable() && !item.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) item.getParent();
            int position = list.getPositionForView(item);
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
        } else if (item.isClickable() || item.hasOnClickListeners()) {
            item.performClick();
        } else {
            view.performClick();
        }
        settle();
        return this;
    }

    /** A long press on the view, or on the list row that holds it. */
    public AppDriver longTap(String key) {
        View item = find(key);
        // Climbs to the nearest long-clickable view, again stopping at a list row.
        while (!item.isLongClickable() && item.getParent() instanceof View && !(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        if (!item.isLongClickable() && item.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) item.getParent();
            int position = list.getPositionForView(item);
            // Without a long-click listener on the list the press does nothing, but settle still
            // runs.
            if (list.getOnItemLongClickListener() != null) {
                list.getOnItemLongClickListener().onItemLongClick(list, item, position, list.getItemIdAtPosition(position));
            }
        } else {
            item.performLongClick();
        }
        settle();
        return this;
    }

    /** Holds a QR code with the given text before the open scanner's camera. */
    public AppDriver scan(String code) {
        // Only the top screen is checked, and it must be the scanner activity itself.
        if (!(current() instanceof ZXingScanActivity)) {
            throw new IllegalStateException("no scanner open on " + describe());
        }
        try {
            CameraStandIn.show((ZXingScanActivity) current(), code);
        } catch (ReflectiveOperationException | WriterException e) {
            throw new RuntimeException(e);
        }
        settle();
        return this;
    }

    /** Draws the cells (0-8, row by row) on the shown pattern view, as a finger would. */
    public AppDriver draw(String cells) {
        List<View> views = new ArrayList<>();
        for (View root : roots()) {
            collect(root, LockPatternView.class, views);
        }
        if (views.isEmpty()) {
            throw new IllegalStateException("no pattern to draw on " + describe());
        }
        View view = views.get(0);
        // Cells are squares a third of the smaller padded side, centred in the padded area.
        // Example: a 300 by 400 view without padding gives size 100, left 0 and top 50, so cell 4
        // is touched at (150, 200).
        float size = Math.min(view.getWidth() - view.getPaddingLeft() - view.getPaddingRight(),
                view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        float left = view.getPaddingLeft() + (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight() - 3 * size) / 2;
        float top = view.getPaddingTop() + (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom() - 3 * size) / 2;
        long t = SystemClock.uptimeMillis();
        // Sends one event per cell plus a final one: the first is DOWN, the extra last one repeats
        // the last cell as UP, and the rest are MOVE. "0482" thus sends DOWN on 0, MOVE on 4, 8
        // and 2, and UP on 2; at least one cell is needed.
        for (int i = 0; i <= cells.length(); i++) {
            int c = cells.charAt(Math.min(i, cells.length() - 1)) - '0';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events carry the same down time and event time.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, left + (c % 3 + 0.5f) * size, top + (c / 3 + 0.5f) * size, 0));
        }
        settle();
        return this;
    }

    /** Scrolls the view, or the list row that shows it, into sight as a swipe would. */
    public AppDriver scroll(String key) {
        try {
            View view = find(key);
            // Asks the parents to bring the whole view's rectangle into sight at once.
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        } catch (IllegalArgumentException notShown) {
            if (!scrollToRow(key)) {
                throw notShown;
            }
        }
        settle();
        return this;
    }

    /** Looks through the rows of the shown lists for one that shows the key, and scrolls its list to it. */
    private boolean scrollToRow(String key) {
        List<View> lists = new ArrayList<>();
        for (View root : roots()) {
            collect(root, AbsListView.class, lists);
            collect(root, RecyclerView.class, lists);
        }
        for (View list : lists) {
            if (list instanceof AbsListView) {
                Adapter adapter = ((AbsListView) list).getAdapter();
                for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                    // Builds each row afresh from the adapter, without a recycled view, and tests
                    // it off screen with the same matching as find; only rows returned without a
                    // parent are tested.
                    View row = adapter.getView(i, null, (ViewGroup) list);
                    if (row.getParent() == null && shows(row, key)) {
                        ((AbsListView) list).setSelection(i);
                        return true;
                    }
                }
            } else {
                RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = ((RecyclerView) list).getAdapter();
                for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                    // For a RecyclerView, a holder of the item's view type is created and bound at
                    // that position, then checked; the first matching row in any list wins.
                    RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) list, adapter.getItemViewType(i));
                    adapter.bindViewHolder(holder, i);
                    if (shows(holder.itemView, key)) {
                        ((RecyclerView) list).scrollToPosition(i);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean shows(View row, String key) {
        // Reuses find's matching, so a row matches only if the view holding the key is VISIBLE
        // within it.
        List<View> found = new ArrayList<>();
        find(row, key, found);
        return !found.isEmpty();
    }

    /** The visible views of the class under the view. */
    private void collect(View view, Class<?> cls, List<View> found) {
        // Hidden views and their subtrees are skipped, as in find.
        if (!shown(view)) {
            return;
        }
        if (cls.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), cls, found);
            }
        }
    }

    /** Fills a text field, or turns a wheel to the item of that text, as a swipe would. */
    public AppDriver type(String key, String text) {
        View view = find(key);
        // Focus moves to the field first, as when a user taps into it.
        view.requestFocus();
        // Any view that isn't a wheel is cast to TextView to set the text.
        if (view instanceof AbWheelView) {
            AbWheelView wheel = (AbWheelView) view;
            int item = 0;
            // Searches the wheel from item 0 for an exact text match and takes the first one.
            while (item < wheel.getAdapter().getItemsCount() && !text.equals(wheel.getAdapter().getItem(item))) {
                item++;
            }
            if (item == wheel.getAdapter().getItemsCount()) {
                throw new IllegalArgumentException("no item '" + text + "' on the wheel " + key);
            }
            wheel.setCurrentItem(item);
        } else {
            ((TextView) view).setText(text);
        }
        settle();
        return this;
    }

    public AppDriver back() {
        // Coming back from another app cancels any result the caller waited for and resumes the
        // screen under it, as the back key would.
        if (outside != null) {
            if (outside.requestCode >= 0) {
                shadowOf(outside.caller).internalCallDispatchActivityResult(null, outside.requestCode, Activity.RESULT_CANCELED, null);
            }
            outside = null;
            stack.get(stack.size() - 1).controller.restart().start().resume();
        } else if (dialog() != null) {
            dialog().cancel();
        } else if (popup() != null) {
            popup().dismiss();
        } else if (current() != null) {
            current().onBackPressed();
        }
        settle();
        return this;
    }

    private String idName(View view) {
        // Ids that are unset or below 0x01000000 get no lookup and yield null, as does any id the
        // resources can't name.
        if (view.getId() == View.NO_ID || view.getId() < 0x01000000) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * How many entries of toastTexts describe() has already printed, so each toast appears in one
     * description only.
     */
    private int described;

    /** The current screen: activity, dialog, the last toast, and each visible view with an id or text. */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("activity: ").append(current() == null ? "(none)" : current().getClass().getName()).append('\n');
        if (outside != null) {
            sb.append("(outside the app: ").append(outside.intent).append("; back returns)\n");
        }
        for (; described < toastTexts.size(); described++) {
            sb.append("toast: ").append(toastTexts.get(described)).append('\n');
        }
        for (View root : roots()) {
            // The current screen's decor view is labelled as the screen; every other root, popups
            // included, is labelled as a dialog.
            sb.append(root == (current() == null ? null : current().getWindow().getDecorView()) ? "[screen]\n" : "[dialog]\n");
            describe(root, sb, 1);
        }
        return sb.toString();
    }

    private void describe(View view, StringBuilder sb, int depth) {
        if (!shown(view)) {
            return;
        }
        String id = idName(view);
        // The text shown for a view is a TextView's text, a WebView's URL ("null" before any
        // load), or the wheel's current item.
        String text = view instanceof TextView ? ((TextView) view).getText().toString()
                : view instanceof WebView ? String.valueOf(((WebView) view).getUrl())
                : view instanceof AbWheelView ? ((AbWheelView) view).getAdapter().getItem(((AbWheelView) view).getCurrentItem()) : "";
        // Views with neither id nor text are left out, but their children are still visited one
        // level deeper.
        if (id != null || !text.isEmpty()) {
            for (int i = 0; i < depth; i++) {
                sb.append("  ");
            }
            sb.append(id == null ? "-" : id).append(' ').append(view.getClass().getSimpleName());
            if (!text.isEmpty()) {
                sb.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            sb.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), sb, depth + 1);
            }
        }
    }

    /** Saves the top window as a PNG. */
    public void screenshot(String path) {
        List<View> roots = roots();
        // Nothing is saved while the app is left for another app.
        if (roots.isEmpty()) {
            return;
        }
        View root = current().getWindow().getDecorView();
        // max(1, ...) keeps the bitmap valid before the window is laid out.
        int w = Math.max(1, root.getWidth());
        int h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The first frame starts fades (a loaded picture over its placeholder); the shot shows them done.
        root.draw(canvas);
        // Moving the main looper ahead 500 ms also runs any other work due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        root.draw(canvas);
        for (View d : roots) {
            if (d != root) {
                canvas.save();
                // Other roots are drawn centred over the screen. Example: a 400 px wide dialog on
                // a 480 px screen is shifted 40 px right.
                canvas.translate((w - d.getWidth()) / 2f, (h - d.getHeight()) / 2f);
                d.draw(canvas);
                canvas.restore();
            }
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // A failed write is only printed, so the run goes on.
            System.out.println("(no screenshot: " + e + ")");
        }
    }

    public void stop() {
        server.stop();
    }
}
