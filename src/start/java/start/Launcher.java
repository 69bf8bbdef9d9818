/*
 * The program's start (./run TAP...): hosts the demo app in Robolectric against the stand-in server, performs the
 * taps a user would, and prints what the app logged, the toasts and the dialogs it showed. Not a test: surefire's
 * plain run leaves it out (pom), ./run calls main().
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evdelix.dalanagentsdk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * RobolectricTestRunner hosts the Android classes, native graphics make drawing into a Bitmap
 * real, and the lazy application lets run() start StubServer before the app is created.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Launcher {

    /** Log tags of the host (Robolectric's Android) rather than of the app. */
    private static final List<String> HOST_TAGS = Arrays.asList("SystemFonts", "OverlayConfig", "LifecycleMonitor",
            "WindowOnBackDispatcher");

    /**
     * Hands the taps on through a system property, since JUnit creates the test instance itself,
     * then runs run() once and exits 0 only if it passed.
     */
    public static void main(String[] args) {
        System.setProperty("taps", String.join("\n", args));
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Set before System.exit so the shutdown hook in run() can tell this exit from one the app
        // makes.
        System.setProperty("start.done", "true");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * State kept across taps: the activity under test, the last permission request answered, and
     * how many log lines, toasts and dialogs report has already printed.
     */
    private Activity activity;
    private ShadowActivity.PermissionsRequest answered;
    private int logsSeen;
    private int toastsSeen;
    private final List<Dialog> dialogsSeen = new ArrayList<>();

    @Test
    public void run() throws Exception {
        StubServer.start();
        // The application is created only now, after sdk.server is set: the manifest's, as on a device.
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent names the manifest's main activity, so no activity class is named
        // here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== start " + main.getName());
        // The app's quit ends the process (System.exit): print what it did up to there.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (System.getProperty("start.done") == null) {
                report();
                System.out.println("== the app ended the process (System.exit)");
            }
        }));
        // setup drives the activity through create, start and resume and makes it visible.
        activity = Robolectric.buildActivity(main, launch).setup().get();
        settle();
        String taps = System.getProperty("taps", "");
        // Taps run in the order given; an empty list runs none, and settle after each tap lets the
        // app react before the next.
        for (String tap : taps.isEmpty() ? new String[0] : taps.split("\n")) {
            System.out.println("== tap " + tap);
            if (!tap(tap)) {
                System.out.println("== no such tap: " + tap);
            }
            settle();
        }
        // The file named is the one screenshot wrote at the end of the last settle.
        System.out.println("== screen: target/screen.png");
    }

    private boolean tap(String name) {
        // "back" is reserved: a key down and key up pair, as a hardware key press sends.
        if (name.equals("back")) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return true;
        }
        // Dialog buttons are matched by their visible text before the activity's ids, so a label
        // equal to an id name clicks the dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View button = dialog.isShowing() ? find(dialog.getWindow().getDecorView(), name) : null;
            if (button != null) {
                return button.performClick();
            }
        }
        try {
            // The layout's buttons carry the id of the handler their android:onClick names.
            View button = activity.findViewById(R.id.class.getField(name).getInt(null));
            // performClick gives false when the view has no click listener, which is then reported
            // as no such tap.
            return button != null && button.performClick();
        } catch (ReflectiveOperationException e) {
            // No R.id field has that name.
            return false;
        }
    }

    /**
     * Depth-first search in child order; the first clickable TextView whose text equals text wins,
     * Buttons included since they extend TextView.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isClickable() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets time pass (the app's clock with the wall clock) until nothing new happens for 1.5 s, at most 30 s. */
    private void settle() throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        long quietSince = System.currentTimeMillis();
        // -1 can never equal a count, so the first pass always restarts the quiet timer.
        int seen = -1;
        // Example: an app that logs once at 0.4 s and then nothing returns at about 1.9 s; one
        // that keeps logging stops at 30 s.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1500) {
            int now = report();
            answerPermissions();
            // Advances the app's looper clock 100 ms per pass, while Thread.sleep lets real
            // threads, such as RequestManager's pool, make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            if (now != seen) {
                seen = now;
                quietSince = System.currentTimeMillis();
            }
        }
        // Runs after every settle, so the file shows the state after the last tap.
        screenshot();
    }

    /** Answers each new permission request as a user who allows it. */
    private void answerPermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The same request object stays the last one until a new request is made, so identity with
        // answered keeps each one from being answered twice.
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        System.out.println("== allow " + Arrays.toString(request.requestedPermissions));
        // Granting first makes checkSelfPermission agree with the results sent next.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // The way the system's permission screen answers: a result for the activity's permission request.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
                request.requestedPermissions).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The result carries the request's own code, so a callback waiting under that code, as in
        // PermissionTools, can find it.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, answer);
    }

    /** Prints the new log lines, toasts and dialogs; returns how many there are so far. */
    private int report() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // logsSeen keeps counting past host-tag lines, so each line is looked at once.
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem item = logs.get(logsSeen);
            if (HOST_TAGS.contains(item.tag)) {
                continue;
            }
            // Log priorities 2 to 7 map onto the letters, e.g. 3, Log.DEBUG, gives index 1 and
            // 'D'; values outside are clamped to the ends.
            System.out.println("LOG " + "VDIWEA".charAt(Math.min(5, Math.max(0, item.type - 2))) + "/" + item.tag + ": " + item.msg
                    + (item.throwable == null ? "" : " " + item.throwable));
        }
        List<Toast> toasts = shadowOf(activity.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            // The text is read from the toast's shadow field by reflection.
            System.out.println("TOAST " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs are matched by identity and printed once, with all their visible, non-empty
            // texts in tree order.
            if (!dialogsSeen.contains(dialog)) {
                dialogsSeen.add(dialog);
                List<String> texts = new ArrayList<>();
                collectTexts(dialog.getWindow().getDecorView(), texts);
                System.out.println("DIALOG " + texts);
            }
        }
        // The sum only grows, so settle treats any change as activity; host-tag lines count too.
        return logs.size() + toasts.size() + dialogsSeen.size();
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window, with the dialogs that are showing over it, into target/screen.png. */
    private void screenshot() throws Exception {
        View root = activity.getWindow().getDecorView();
        // Width 0 means the window has not been laid out, and createBitmap would reject a zero
        // size.
        if (root.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View window = dialog.getWindow().getDecorView();
            if (dialog.isShowing() && window.getWidth() > 0) {
                // 0x99000000 is black at alpha 0x99 of 0xff, about 60 percent, laid over
                // everything drawn so far, once for each showing dialog.
                canvas.drawColor(0x99000000);
                canvas.save();
                // Centres the dialog: a 400-wide window over a 1080-wide screen is shifted by
                // (1080 - 400) / 2 = 340.
                canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        // mkdirs makes target when it is absent; PNG ignores the quality value 100.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
