// The host's part of a start under Robolectric (an example run, not a test): it starts the app as a user does,
// or opens the screen that an intent given on the command line names, then prints the resumed screen and its
// view tree and writes a PNG of it under target/.
package com.ixvotec.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ijinshan.cloudconfig.deepcloudconfig.CloudConfig;
import com.ixvotec.standin.LocalServer;
import com.ixvotec.util.NativeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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
 * Host options: -Dstart.serve=DIR serves DIR on 127.0.0.1, opens the https addresses fixed in the code on it and
 * puts its address for "{server}" in every system property; -Dstart.cloudconfig=FILE is the cloud config the app
 * has pulled; -Dstart.call=name(args) is an engine call to NativeUtil once the screen is up, and the screen it
 * opens is the one shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        serve();
        bindServices(app);
        if (System.getProperty("start.cloudconfig") != null) {
            Files.copy(new File(System.getProperty("start.cloudconfig")).toPath(),
                    new File(app.getFilesDir(), "cloudconfig.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
            CloudConfig.getInstance().reloadData();
        }
        String component = System.getProperty("start.component");
        Activity resumed = component == null || component.isEmpty() ? launch(app) : open(app, component);
        ShadowLooper.idleMainLooper();
        if (System.getProperty("start.call") != null) {
            resumed = engineCall(app, resumed, System.getProperty("start.call"));
        }
        System.out.println("resumed activity: " + resumed.getClass().getName() + " (finishing=" + resumed.isFinishing() + ")");
        printTree(resumed.getWindow().getDecorView(), "  ");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("showing dialog:");
            printTree(dialog.getWindow().getDecorView(), "  ");
        }
        writePng(resumed);
    }

    private static void serve() throws Exception {
        if (System.getProperty("start.serve") == null) {
            return;
        }
        LocalServer server = new LocalServer(new File(System.getProperty("start.serve")));
        server.start();
        String base = server.url("");
        LocalServer.routeHttpsTo(base);
        for (String key : System.getProperties().stringPropertyNames()) {
            System.setProperty(key, System.getProperty(key).replace("{server}/", base).replace("{server}", base));
        }
        System.out.println("serving " + System.getProperty("start.serve") + " at " + base);
    }

    /** The system binds an app's own services: each service of the manifest that gives a binder. */
    private static void bindServices(Application app) throws Exception {
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_SERVICES).services) {
            Class<? extends Service> cls = Class.forName(info.name).asSubclass(Service.class);
            IBinder binder = Robolectric.buildService(cls).create().get().onBind(new Intent(app, cls));
            if (binder != null) {
                shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), binder);
            }
        }
    }

    /** Calls NativeUtil.name(args) as the engine does, then shows the screen the call opened, if any. */
    private static Activity engineCall(Application app, Activity current, String call) throws Exception {
        String name = call.substring(0, call.indexOf('('));
        String inner = call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')).trim();
        String[] args = inner.isEmpty() ? new String[0] : inner.split(",");
        for (Method m : NativeUtil.class.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> type = m.getParameterTypes()[i];
                    String a = args[i].trim();
                    values[i] = type == int.class ? Integer.valueOf(a) : type == boolean.class ? Boolean.valueOf(a) : a;
                }
                System.out.println("engine -> NativeUtil." + call);
                m.invoke(null, values);
                break;
            }
        }
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(current).getNextStartedActivity();
            }
            if (next != null && next.getComponent() == null) {
                System.out.println("started outside the app: " + next);
                next = null;
            }
            Thread.sleep(30);
        }
        if (next == null) {
            return current;
        }
        System.out.println("started: " + next.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(activityClass(next.getComponent().getClassName()), next)
                .setup().get();
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        return opened;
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
