// The host's part of a start under Robolectric (an example run, not a test): it starts the app as a user does,
// or opens the screen that an intent given on the command line names, then prints the resumed screen and its
// view tree and writes a PNG of it under target/.
package com.ixvotec.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Run: mvn -q test -Dtest=StartApp [-Dstart.component=CLASS] [-Dstart.action=A] [-Dstart.data=URI]
 * [-Dextra.KEY=VALUE ...] (true/false become booleans, whole numbers ints, anything else a string).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        String component = System.getProperty("start.component");
        Activity resumed = component == null || component.isEmpty() ? launch(app) : open(app, component);
        ShadowLooper.idleMainLooper();
        System.out.println("resumed activity: " + resumed.getClass().getName() + " (finishing=" + resumed.isFinishing() + ")");
        printTree(resumed.getWindow().getDecorView(), "  ");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("showing dialog:");
            printTree(dialog.getWindow().getDecorView(), "  ");
        }
        writePng(resumed);
    }

    /** The LAUNCHER activity, its consent dialog agreed to and its permissions granted, then the game screen. */
    private static Activity launch(Application app) throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher: " + launcher.getComponent().getClassName());
        Activity first = Robolectric.buildActivity(activityClass(launcher.getComponent().getClassName()), launcher)
                .setup().get();
        ShadowLooper.idleMainLooper();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        if (consent != null && consent.isShowing()) {
            System.out.println("consent dialog shown: agreeing");
            consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        if (request != null) {
            System.out.println("permissions asked: " + String.join(", ", request.requestedPermissions) + ": granting");
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            first.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            ShadowLooper.idleMainLooper();
        }
        Intent next = shadowOf(first).getNextStartedActivity();
        if (next == null) {
            return first;
        }
        System.out.println("started: " + next.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass(next.getComponent().getClassName()), next).setup().get();
    }

    /** The screen the command line's intent names. */
    private static Activity open(Application app, String component) throws Exception {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(app.getPackageName(), component));
        if (System.getProperty("start.action") != null) {
            intent.setAction(System.getProperty("start.action"));
        }
        if (System.getProperty("start.data") != null) {
            intent.setData(Uri.parse(System.getProperty("start.data")));
        }
        for (Map.Entry<Object, Object> e : System.getProperties().entrySet()) {
            String key = e.getKey().toString();
            if (key.startsWith("extra.")) {
                String value = e.getValue().toString();
                if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(key.substring(6), Boolean.parseBoolean(value));
                } else if (value.matches("-?\\d{1,9}")) {
                    intent.putExtra(key.substring(6), Integer.parseInt(value));
                } else {
                    intent.putExtra(key.substring(6), value);
                }
            }
        }
        System.out.println("opening: " + intent + " " + intent.getExtras());
        return Robolectric.buildActivity(activityClass(component), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(name);
    }

    private static void printTree(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String id = view.getId() > 0 && view.getResources() != null ? " #" + idName(view) : "";
        System.out.println(indent + view.getClass().getName() + id + text
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTree(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return String.valueOf(view.getId());
        }
    }

    private static void writePng(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target", "start-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screen written to " + out.getAbsolutePath());
    }
}
