/*
 * Drives SDK initialisation from GameActivity against the test server. It covers a plain start, a
 * forced update whose dialog downloads an APK and hands it to the installer through a content URI,
 * an update listed for other devices that lets init finish, and config requests that keep failing
 * on the main address until the backup address is adopted and stored. The download test plays the
 * system's part by hand: it grants the permissions and starts the service.
 */
package com.ralrirex.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrirex.mobile.config.UrlConstant;
import com.ralrirex.mobile.service.DownloadApkService;
import com.ralrirex.mobile.ui.update.DownloadApkTask;
import com.ralrirex.mobile.utils.sp.SpHelperUtil;
import com.ralrirex.stub.JobTest;
import com.ralrirex.stub.host.GameActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class InitJobTest extends JobTest
{
    @Test
    public void initReachesTheGame()
    {
        startGame();
    }

    @Test
    public void updateDialogDownloadsTheApkAndInstallsItThroughTheFileProvider() throws Exception
    {
        // With update_switch set to -1, init stops at the update dialog that the following lines
        // check.
        server.config().addProperty("update_switch", "-1");
        AlertDialog dialog = updateDialog();
        assertEquals("New version available", shadowOf(dialog).getTitle().toString());
        assertEquals("A new version is ready.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // the user allows storage, the system starts the download service
        Application app = RuntimeEnvironment.getApplication();
        await("storage permission request", () -> shadowOf(game).getLastRequestedPermission() != null);
        String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // Request code 2 and two granted results stand in for the user's answer, passed straight
        // to the activity's handler because the framework does not deliver them here.
        game.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Drops any activity already started from the queue, so the later wait reacts only to the
        // install intent.
        shadowOf(game).getNextStartedActivity();
        // Robolectric does not run a started service by itself, so the service intent the SDK
        // asked for is built and started here.
        Robolectric.buildService(DownloadApkService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        await("install intent", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("tfz_replace_package_name.fileProvider", install.getData().getAuthority());
        // Without the read grant the installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream apk = game.getContentResolver().openInputStream(install.getData()))
        {
            assertTrue(new String(apk.readAllBytes(), StandardCharsets.UTF_8).startsWith("stand-in update package"));
        }
        // The readouts show the download's final state: the full size on both sides of the slash
        // and a progress of 100.
        assertEquals("Downloading 0.02MB / 0.02MB", ((TextView) onScreen("update_schedule_tv")).getText().toString());
        assertEquals(100, ((ProgressBar) onScreen("update_schedule_pg")).getProgress());

        // a part file left, and a server that ignores the range and answers the whole file
        File apk = new File(Environment.getExternalStorageDirectory(), "Android/data/" + game.getPackageName() + "/Tfz/update_0.apk");
        // There are four bytes on disk already. Because the reply below is a full 200 rather than
        // a partial one, the download has to replace them, not append to them, which the last
        // assertion checks.
        Files.write(apk.toPath(), "part".getBytes());
        HttpServer whole = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        whole.createContext("/", ex -> {
            // The declared length, 23, is the byte count of the body written on the next line.
            ex.sendResponseHeaders(200, 23);
            ex.getResponseBody().write("stand-in update package".getBytes());
            ex.close();
        });
        whole.start();
        // The task is run directly against the port the system chose for this second server.
        new DownloadApkTask().execute("http://127.0.0.1:" + whole.getAddress().getPort() + "/update.apk");
        await("install intent", () -> shadowOf(game).peekNextStartedActivity() != null);
        whole.stop(0);
        assertEquals("stand-in update package", new String(Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void updateForOtherDevicesStillFinishesInit()
    {
        server.config().addProperty("update_switch", "-1");
        server.config().addProperty("update_imei", "000000|111111"); // not this device: no update, init goes on
        updateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitCallback("InitSuccess");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void failedConfigIsRetriedThenTheBackupAddressIsUsed() throws Exception
    {
        // the main address accepts connections and closes them unanswered
        AtomicInteger attempts = new AtomicInteger();
        // Port 0 lets the system choose a free port, and a backlog of 50 keeps connection attempts
        // queued until the accept loop takes them.
        try (ServerSocket dead = new ServerSocket(0, 50, InetAddress.getLoopbackAddress()))
        {
            new Thread(() -> {
                // Each accepted connection is counted and then closed by try-with-resources
                // without a reply. The loop ends when closing the server socket at the end of the
                // outer try makes accept throw.
                while (true)
                {
                    try (Socket socket = dead.accept())
                    {
                        attempts.incrementAndGet();
                    }
                    catch (IOException closed)
                    {
                        return;
                    }
                }
            }).start();
            // Pointing the main address at this socket before the start makes every config request
            // there fail.
            UrlConstant.url = "http://127.0.0.1:" + dead.getLocalPort() + "/";
            startGame();
        }
        // At least three connections show that the config request was retried on the main address
        // before the switch.
        assertTrue("config requests to the main address: " + attempts, attempts.get() >= 3);
        assertEquals(server.url(), UrlConstant.url);
        // The switch is also persisted: base_url in the shared settings now holds the backup
        // address.
        assertEquals(server.url(), SpHelperUtil.getInstance(game).get("base_url", ""));
    }

    /** Starts the game on a network that has a type name (Robolectric's default has none) and waits for the update dialog. */
    private AlertDialog updateDialog()
    {
        // The type name is written by reflection into the active NetworkInfo, which has no public
        // setter for it.
        ReflectionHelpers.setField(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)
                .getActiveNetworkInfo(), "mTypeName", "WIFI");
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        // The dialog shows up asynchronously, so the test polls for the latest alert dialog
        // instead of reading it right after setup.
        await("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The view with this id name in any window on screen (activities, dialogs, pop-ups). */
    private static View onScreen(String idName)
    {
        // The id is looked up by name in the com.ralrirex.mobile package's resources, so the name
        // must be declared there.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.ralrirex.mobile");
        // WindowManagerGlobal's private list of root views covers every attached window, dialogs
        // and pop-ups included, which the activity's own findViewById would miss.
        for (View root : ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"))
        {
            View view = root.findViewById(id);
            // Only a shown view counts, so a hidden match in another window is skipped.
            if (view != null && view.isShown())
            {
                return view;
            }
        }
        throw new AssertionError("no " + idName + " on screen");
    }
}
