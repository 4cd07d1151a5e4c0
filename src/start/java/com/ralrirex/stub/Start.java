// The start command's runner (not a test: only the Maven profile "start" builds and runs it). It starts the program
// under Robolectric as a device would: the platform server stand-in on 127.0.0.1:8350 (the shipped TFZ_SERVER_URL),
// UsdkApplication (Robolectric creates it from the manifest), the splash, then the game activity the splash starts.
// The device's part is played here: it starts the activities and services the program asks for (a bound service is
// created once and bound, and the program's connection hears it), grants the permissions it asks for, and accepts the
// agreement dialog. Then it makes the calls given in -Dcalls, one after another, each after the last one's callback
// (or 8 s without one), printing the screen and the latest toast after each.
//   mvn -B -q -Pstart test -Dcalls='login;pay={"payAmount":600,...};back'
// A call is name or name=param: login, logout, pay, submitRoleInfo, switchAccount, openUserCenter, playAd, exit
// (the game's host calls), back (the back key on the top screen), click=TEXT (taps the view showing TEXT, or with
// that id name or content description, as a finger does), type=ID:TEXT (puts TEXT into the field with id name ID).
// In a call, {code} is the last code the server sent (the SMS) and {password} the password the SDK saved.
package com.ralrirex.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrirex.mobile.ui.activity.splash.TfzSplashActivity;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;
import com.ralrirex.stub.host.GameActivity;
import com.ralrirex.stub.server.PlatformServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class Start
{
    private static PlatformServer server;

    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    private final Set<Object> answeredPermissions = new HashSet<>();

    private int serviceStarts;

    private Toast shownToast;

    @BeforeClass
    public static void startServer()
    {
        server = PlatformServer.start(8350);
        System.setProperty("robolectric.bindRealServices", "true"); // bindService creates the service once and binds it
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop();
    }

    @Test
    public void start()
    {
        // The device is on Wi-Fi (Robolectric's default network has no type name) and has an id (Robolectric's has none),
        // so the account it registers on its own is ov-a1b2c3d4e5f60718.
        ReflectionHelpers.setField(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)
                .getActiveNetworkInfo(), "mTypeName", "WIFI");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "a1b2c3d4e5f60718");
        System.out.println("[Start] splash");
        activities.add(Robolectric.buildActivity(TfzSplashActivity.class).setup());
        run(0, 8000, "InitSuccess");
        screen();
        String calls = System.getProperty("calls", "");
        for (String call : calls.isEmpty() ? new String[0] : calls.split(";"))
        {
            String name = call.contains("=") ? call.substring(0, call.indexOf('=')) : call;
            String param = (call.contains("=") ? call.substring(call.indexOf('=') + 1) : "")
                    .replace("{code}", String.valueOf(server.lastCode()))
                    .replace("{password}", SpHelperUtil.getInstance(RuntimeEnvironment.getApplication()).get("last_password", ""));
            System.out.println("[Start] call " + name + (param.isEmpty() ? "" : " " + param));
            long tap = System.currentTimeMillis() + 1100; // as a user taps: the SDK drops a login or pay tap within a second of the last one
            while (System.currentTimeMillis() < tap)
            {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                device();
                sleep();
            }
            Activity top = top();
            int before = GameActivity.received.size();
            if (name.equals("click"))
            {
                View view = shown(param);
                System.out.println(view == null ? "[Start] nothing shows \"" + param + "\"" : "[Start] clicked " + param);
                if (view != null)
                {
                    tap(view);
                }
            }
            else if (name.equals("type"))
            {
                View field = shown(param.substring(0, param.indexOf(':')));
                System.out.println(field instanceof TextView ? "[Start] typed into " + param : "[Start] no field " + param);
                if (field instanceof TextView)
                {
                    ((TextView) field).setText(param.substring(param.indexOf(':') + 1));
                }
            }
            else if (name.equals("back") && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
            {
                ShadowDialog.getLatestDialog().onBackPressed();
            }
            else if (name.equals("back") && !(top instanceof GameActivity))
            {
                top.onBackPressed();
            }
            else
            {
                game().call(name, param);
            }
            if (!name.equals("type"))
            {
                run(before, 8000, null);
            }
            screen();
        }
    }

    /** Runs the program (main looper, HTTP tasks, the device's part) until a new callback (code, or any if null) or the time is up. */
    private void run(int before, long millis, String code)
    {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            device();
            for (int i = before; i < GameActivity.received.size(); i++)
            {
                if (code == null || GameActivity.received.get(i).startsWith(code + " "))
                {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                    device();
                    return;
                }
            }
            sleep();
        }
        System.out.println("[Start] no " + (code == null ? "callback" : code) + " within " + millis / 1000 + " s");
    }

    /** The device's part: activities and services asked for, permission requests, the agreement dialog, finished activities. */
    private void device()
    {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
        {
            Class<?> cls = intent.getComponent() == null ? null : load(intent.getComponent().getClassName());
            if (cls != null && Activity.class.isAssignableFrom(cls))
            {
                System.out.println("[Start] activity " + cls.getSimpleName());
                activities.get(activities.size() - 1).pause();
                activities.add(Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup());
            }
            else if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()))
            {
                System.out.println("[Start] the device would open " + intent + " " + intent.getData());
            }
        }
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
        {
            Class<?> cls = load(intent.getComponent().getClassName());
            boolean bound = bound(intent);
            System.out.println("[Start] " + (bound ? "bound " : "service ") + cls.getSimpleName());
            if (!bound)
            {
                Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, ++serviceStarts);
            }
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities))
        {
            ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
            if (request != null && answeredPermissions.add(request))
            {
                System.out.println("[Start] allowed " + Arrays.toString(request.requestedPermissions));
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            if (controller.get().isFinishing() && activities.size() > 1)
            {
                boolean wasTop = controller.get() == top();
                activities.remove(controller);
                (wasTop ? controller.pause() : controller).stop().destroy();
                if (wasTop)
                {
                    activities.get(activities.size() - 1).resume();
                }
                System.out.println("[Start] finished " + controller.get().getClass().getSimpleName());
            }
        }
        for (View root : roots())
        {
            View agree = find(root, "agree_cb");
            if (agree instanceof CheckBox && agree.isShown() && !((CheckBox) agree).isChecked())
            {
                ((CheckBox) agree).setChecked(true);
                find(root, "agree_tv").performClick();
                System.out.println("[Start] accepted the agreement");
            }
        }
    }

    /** Prints the top activity, the texts of each window on screen and a toast shown since the last call. */
    private void screen()
    {
        System.out.println("[Screen] activity " + top().getClass().getSimpleName());
        for (View root : roots())
        {
            List<String> texts = new ArrayList<>();
            texts(root, texts, true);
            System.out.println("[Screen] " + root.getClass().getSimpleName() + ": " + String.join(" | ", texts));
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != shownToast)
        {
            shownToast = toast;
            String text = ShadowToast.getTextOfLatestToast();
            if (toast.getView() != null)
            {
                List<String> texts = new ArrayList<>();
                texts(toast.getView(), texts, false);
                text = String.join(" | ", texts);
            }
            System.out.println("[Screen] toast: " + text);
        }
    }

    /** The texts and content descriptions of the visible views (on screen, unless shownOnly is false: a toast's). */
    private static void texts(View view, List<String> out, boolean shownOnly)
    {
        if (shownOnly ? !view.isShown() : view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            out.add((view instanceof CheckBox ? (((CheckBox) view).isChecked() ? "[x] " : "[ ] ") : "")
                    + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view.getContentDescription() != null && view.getContentDescription().length() > 0)
        {
            out.add(view.getContentDescription().toString());
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                texts(((ViewGroup) view).getChildAt(i), out, shownOnly);
            }
        }
    }

    /** The shown view with this text, id name or content description, in the top window that has one, or null. */
    private static View shown(String what)
    {
        View view = null;
        for (int i = roots().size() - 1; i >= 0 && view == null; i--)
        {
            view = find(roots().get(i), what);
        }
        return view;
    }

    /** Taps a view as a finger does: the nearest clickable view under it gets the click, a list's item the item click. */
    private static void tap(View view)
    {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
        {
            if (v.isClickable())
            {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView)
            {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    /** Whether the program bound this service (then Robolectric has created and bound it, and told the connection). */
    private static boolean bound(Intent intent)
    {
        Object services = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
        return ReflectionHelpers.<Map<?, ?>>getField(services, "records").containsKey(intent.getComponent());
    }

    /** The shown view whose text, id name or content description is the given one, or null. */
    private static View find(View view, String what)
    {
        if (!view.isShown())
        {
            return null;
        }
        String id = null;
        try
        {
            id = view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        }
        catch (RuntimeException noName)
        {
            // a view without an id, or with a generated one
        }
        if (what.equals(id) || view instanceof TextView && what.contentEquals(((TextView) view).getText())
                || view.getContentDescription() != null && what.contentEquals(view.getContentDescription()))
        {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            View found = find(((ViewGroup) view).getChildAt(i), what);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** The windows on screen, bottom first: activities, dialogs, pop-ups. */
    private static List<View> roots()
    {
        return new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
    }

    private Activity top()
    {
        return activities.get(activities.size() - 1).get();
    }

    private GameActivity game()
    {
        for (ActivityController<? extends Activity> controller : activities)
        {
            if (controller.get() instanceof GameActivity)
            {
                return (GameActivity) controller.get();
            }
        }
        throw new IllegalStateException("the game activity has not started");
    }

    private static Class<?> load(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            return null;
        }
    }

    private static void sleep()
    {
        try
        {
            Thread.sleep(20);
        }
        catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }
    }
}
