/*
 * Drives MainActivity under Robolectric to check two flows: the phone-state permission request
 * started by checkPhonePermission_, and hgi2 links handed to the running activity. Each test
 * builds a fresh activity. It then reads the outcome from three places: the shadow's last
 * permission request, the newest AlertDialog, and the log entries that
 * UnityPlayer.UnitySendMessage writes under its tag.
 */
package com.galnetra.hunterwhj.activity;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import jp.co.gallator.bsplugin.SystemInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String[] PHONE = {READ_PHONE_STATE};
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * The tests show how the strings are used. The first message goes in the rationale dialog
     * before the request. After a denial, the second appears while a rationale is still due, and
     * the third once it is not.
     */
    private boolean check() {
        return MainActivity.checkPhonePermission_("title", "msg1", "msg2", "msg3");
    }

    private void rationale(boolean due) {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, due);
    }

    /**
     * Idles the main looper first so that a dialog posted to it is shown before being read.
     * Returns null when no dialog has appeared.
     */
    private String shownMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /**
     * Joins every message sent to the game in order. An empty string therefore means
     * UnitySendMessage was never called.
     */
    private String sent() {
        StringBuilder messages = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.append(item.msg);
        }
        return messages.toString();
    }

    @Test
    public void launcherStartsMainActivityAsTheCurrentActivity() {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertSame(activity, UnityPlayer.currentActivity);
    }

    @Test
    public void grantedPermissionRequestsNothing() {
        shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE);
        // With the permission already held, the check returns false and makes no request.
        assertFalse(check());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void missingPermissionIsRequestedWithCode1000() {
        assertTrue(check());
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1000, request.requestCode);
        assertEquals(READ_PHONE_STATE, request.requestedPermissions[0]);
        // When no rationale is due, the request is made at once and no dialog appears.
        assertNull(shownMessage());
    }

    @Test
    public void rationaleDialogShowsMessage1EvenAfterRecreateAndItsOkRequestsAgain() {
        rationale(true);
        assertTrue(check());
        assertEquals("msg1", shownMessage());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // The rationale dialog must still show the first message after the activity is recreated.
        // Pressing its positive button must then request again with code 1000 from the new
        // activity.
        activity = controller.recreate().get();
        assertEquals("msg1", shownMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void grantIsSentToTheGame() {
        check();
        activity.onRequestPermissionsResult(1000, PHONE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("_sys.recvPermissionResult(PhonePermission_GRANTED)", sent());
        assertNull(shownMessage());
    }

    @Test
    public void denialShowsMessage2WhileRationaleIsDueElseMessage3() {
        check();
        // Both an explicit denial and an empty results array count as a denial.
        for (int[] results : new int[][] {{PackageManager.PERMISSION_DENIED}, {}}) {
            rationale(true);
            activity.onRequestPermissionsResult(1000, PHONE, results);
            assertEquals("msg2", shownMessage());
            rationale(false);
            activity.onRequestPermissionsResult(1000, PHONE, results);
            assertEquals("msg3", shownMessage());
        }
        // A denial never reaches the game; only a grant is sent.
        assertEquals("", sent());
    }

    @Test
    public void otherRequestCodeSendsNothing() {
        check();
        // Results under any request code other than 1000 are ignored.
        activity.onRequestPermissionsResult(7, PHONE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("", sent());
        assertNull(shownMessage());
    }

    @Test
    public void hgi2LinkReachesTheRunningGame() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hgi2://event/open?id=42&from=mail"));
        assertEquals(MainActivity.class.getName(),
                activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        controller.newIntent(link);
        assertEquals("_sys.recvCustomUrl(hgi2://event/open?id=42&from=mail)", sent());
        // The new link replaces the activity's intent, which is where the link getters read from.
        assertSame(link, activity.getIntent());

        // Modes 0 to 3 return the whole link, its scheme, its host and its query string.
        assertEquals("hgi2://event/open?id=42&from=mail", SystemInfo.getURLSchemeURI_(0));
        assertEquals("hgi2", SystemInfo.getURLSchemeURI_(1));
        assertEquals("event", SystemInfo.getURLSchemeURI_(2));
        assertEquals("id=42&from=mail", SystemInfo.getURLSchemeURI_(3));
        assertEquals("mail", SystemInfo.getURLSchemeParam_("from"));
        // A key missing from a present link gives null. With no view intent at all, the getters
        // give empty strings instead.
        assertNull(SystemInfo.getURLSchemeParam_("absent"));
    }

    @Test
    public void otherSchemeSendsNothing() {
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/?id=1")));
        assertEquals("", sent());
    }

    @Test
    public void linkIsEmptyWithoutViewIntent() {
        assertEquals("", SystemInfo.getURLSchemeURI_(0));
        assertEquals("", SystemInfo.getURLSchemeParam_("id"));
    }
}
