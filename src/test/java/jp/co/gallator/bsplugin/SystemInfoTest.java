/*
 * Checks the device and app values SystemInfo hands to the game, each read from a Robolectric
 * shadow primed in start or in the test itself. Every test runs on a launched MainActivity with
 * the phone-state permission granted, ANDROID_ID set to "a1d" and Build.SERIAL set to "SER1". The
 * two helpers set the Wi-Fi MAC and the SIM state and numbers that the later assertions expect
 * back.
 */
package jp.co.gallator.bsplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.galnetra.hunterwhj.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoTest {
    private MainActivity activity;
    private ShadowTelephonyManager sim;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        sim = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1d");
        // Build.SERIAL is a static final field, so it can only be replaced through reflection.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "SER1");
    }

    private void mac(String address) {
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setMacAddress(address);
    }

    private void sim(int state, String iccid, String imsi) {
        sim.setSimState(state);
        sim.setSimSerialNumber(iccid);
        sim.setSubscriberId(imsi);
    }

    @Test
    public void toastShowsFromAnyThread() throws InterruptedException {
        // showToast is called from a worker thread. The main looper is then idled so that any
        // toast posted there is shown before the text is read.
        Thread game = new Thread(() -> SystemInfo.showToast("hello"));
        game.start();
        game.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionComesFromTheManifest() {
        // The expected values are the version code and name declared for the app.
        assertEquals(1, SystemInfo.GetVersionCode_());
        assertEquals("1.0.0", SystemInfo.GetVersionName_());
    }

    @Test
    public void deviceValues() {
        ShadowBuild.setVersionRelease("14");
        ShadowBuild.setModel("Pixel");
        assertEquals("14", SystemInfo.GetDeviceSystemVersion_());
        assertEquals("Pixel", SystemInfo.GetDeviceModel_());
        assertEquals("a1d", SystemInfo.GetDeviceIdentifierForVendor_());
        assertEquals("SER1", SystemInfo.GetDeviceSerial_());
    }

    @Test
    public void lockedSimsCountAsPresent() {
        // Each of these states, including the PIN, PUK and network-locked ones, must count as a
        // SIM being present. Only SIM_STATE_ABSENT gives false.
        for (int state : new int[] {TelephonyManager.SIM_STATE_READY, TelephonyManager.SIM_STATE_PIN_REQUIRED,
                TelephonyManager.SIM_STATE_PUK_REQUIRED, TelephonyManager.SIM_STATE_NETWORK_LOCKED}) {
            sim.setSimState(state);
            assertTrue(SystemInfo.HasDeviceSim_());
        }
        sim.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(SystemInfo.HasDeviceSim_());
    }

    @Test
    public void simNumbersAreEmptyWithoutSimOrValue() {
        sim(TelephonyManager.SIM_STATE_READY, "8981", "4401");
        assertEquals("8981", SystemInfo.GetSimICCID_());
        assertEquals("4401", SystemInfo.GetSimIMSI_());
        // With no SIM present, the numbers come back empty even though the shadow still holds
        // them. Null numbers also come back as empty strings.
        sim(TelephonyManager.SIM_STATE_ABSENT, "8981", "4401");
        assertEquals("", SystemInfo.GetSimICCID_());
        assertEquals("", SystemInfo.GetSimIMSI_());
        sim(TelephonyManager.SIM_STATE_READY, null, null);
        assertEquals("", SystemInfo.GetSimICCID_());
        assertEquals("", SystemInfo.GetSimIMSI_());
    }

    @Test
    public void wifiMac() {
        mac("aa:bb:cc:dd:ee:ff");
        assertEquals("aa:bb:cc:dd:ee:ff", SystemInfo.GetWifiMAC_());
    }

    @Test
    public void backupIdFallsFromSimToMacToSerial() {
        sim(TelephonyManager.SIM_STATE_READY, "8981", "4401");
        mac("aa:bb:cc:dd:ee:ff");
        // With true, the id is ICCID + IMSI, so "8981" + "4401" gives "89814401". With false, it
        // is the MAC followed by ANDROID_ID.
        assertEquals("89814401", SystemInfo.GetBackupId_(true));
        assertEquals("aa:bb:cc:dd:ee:ffa1d", SystemInfo.GetBackupId_(false));
        mac("02:00:00:00:00:00");
        // When the MAC is "02:00:00:00:00:00", the id falls back to the serial followed by
        // ANDROID_ID, giving "SER1a1d".
        assertEquals("SER1a1d", SystemInfo.GetBackupId_(false));
    }

    @Test
    public void suPackageMeansRoot() {
        PackageInfo su = new PackageInfo();
        // Installing a package under this name alone is enough for IsRoot_ to return true.
        su.packageName = "com.noshufou.android.su";
        shadowOf(activity.getPackageManager()).installPackage(su);
        assertTrue(SystemInfo.IsRoot_());
    }
}
