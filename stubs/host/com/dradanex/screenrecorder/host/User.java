// Stands in for the person at the device and for the system's activity launcher under Robolectric:
// starts the launcher activity named by the manifest, follows the activities the app starts, answers
// the permission prompts as a user who allows them, taps views, and reads or photographs the screen.
// The start (AppStart) and the tests share it.
package com.dradanex.screenrecorder.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradanex.screenrecorder.MyApplication;
import com.dradanex.screenrecorder.R;
import com.dradanex.screenrecorder.exoplayer.ExoPlayerManager;
import com.dradanex.screenrecorder.service.ExportService;
import com.dradanex.screenrecorder.service.RecordService;
import com.dradanex.screenrecorder.utils.DatabaseHelper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

public class User {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    // Video editor: the started ExportService, the start intents it was given, and the app's
    // AsyncTasks not yet done (see countAppTasks).
    private final Set<Intent> delivered = Collections.newSetFromMap(new IdentityHashMap<>());
    private ServiceController<ExportService> exportService;
    private static final AtomicInteger appTasks = new AtomicInteger();
    private boolean deviceReady;
    private static File musicTracks;

    /**
     * Taps the app's icon: the manifest's MAIN/LAUNCHER activity starts. The device has been on
     * for a while before (the app's tap debounces compare with the time since boot), with its
     * parts that Robolectric lacks installed at the first launch, and the music server up.
     */
    public Activity launch() throws IOException {
        if (SystemClock.elapsedRealtime() < 10_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        if (!deviceReady) {
            MediaProviderStandIn.install();
            ScreenCaptureStandIn.install();
            MediaPlayerStandIn.install();
            ShadowAudioRecordStandIn.install();
            AacEncoderStandIn.install();
            MusicServerStandIn.start(musicTracks());
            deviceReady = true;
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        start(launcher.setClassName(app, found.get(0).activityInfo.name));
        return settle();
    }

    /**
     * A new user's way to Home, as AppStart walks it: the device's media provider, the app's icon,
     * "Allow" on the draw-over-apps prompt and in the system settings, then the storage and
     * microphone prompt. Returns MainActivity showing Home. Each run is a new install: the app's
     * database and player singletons, which outlive Robolectric's application between tests, are
     * dropped (a player left by an earlier test has lost its threads and never gets ready).
     */
    public Activity openHome() throws IOException {
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "mInstance", null);
        ReflectionHelpers.setStaticField(ExoPlayerManager.class, "sInstance", null);
        countAppTasks();
        launch();
        tap(app.getString(R.string.action_allow));
        allowDrawOverApps();
        tap(app.getString(R.string.grant_permission));
        return allowPermissions();
    }

    /**
     * Lets the app run until it waits for the user: runs the main looper, starts each activity the
     * app asked for, drops finished ones. Returns the activity on top.
     */
    public Activity settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // An Intent for another app's activity is taken off the queue here and never started,
            // unlike Android, which opens that app. tapOut reads such an Intent before settle can
            // drop it.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && isOwnActivity(next)) {
                start(next);
                continue;
            }
            boolean dropped = false;
            while (!activities.isEmpty() && activities.peek().get().isFinishing()) {
                activities.pop().pause().stop().destroy();
                dropped = true;
            }
            if (!activities.isEmpty() && dropped) {
                activities.peek().resume();
            }
            if (!dropped && next == null) {
                break;
            }
        }
        return top();
    }

    public Activity top() {
        return activities.isEmpty() ? null : activities.peek().get();
    }

    /** Taps the view; returns the screen after the app has reacted. */
    public Activity tap(View view) {
        if (!view.performClick()) {
            throw new IllegalStateException("nothing happens on a tap of " + describe(view));
        }
        return settle();
    }

    /** Taps the first shown view whose text is the given one (a button, a row, a menu entry). */
    public Activity tap(String text) {
        View view = find(text);
        if (view == null) {
            throw new IllegalStateException("\"" + text + "\" is not on screen: " + texts());
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return tap(view);
    }

    /** Presses the back key. */
    public Activity back() {
        // The key goes straight to the activity's onBackPressed even while a dialog is open. On
        // Android the dialog's window gets the back key first and is dismissed.
        top().onBackPressed();
        return settle();
    }

    /**
     * Answers the last permission dialog as a user who allows everything it asks.
     */
    public Activity allowPermissions() {
        Activity activity = top();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            throw new IllegalStateException("no permission was asked for");
        }
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = PackageManager.PERMISSION_GRANTED;
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return settle();
    }

    /**
     * The app sent the user to the system's "display over other apps" screen: the user turns the
     * switch on and comes back (the system answers RESULT_CANCELED, as it does on devices).
     */
    public Activity allowDrawOverApps() {
        Activity activity = top();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request == null || !Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(request.intent.getAction())) {
            throw new IllegalStateException("the overlay settings were not opened");
        }
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        return settle();
    }

    /** The shown view whose text is the given one, in the dialog on top or else the activity. */
    public View find(String text) {
        for (View root : roots()) {
            View found = find(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts a user sees, top window first. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) {
            collectTexts(root, texts);
        }
        return texts;
    }

    /** What is on screen: the activity, its fragments' views, an open dialog, as text. */
    public String describeScreen() {
        Activity activity = top();
        String dialog = openDialog() != null ? " + dialog" : "";
        return (activity == null ? "(no activity)" : activity.getClass().getSimpleName()) + dialog + ": " + texts();
    }

    /** Draws the top activity (and an open dialog over it) into a PNG. Needs native graphics. */
    public File saveScreenshot(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog dialog = openDialog();
        if (dialog != null && dialog.getWindow() != null) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.drawColor(0x66000000);
            canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public Dialog openDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = openDialog();
        if (dialog != null && dialog.getWindow() != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    /**
     * Every start builds a new instance and runs it through setup (create, start, resume). Launch
     * modes and intent flags such as FLAG_ACTIVITY_CLEAR_TOP are not looked at, and the activity
     * below is only paused. On Android an instance may be reused or cleared, and an activity
     * covered by an opaque one is also stopped.
     */
    private void start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!activities.isEmpty()) {
                activities.peek().pause();
            }
            activities.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean isOwnActivity(Intent intent) {
        return intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName());
    }

    private static View find(View view, String text) {
        if (!onScreen(view)) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (text.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!onScreen(view)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Shown and not scrolled or paged out of its window. */
    private static boolean onScreen(View view) {
        return view.getVisibility() == View.VISIBLE && view.getGlobalVisibleRect(new Rect());
    }

    private static String describe(View view) {
        return view.getClass().getSimpleName() + (view.getId() != View.NO_ID ? " #" + view.getResources().getResourceEntryName(view.getId()) : "");
    }

    // Home, its tabs and leaving the app

    /**
     * Taps a view that hands the user to another app (a share sheet, a mail app): returns the
     * Intent the app started for it, then lets the app settle.
     */
    public Intent tapOut(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (!view.performClick()) {
            throw new IllegalStateException("nothing happens on a tap of " + describe(view));
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).peekNextStartedActivity();
        if (next == null || isOwnActivity(next)) {
            throw new IllegalStateException("no other app was opened: " + next);
        }
        shadowOf(app).getNextStartedActivity();
        settle();
        return next;
    }

    /** Taps the entry with the given title in the pop-up menu the app opened last. */
    public Activity tapMenuItem(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (popup == null || !shadowOf(popup).isShowing()) {
            throw new IllegalStateException("no pop-up menu is open");
        }
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.isVisible() && title.contentEquals(item.getTitle())) {
                popup.dismiss();
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                return settle();
            }
        }
        throw new IllegalStateException("\"" + title + "\" is not in the pop-up menu");
    }

    /** Taps the entry with the given text in a list, as the open dialog's choices. */
    public Activity choose(String text) {
        View view = find(text);
        if (view == null || !(view.getParent() instanceof AbsListView)) {
            throw new IllegalStateException("\"" + text + "\" is not in a list on screen: " + texts());
        }
        AbsListView list = (AbsListView) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        return settle();
    }

    /** The list or grid shown on screen (the one of the tab shown, in a pager). */
    public RecyclerView shownList() {
        RecyclerView list = null;
        for (View root : roots()) {
            list = list != null ? list : findShown(root, RecyclerView.class);
        }
        if (list == null) {
            throw new IllegalStateException("no list on screen: " + describeScreen());
        }
        return list;
    }

    /** Taps the item at the position in the list shown: for items without text, as image tiles. */
    public Activity tapItem(int position) {
        return tap(shownList().findViewHolderForAdapterPosition(position).itemView);
    }

    private static <T extends View> T findShown(View view, Class<T> type) {
        if (!onScreen(view)) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findShown(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view with this id in a window the app put over other apps (ball, menu, countdown). */
    public View overlay(int id) {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (((WindowManager.LayoutParams) window.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                continue;
            }
            View found = window.findViewById(id);
            if (found != null && shownInWindow(found)) {
                return found;
            }
        }
        return null;
    }

    private static boolean shownInWindow(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /** Scrolls the screen until the view with the given text is shown, as a user swipes to it. */
    public Activity scrollTo(String text) {
        for (View root : roots()) {
            View found = findScrolledOut(root, text);
            if (found != null) {
                found.requestRectangleOnScreen(new Rect(0, 0, found.getWidth(), found.getHeight()), true);
                return settle();
            }
        }
        throw new IllegalStateException("\"" + text + "\" is not on this screen");
    }

    private static View findScrolledOut(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrolledOut(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Recording and screenshots

    /** Puts a finger on the view and lifts it at once: for views that act on touch, not on click. */
    public Activity press(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        return settle();
    }

    /** Taps an entry of the floating menu, opening the menu with a tap on the ball first. */
    public Activity tapInMenu(int id) {
        if (overlay(id) == null) {
            press(overlay(R.id.btn_menu));
        }
        return tap(overlay(id));
    }

    /** Answers the system's screen-capture dialog with "Start now". */
    public Activity allowScreenCapture() {
        return answerScreenCapture(Activity.RESULT_OK, ScreenCaptureStandIn.consent());
    }

    /** Answers the system's screen-capture dialog with "Cancel". */
    public Activity refuseScreenCapture() {
        return answerScreenCapture(Activity.RESULT_CANCELED, null);
    }

    private Activity answerScreenCapture(int result, Intent data) {
        Activity activity = top();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent dialog = app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent();
        if (request == null || !dialog.filterEquals(request.intent)) {
            throw new IllegalStateException("the screen-capture dialog is not open: " + describeScreen());
        }
        shadowOf(activity).receiveResult(request.intent, result, data);
        return settle();
    }

    /** The app's recorder service, as MyApplication is bound to it. */
    public RecordService recorder() {
        return (RecordService) ((MyApplication) app).getService();
    }

    /**
     * Taps a button of the recorder's notification in the notification shade: a service
     * PendingIntent reaches the running service's onStartCommand, an activity one starts it.
     */
    public Activity tapNotification(int id) {
        Notification notification = shadowOf(recorder()).getLastForegroundNotification();
        if (notification == null || notification.contentView == null) {
            throw new IllegalStateException("the recorder shows no notification");
        }
        PendingIntent[] sent = new PendingIntent[1];
        View shade = notification.contentView.apply(app, new FrameLayout(app), (view, pendingIntent, response) -> {
            sent[0] = pendingIntent;
            return true;
        });
        View button = shade.findViewById(id);
        if (button == null || !shownInWindow(button) || !button.performClick() || sent[0] == null) {
            throw new IllegalStateException("nothing to tap at " + app.getResources().getResourceEntryName(id) + " in the notification");
        }
        Intent intent = shadowOf(sent[0]).getSavedIntent();
        if (shadowOf(sent[0]).isServiceIntent()) {
            // Every tap reaches onStartCommand with flags 0 and start id 1. On Android each start
            // of a service is given a new, increasing start id.
            recorder().onStartCommand(intent, 0, 1);
        } else {
            app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return settle();
    }

    /**
     * Waits for the app's background work (an FFmpeg run, a save) until the screen shows what is
     * awaited, 30 s at most; the main looper's clock moves on with the wait.
     */
    public Activity await(BooleanSupplier shown) throws InterruptedException {
        for (int round = 0; round < 600 && !shown.getAsBoolean(); round++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            settle();
        }
        if (!shown.getAsBoolean()) {
            throw new IllegalStateException("still waiting: " + describeScreen());
        }
        return top();
    }

    /** Draws the whole screen, overlays included, into a PNG. Needs native graphics. */
    public File saveScreen(File file) throws IOException {
        DisplayMetrics display = app.getResources().getDisplayMetrics();
        Bitmap bitmap = ShadowImageReaderStandIn.screen(display.widthPixels, display.heightPixels);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // --- Video editor ---

    /**
     * A video the device already holds: made by ffmpeg (a test picture, with a stereo tone unless
     * silent) at external storage/folder/name, listed in MediaStore as the media scanner lists it.
     */
    public File seedVideo(String folder, String name, double seconds, boolean silent) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), folder + File.separator + name);
        file.getParentFile().mkdirs();
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y", "-loglevel", "error",
                "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=" + seconds));
        if (!silent) {
            command.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-ac", "2", "-c:a", "aac"));
        }
        command.addAll(Arrays.asList("-c:v", "libx264", "-pix_fmt", "yuv420p", "-g", "25", file.getAbsolutePath()));
        MediaTools.run(command.toArray(new String[0]));
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** A song on the device: a mono MP3 tone made by ffmpeg, listed in MediaStore's audio. */
    public File seedMusic(String title, int seconds) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC + File.separator + title + ".mp3");
        file.getParentFile().mkdirs();
        MediaTools.run("ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "sine=frequency=660:duration=" + seconds, "-ac", "1", "-c:a", "libmp3lame", file.getAbsolutePath());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /**
     * The music server's folder: the library's tracks music_1.mp3 to music_6.mp3, mono MP3 tones
     * made by ffmpeg, each lasting 3 s plus its number.
     */
    private static synchronized File musicTracks() throws IOException {
        if (musicTracks == null) {
            File folder = Files.createTempDirectory("music-server").toFile();
            for (int track = 1; track <= 6; track++) {
                MediaTools.run("ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-f", "lavfi",
                        "-i", "sine=frequency=" + (300 + 100 * track) + ":duration=" + (3 + track), "-ac", "1",
                        "-c:a", "libmp3lame", new File(folder, "music_" + track + ".mp3").getAbsolutePath());
            }
            musicTracks = folder;
        }
        return musicTracks;
    }

    /**
     * Lets the app's background work (AsyncTasks, ffmpeg runs, the export service) finish and
     * hands its results to the main looper, until nothing is left running.
     */
    public Activity finishWork() throws InterruptedException {
        return waitFor(() -> false);
    }

    /** As finishWork, but returns as soon as the condition holds (checked on the main thread). */
    public Activity waitFor(BooleanSupplier condition) throws InterruptedException {
        countAppTasks();
        for (int round = 0; round < 6000; round++) {
            settle();
            runExportService();
            if (condition.getAsBoolean()) {
                return top();
            }
            if (appTasks.get() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (appTasks.get() == 0) {
                    return settle();
                }
            }
            Thread.sleep(10);
        }
        throw new IllegalStateException("the app's background work did not end");
    }

    /**
     * From now on the app's AsyncTasks run on the pool they name (all of them use
     * THREAD_POOL_EXECUTOR) and are counted from their start to the posting of their result.
     */
    private static void countAppTasks() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            appTasks.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    appTasks.decrementAndGet();
                }
            });
        });
    }

    /** From Home: the Edit tab, then the tool's tile; returns the editor once its video list is in. */
    public Activity openEditTool(String tool) throws InterruptedException {
        countAppTasks();
        tap(app.getString(R.string.tab_edit));
        letTimePass(Duration.ofSeconds(1));
        tap(tool);
        return finishWork();
    }

    /** Taps the video at this place of the editor's grid and waits for what it opens. */
    public Activity pickVideo(int position) throws InterruptedException {
        letTimePass(Duration.ofMillis(100));
        RecyclerView grid = top().findViewById(R.id.rvImageAlbum);
        tap(grid.getChildAt(position).findViewById(R.id.clickable_view));
        return finishWork();
    }

    /**
     * The grid's title opens the list of folders; taps the folder, whose videos the grid then
     * shows, swiping down the list to it when it is below the rows shown.
     */
    public Activity openFolder(String folder) {
        tap(top().findViewById(R.id.view_toolbar));
        letTimePass(Duration.ofSeconds(1));
        RecyclerView folders = top().findViewById(R.id.rvFolder);
        for (int row = 0; find(folder) == null && row < folders.getAdapter().getItemCount(); row++) {
            folders.scrollToPosition(row);
            letTimePass(Duration.ofMillis(100));
        }
        return tap(folder);
    }

    /** ffprobe's view of a media file: {"format": {"duration": ...}, "streams": [...]}. */
    public static JSONObject probe(File file) throws IOException {
        return MediaTools.probe(file.getAbsolutePath());
    }

    /**
     * Lets the given time pass on the main looper's clock (timers, countdowns, delays), with the
     * sound captured over it handed to the app, then draws the screen as the display would: views
     * that move as they are drawn (a pager's scroll) get where they were going.
     */
    public Activity letTimePass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        try {
            ShadowAudioRecordStandIn.awaitCapture();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (top() != null) {
            View decor = top().getWindow().getDecorView();
            decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                    Bitmap.Config.ARGB_8888)));
        }
        return settle();
    }

    /**
     * The system's side of startService for the editor's ExportService: each intent the app sent
     * reaches onStartCommand of the one running instance, made (onCreate) when none runs; an
     * instance that stopped itself is destroyed.
     */
    private void runExportService() {
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (!intent.getComponent().getClassName().equals(ExportService.class.getName()) || !delivered.add(intent)) {
                continue;
            }
            if (exportService == null) {
                exportService = Robolectric.buildService(ExportService.class, intent).create();
            }
            exportService.withIntent(intent).startCommand(0, delivered.size());
        }
        if (exportService != null && shadowOf(exportService.get()).isStoppedBySelf()) {
            exportService.destroy();
            exportService = null;
        }
    }

    /** Presses the device's Home key: the app's screen on top goes to the background (stopped). */
    public void pressHome() {
        activities.peek().pause().stop();
    }

    /** Opens the app again from the recent apps: the screen left with pressHome comes back. */
    public Activity returnToApp() {
        activities.peek().restart().resume();
        return settle();
    }

    /**
     * The file manager the app opened (ACTION_GET_CONTENT, in a chooser or not) hands back the
     * file the user picked, as a content or file Uri.
     */
    public Activity pickFile(Uri picked) {
        Activity activity = top();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent asked = request == null ? null : Intent.ACTION_CHOOSER.equals(request.intent.getAction())
                ? request.intent.getParcelableExtra(Intent.EXTRA_INTENT) : request.intent;
        if (asked == null || !Intent.ACTION_GET_CONTENT.equals(asked.getAction())) {
            throw new IllegalStateException("no file manager was opened");
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        return settle();
    }

    /** Drags a finger across the view at half its height, from x to x (view coordinates, px). */
    public Activity drag(View view, float fromX, float toX) {
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, y, 0));
        return settle();
    }

    /** Presses the view long (a drag starts) and moves it by dx, dy before letting go. */
    public Activity longPressDrag(View view, float x, float y, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        letTimePass(Duration.ofSeconds(1));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * step / 10, y + dy * step / 10, 0));
            letTimePass(Duration.ofMillis(50));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        return letTimePass(Duration.ofSeconds(1));
    }
}
