/*
 * The start: Robolectric is the Android host that launches MainActivity with an hgi2:// link, and
 * this class does the part of the game's C# scripts, which can't be had: it makes their plug-in
 * calls and prints what each returns, with Android's log on standard output.
 * Not part of the test run; run it with: mvn -q test -Dtest=GameExample
 */
package com.galnetra.hunterwhj;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.MV.NativeLog.NativeLog;
import com.galnetra.hunterwhj.activity.MainActivity;
import com.unity3d.player.UnityPlayer;

import jp.co.gallator.bsplugin.SystemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() {
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("hgi2://start/stage?id=7"))).setup();
        show("currentActivity", UnityPlayer.currentActivity);
        show("getURLSchemeURI_(0)", SystemInfo.getURLSchemeURI_(0));

        game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("hgi2://event/open?id=42&from=mail")));
        for (int mode = 0; mode <= 3; mode++) {
            show("getURLSchemeURI_(" + mode + ")", SystemInfo.getURLSchemeURI_(mode));
        }
        show("getURLSchemeParam_(\"from\")", SystemInfo.getURLSchemeParam_("from"));

        show("checkPhonePermission_", MainActivity.checkPhonePermission_("Phone",
                "The game reads the phone state to keep your data.", "Please allow it.", "Allow it in Settings."));
        // What Android hands back once the player allows the request.
        game.get().onRequestPermissionsResult(1000, new String[] {android.Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_GRANTED});

        SystemInfo.showToast("Hello from the game");
        show("showToast shows", ShadowToast.getTextOfLatestToast());
        show("GetVersionCode_", SystemInfo.GetVersionCode_());
        show("GetVersionName_", SystemInfo.GetVersionName_());
        show("GetDeviceSystemVersion_", SystemInfo.GetDeviceSystemVersion_());
        show("GetDeviceModel_", SystemInfo.GetDeviceModel_());
        show("GetDeviceIdentifierForVendor_", SystemInfo.GetDeviceIdentifierForVendor_());
        show("GetDeviceSerial_", SystemInfo.GetDeviceSerial_());
        show("HasDeviceSim_", SystemInfo.HasDeviceSim_());
        show("GetSimICCID_", SystemInfo.GetSimICCID_());
        show("GetSimIMSI_", SystemInfo.GetSimIMSI_());
        show("GetWifiMAC_", SystemInfo.GetWifiMAC_());
        show("GetBackupId_(true)", SystemInfo.GetBackupId_(true));
        show("IsRoot_", SystemInfo.IsRoot_());

        NativeLog.setTag("Game");
        show("nPrint", NativeLog.nPrint("stage 7 loaded"));
        show("nPrintW", NativeLog.nPrintW("low battery"));
        show("nPrintE", NativeLog.nPrintE("save failed"));
        show("nPrintD", NativeLog.nPrintD("not logged"));
        show("nPrintM", NativeLog.nPrintM(game.get(), "mem"));
    }

    private static void show(String call, Object result) {
        System.out.println(call + " -> " + result);
    }
}
