/*
 * Walks one launch from the command line. System properties pick the activity, its extras, the
 * keys and the offered upgrade version. After setup the main looper is turned and the keys are
 * pressed. Every started intent is then printed from both queues. Each attached window is found by
 * reflection, its visible texts are printed, and its view is drawn centred on one black bitmap,
 * which is written as a PNG.
 */
package com.netease.android.cloudgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StandIn;
import stubs.server.StubServer;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): Robolectric, as the host, creates the Application named in the manifest, starts the
 * launcher activity or the activity named by -Dactivity (with -Dextras=KEY=VALUE,KEY=VALUE as string extras), runs the
 * main looper (pressing the keys of -Dkeys=DPAD_CENTER,BACK in turn), prints the texts on screen and writes target/screen.png;
 * -Dupgrade=N makes the stand-in offer version N for the upgrade check. Only run on its own (-Dtest=ProgramStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class ProgramStart {

    /** The app's servers are the stand-in of stubs/server on this machine. */
    @ClassRule
    public static final StandIn standIn = new StandIn();

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StandIn.sign();
        // Long.getLong reads the system property "upgrade", giving 0 when it is absent or
        // unparsable.
        StubServer.setUpgradeVersion(Long.getLong("upgrade", 0));
        System.out.println("application: " + app.getClass().getName());
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            // A leading dot gets the package in the string put in front, so ".MainActivity" names
            // that package's MainActivity. Any other value is taken as a full class name.
            intent = new Intent(Intent.ACTION_VIEW).setClassName(app, name.startsWith(".") ? "com.netease.android.cloudgame" + name : name);
        }
        // An empty property splits to one empty string, which has no '=' and is skipped. eq > 0
        // also skips "=x". Only the first '=' splits, so "a=b=c" gives key a with value "b=c".
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("activity: " + cls.getName());
        // A TV is not in touch mode: a window's first focusable view takes the focus, as the remote needs.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        StandIn.idleTurns(60);
        for (String key : System.getProperty("keys", "").split(",")) {
            if (!key.isEmpty()) {
                // Each name is joined to KEYCODE_, so BACK becomes KEYCODE_BACK.
                StandIn.press(activity, KeyEvent.keyCodeFromString("KEYCODE_" + key));
            }
        }
        // Activities started by the activity, then by the application's context (with a new task).
        Intent next;
        // The activity's queue is drained first, then the application's. The loop stops only when
        // both are empty.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null
                || (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("started: " + next.getComponent() + " " + next.getExtras());
        }
        List<View> roots = rootViews();
        View decor = activity.getWindow().getDecorView();
        // The bitmap is at least 1×1, because creating a bitmap with a zero side throws when the
        // decor has not been laid out.
        Bitmap shot = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawColor(Color.BLACK);
        for (View root : roots) {
            System.out.println("window: " + root.getClass().getSimpleName() + (root == decor ? " (activity)" : ""));
            printTexts(root, "  ");
            canvas.save();
            // Each window is centred: on a 960×540 shot, a 400×200 dialog is translated by (280,
            // 170).
            canvas.translate((shot.getWidth() - root.getWidth()) / 2f, (shot.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        // The target directory must already exist, or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    @SuppressWarnings("unchecked")
    private static List<View> rootViews() throws Exception {
        // WindowManagerGlobal and its mViews field are hidden platform code, reached by
        // reflection. The list holds the root view of every attached window and is copied before
        // use.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(instance));
    }

    /**
     * Returns at any view that is not VISIBLE, so INVISIBLE and GONE subtrees print nothing. The
     * indent is the same at every depth.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
