/*
 * Base for Robolectric tests of the app. setUpDevice runs before each test and prepares the
 * application, BackendServer, a granted phone-state permission and the DeviceCaStore. The static
 * helpers let tests launch the app, pump the main looper, click, and read what is shown. Each
 * helper idles the main looper before reading, so posted work such as a fragment commit or an
 * AsyncTask result has already run.
 */
package com.solletor.barcindia.android.ekometer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import standin.BackendServer;
import standin.DeviceCaStore;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device the app runs on: the stand-in servers running, the permissions a target-22 app gets
 * when it is installed, and the device's CA store.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        BackendServer.start();
        // Granted up front, so device-id reads in the app are not refused.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DeviceCaStore.install(new File(app.getFilesDir(), "misc-user"));
    }

    /** Starts the activity that the manifest names as the launcher. */
    protected FragmentActivity startLauncher() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Takes the class from the manifest's launch intent, so tests follow whichever activity is
        // declared as launcher. setup runs it through create, start, post-create and resume.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return (FragmentActivity) Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** Runs the main looper until done holds, while background tasks and the servers work. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        // 400 rounds of idling plus a 25 ms sleep wait about ten seconds in total before failing.
        // Idling first lets results posted from other threads run before done is checked.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** Clicks a view and runs what the click posts (a dialog's buttons post theirs). */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Fragment shownFragment(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.ic_tabview_container);
    }

    /** The text of the latest custom_alert_dialog. */
    protected static String alertText() {
        // Assumes the latest dialog is the custom_alert_dialog; another dialog has no dialog_txt
        // view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_txt)).getText().toString();
    }

    /** The texts (or, when empty, the hints) of the shown text views, in layout order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Each text ends with " | ", and an empty field shows its hint in brackets. A label
            // "Hi" followed by an empty field with hint "Email" gives "Hi | [Email] | ", and an
            // empty field without a hint gives " | ".
            out.append(text.length() > 0 ? text.getText() : text.getHint() == null ? "" : "[" + text.getHint() + "]").append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
