/*
 * Static helpers that read app and device facts through UnityPlayer.currentActivity, which must be
 * set before any call that uses it. They cover version code and name, OS release and model,
 * ANDROID_ID, SIM state and numbers, Wi-Fi MAC, serial, a two-step root check, and parts of the
 * VIEW intent that started the current activity. GetBackupId_ chains several of them into one
 * identifier: SIM numbers first, then Wi-Fi MAC, then serial, each of the last two followed by
 * ANDROID_ID.
 */
package jp.co.gallator.bsplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;

public class SystemInfo
{
	public static void showToast(final String message)
	{
		final Activity activity = UnityPlayer.currentActivity; // currentActivityを取得する

		// Toasts must be built on the UI thread, so the work is posted through runOnUiThread;
		// activity and message are final so the Runnable can capture them.
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public static final int GetVersionCode_()
	{
		// バージョン
		int versionCode = 0;
		
		try
		{
			Activity activity = UnityPlayer.currentActivity;
			PackageInfo packageInfo;
			packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		// Returns 0 when the lookup of this app's own package fails.
		return versionCode;
	}
	
	public static final String GetVersionName_()
	{
		// バージョン
		String versionName = "";
		try
		{
			Activity activity = UnityPlayer.currentActivity;
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			versionName = packageInfo.versionName;// 1.0.0 など
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		// Empty string when the package lookup fails.
		return versionName;
	}
	
	public static final String GetDeviceSystemVersion_()
	{
		return Build.VERSION.RELEASE;
	}
	
	public static final String GetDeviceModel_()
	{
		return Build.MODEL;
	}
	
	public static final String GetDeviceIdentifierForVendor_()
	{
		// UDID相当
		Activity activity = UnityPlayer.currentActivity;
		// GetBackupId_ appends this value to both its Wi-Fi and serial fallbacks.
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	public static boolean HasDeviceSim_()
	{
		TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = tm.getSimState();
		// A SIM counts as present when it is ready or locked by PIN, PUK or network; absent,
		// unknown and any other state give false.
		return simState == TelephonyManager.SIM_STATE_PIN_REQUIRED || simState == TelephonyManager.SIM_STATE_PUK_REQUIRED || simState == TelephonyManager.SIM_STATE_NETWORK_LOCKED || simState == TelephonyManager.SIM_STATE_READY;
	}

	/*
	バックアップ用のIDを取得する
	SIMの情報、wifiMAC、シリアルの順に取得できるものを使用する
	*/
	public static final String GetBackupId_(boolean hadperm)
	{
		Activity activity = UnityPlayer.currentActivity;
		
		String IMSI,ICCID;
		
		//SIMが入ってる場合、ICCID+IMSIを取得
		if(HasDeviceSim_())
		{
			// hadperm comes from the caller; when it is false the SIM numbers are never read and
			// the Wi-Fi path is used.
			if(hadperm) {
				TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
				try {
					ICCID = tm.getSimSerialNumber();
					IMSI = tm.getSubscriberId();
					// Both ICCID and IMSI must be non-empty; an exception, or either one missing,
					// falls through to the Wi-Fi path.
					if (ICCID != null && !ICCID.isEmpty() && IMSI != null && !IMSI.isEmpty()) {
						return ICCID + IMSI;
					}
				}catch(Exception e){
				}
			}
		}
		
		//無い場合やなんかしらかの理由で取得できない場合、wifiMACを使用
		WifiManager wm = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wm.getConnectionInfo();
		
		// Fixed value kept when no connection info is returned; the check below treats it like
		// null and moves on to the serial.
		String wifiMacAddress = "02:00:00:00:00:00"; //取得できない場合の値
		if (wifiInfo != null) {
			wifiMacAddress = wifiInfo.getMacAddress();
		}

		if( wifiMacAddress != null && !wifiMacAddress.equals("02:00:00:00:00:00") )
		{
			return wifiMacAddress + GetDeviceIdentifierForVendor_();
		//それもダメならシリアル
		}else{
			// Last fallback: Build.SERIAL followed by ANDROID_ID.
			return Build.SERIAL + GetDeviceIdentifierForVendor_();
		}
	}

	public static final String GetSimICCID_()
	{
		String ICCID;
		
		if(!HasDeviceSim_()){
			ICCID = "";
		}else{

			TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
			ICCID = tm.getSimSerialNumber();
			// Null from the TelephonyManager becomes an empty string, matching the no-SIM result.
			if(ICCID==null)ICCID="";
		}
		return ICCID;
	}
	
	public static final String GetSimIMSI_()
	{
		String IMSI;
		
		if(!HasDeviceSim_()){
			IMSI = "";
		}else{
			TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
			IMSI = tm.getSubscriberId();
			if(IMSI==null)IMSI="";
		}
		return IMSI;
	}
	
	//wifiMAC取得
	public static final String GetWifiMAC_()
	{
		WifiManager wm = (WifiManager) UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wm.getConnectionInfo();
		// Returns whatever the connection info reports, without the fallback GetBackupId_ uses.
		return wifiInfo.getMacAddress();
	}
	
	//Serial取得
	public static final String GetDeviceSerial_()
	{
		return Build.SERIAL;
	}
	
	/*
	root化されているか確認
	 */
	public static final boolean IsRoot_()
	{
		boolean rt=false;
		
		//root化アプリがあるか確認
		try{
			Activity activity = UnityPlayer.currentActivity;
			// getApplicationInfo throws NameNotFoundException when the named package is not
			// installed, so reaching the next line means it is.
			activity.getPackageManager().getApplicationInfo("com.noshufou.android.su", 0);
			rt = true;
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
			rt = false;
		}catch(Exception e){
			e.printStackTrace();
			rt = false;
		}
		
		//コマンド実行してみる
		if(!rt){
			try{
				// exec succeeds only if an su binary can be started; the process is destroyed at
				// once, and a thrown IOException leaves the result false.
				Process process = Runtime.getRuntime().exec("su");
				process.destroy(); //一応
				rt = true;
			}catch(IOException e){
				e.printStackTrace();
				rt = false;
			}catch(Exception e){
				e.printStackTrace();
				rt = false;
			}
		}
		return rt;
	}
	
	public static final String getURLSchemeURI_(int mode)
	{
		String showData="";
		Intent intent = UnityPlayer.currentActivity.getIntent();
		
		if (intent != null) {
            String action = intent.getAction();
            Uri data = intent.getData();

            if ( Intent.ACTION_VIEW.equals(action) && data != null) {
            	// Mode 0 gives the whole URI, 1 its scheme, 2 its host and 3 its query; any other
            	// mode keeps the empty string, and the Uri getters can return null when a part is
            	// absent.
            	if( mode == 0 ){
		           	showData = data.toString();
					
            	}else if (mode == 1 ){ //scheme取ってくる
					showData = data.getScheme();
				
				}else if( mode == 2 ){ //Host取ってくる
					showData = data.getHost();
					
				}else if( mode == 3 ){ //Query取ってくる			
					showData = data.getQuery();
				}
            }
        }
        // Empty string when there is no intent, it is not a VIEW action, or it carries no data.
        return showData;
	}
	
	public static final String getURLSchemeParam_(String str)
	{
		String showData="";
		Intent intent = UnityPlayer.currentActivity.getIntent();
		
		if (intent != null) {
            String action = intent.getAction();
            Uri data = intent.getData();

            if ( Intent.ACTION_VIEW.equals(action) && data != null) {
            	// getQueryParameter returns null for an absent key, so callers can get null here
            	// but an empty string when there is no VIEW data.
            	showData = data.getQueryParameter(str);
            }
        }
        return showData;
	}
	
}
