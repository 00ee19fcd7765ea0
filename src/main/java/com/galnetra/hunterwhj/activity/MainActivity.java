/*
 * Extends the Unity player activity with a READ_PHONE_STATE request flow and forwards
 * custom-scheme intents to Unity. A static call stores four dialog texts in static fields and, on
 * Android 6 or later without the permission, shows either an explanation dialog or the system
 * request; the answer arrives in onRequestPermissionsResult. A grant is sent to Unity through
 * UnitySendMessage, while a denial reopens the dialog with the second or third text, whose OK
 * button requests again. onNewIntent replaces the stored intent and forwards hgi2 VIEW URLs to the
 * same Unity receiver.
 */
package com.galnetra.hunterwhj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public final class MainActivity extends UnityPlayerActivity {

    /**
     * 電話情報へのアクセス権限があるかチェックして即時リクエストします.
     *
     * 権限がなく、リクエストまたは理由の説明ダイアログを表示した場合はtrue
     *
     * 既に権限が取得できている場合、またはAndroid6未満の場合はfalse
     *
     * @param permissionSetMsgTitle_ 設定画面の説明文のタイトル
     * @param permissionSetMsgMsg1_ 設定画面の説明文(1回目のリクエスト時に表示される)
     * @param permissionSetMsgMsg2_ 設定画面の説明文(権限拒否時に「次回から表示しない」チェックはつけずに再リクエストする時に表示される)
     * @param permissionSetMsgMsg3_ 設定画面の説明文(権限拒否時に「次回から表示しない」にチェックをつけて拒否後、再リクエストする時に表示される)
     * @return boolean true:リクエスト中
     */
    public static final boolean checkPhonePermission_( String permissionSetMsgTitle_ ,String permissionSetMsgMsg1_  ,String permissionSetMsgMsg2_ ,String permissionSetMsgMsg3_  ) {
        // Forwards to the instance saved in _this by onCreate, so it can only be used after the
        // activity has been created.
        return _this._checkPhonePermission_(permissionSetMsgTitle_,permissionSetMsgMsg1_,permissionSetMsgMsg2_,permissionSetMsgMsg3_);
    }
    private static MainActivity _this=null;


	/**
	 * 電話情報へのアクセス権限があるかチェックして即時リクエストします.
	 *
	 * 権限がなく、リクエストまたは理由の説明ダイアログを表示した場合はtrue
	 *
	 * 既に権限が取得できている場合、またはAndroid6未満の場合はfalse
	 *
	 * @param permissionSetMsgTitle_ 設定画面の説明文のタイトル
	 * @param permissionSetMsgMsg1_ 設定画面の説明文(1回目のリクエスト時に表示される)
	 * @param permissionSetMsgMsg2_ 設定画面の説明文(権限拒否時に「次回から表示しない」チェックはつけずに再リクエストする時に表示される)
	 * @param permissionSetMsgMsg3_ 設定画面の説明文(権限拒否時に「次回から表示しない」にチェックをつけて拒否後、再リクエストする時に表示される)
	 * @return boolean true:リクエスト中
	 */
	public final boolean _checkPhonePermission_( String permissionSetMsgTitle_ ,String permissionSetMsgMsg1_  ,String permissionSetMsgMsg2_ ,String permissionSetMsgMsg3_  ) {
		// Stays false below API 23, where permissions are granted at install, and when the
		// permission is already held.
		boolean bRt=false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {	//≒23=Android6
			// The texts are kept in static fields because onRequestPermissionsResult later picks
			// message 2 or 3 from them, after this call has returned.
			strPhonePermissionMsgTitle	=permissionSetMsgTitle_;
			strPhonePermissionMsgMessage1=permissionSetMsgMsg1_;
			strPhonePermissionMsgMessage2=permissionSetMsgMsg2_;
			strPhonePermissionMsgMessage3=permissionSetMsgMsg3_;

			Activity mainActivity = UnityPlayer.currentActivity;

			// パーミッションが取得できているかの判断 (AndroidManifest.xml で指定したものを判断)
			// 電話情報へのアクセスに対する権限を取得する(READ_PHONE_STATE)
			if (PermissionChecker.checkSelfPermission(mainActivity, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				// 許可されていない場合は、許可を求めるダイアログを表示する

				// 許可を求めたけど拒否された場合
				if (ActivityCompat.shouldShowRequestPermissionRationale(mainActivity, android.Manifest.permission.READ_PHONE_STATE)) {
					// その権限が必要であることを表示

					//パーミッション確認ダイアログ表示
					DialogFragment fragment = new PhonePermissionDialogFragment(strPhonePermissionMsgTitle ,strPhonePermissionMsgMessage1 ,REQUEST_PERMISSION_READ_PHONE_STATE);
					fragment.show(getFragmentManager(),"");
				} else {
					// ▼許可を求めるダイアログを表示する
					ActivityCompat.requestPermissions(mainActivity, new String[]{android.Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION_READ_PHONE_STATE);
				}
				// True means a dialog or system request is now pending, and the answer will come
				// through onRequestPermissionsResult.
				bRt=true;
			}
		}

		return bRt;
	}

	/*
	 権限チェックの結果を受け取るため、onRequestPermissionsResult() をオーバーライドする

     REQUEST_CODEは呼び出し元を見分けるためのもの。
     */

	// 電話情報へのアクセスに対する権限を取得する時に使用するもの(任意)
	private static final int REQUEST_PERMISSION_READ_PHONE_STATE = 1000;
	/**
	 * Empty until the first _checkPhonePermission_ call on API 23 or later fills them.
	 */
	private static String strPhonePermissionMsgTitle="";
	private static String strPhonePermissionMsgMessage1="";
	private static String strPhonePermissionMsgMessage2="";
	private static String strPhonePermissionMsgMessage3="";

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only results for request code 1000 are handled here; every other code goes to the Unity
		// activity's own handler.
		if (requestCode == REQUEST_PERMISSION_READ_PHONE_STATE) {
			// 電話情報へのアクセス権取得のリクエストに対する結果
			// ▼パーミッション リクエストの結果を受け取る

			// 1つのリクエストに対して1つの要求になるので！
			if (grantResults.length == 1) {
				// 使用が許可された
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// A grant is the only outcome reported to Unity: the string goes to the _sys
					// object's recvPermissionResult method.
					UnityPlayer.UnitySendMessage(RECEIVER_NAME, RECV_FUNC_PERMISSIONRESULT, "PhonePermission_GRANTED");
				}
				// 拒否した時の処理
				else {
					// 「次回から表示しない」にチェックをつけて拒否した場合はfalseになる
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_PHONE_STATE)) {
						// Rationale still allowed means the user denied without ticking "don't ask
						// again", so the second text is shown and its OK button requests again.
						DialogFragment fragment = new PhonePermissionDialogFragment(strPhonePermissionMsgTitle, strPhonePermissionMsgMessage2, REQUEST_PERMISSION_READ_PHONE_STATE);
						fragment.show(getFragmentManager(), "");
					} else {
						// Rationale false after a denial means "don't ask again" was ticked, so
						// the third text is shown.
						DialogFragment fragment = new PhonePermissionDialogFragment(strPhonePermissionMsgTitle, strPhonePermissionMsgMessage3, REQUEST_PERMISSION_READ_PHONE_STATE);
						fragment.show(getFragmentManager(), "");
					}
				}
			}
			else{
				// 拒否した時の処理
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_PHONE_STATE)) {
					// An empty or unexpected results array, as when the request is interrupted, is
					// handled like a denial with the same choice of text.
					DialogFragment fragment = new PhonePermissionDialogFragment(strPhonePermissionMsgTitle, strPhonePermissionMsgMessage2, REQUEST_PERMISSION_READ_PHONE_STATE);
					fragment.show(getFragmentManager(), "");
				} else {
					DialogFragment fragment = new PhonePermissionDialogFragment(strPhonePermissionMsgTitle, strPhonePermissionMsgMessage3, REQUEST_PERMISSION_READ_PHONE_STATE);
					fragment.show(getFragmentManager(), "");
				}
			}
		}
		else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/*
 	パーミッション取得のダイアログ
  	*/
	public static final class PhonePermissionDialogFragment extends DialogFragment {
		private String strMsgTitle="";
		private String strMsgBody="";
		private int  requestPermissionId=REQUEST_PERMISSION_READ_PHONE_STATE;

		// The system recreates the fragment with this constructor and hands back its arguments.
		public PhonePermissionDialogFragment(){}

		/**
		 * Title, body and request code go into the arguments bundle rather than fields, so a
		 * fragment recreated through the no-argument constructor shows the same dialog.
		 */
		PhonePermissionDialogFragment(String msgTitle , String msgBody , int request_permission){
			Bundle args=new Bundle();
			args.putString("title",msgTitle);
			args.putString("body",msgBody);
			args.putInt("requestPermissionId",request_permission);
			setArguments(args);
		}

		//ダイアログ生成
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			strMsgTitle=getArguments().getString("title");
			strMsgBody=getArguments().getString("body");
			requestPermissionId=getArguments().getInt("requestPermissionId");
			Activity mainActivity = UnityPlayer.currentActivity;

			AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
			// Dialogの表示
			builder.setTitle(strMsgTitle)
					.setMessage(strMsgBody)
					.setIcon(R.drawable.error)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// OK re-runs the system request with the stored code, so the result
							// returns to onRequestPermissionsResult and can reopen this dialog.
							ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{android.Manifest.permission.READ_PHONE_STATE}, requestPermissionId);
						}
					});
			// Back and outside taps cannot dismiss it; OK is the only button and the only way out.
			setCancelable(false);
			return builder.create();
		}
	}
	
	//インテントを使ってスキーム`hgi2://`からUnityにデータを渡す
	public static final String RECEIVER_NAME		="_sys";		//Unityでメッセージの受け取りをするGameObjectの名前
	/**
	 * Unity method names passed with RECEIVER_NAME to UnitySendMessage.
	 */
	public static final String RECV_FUNC_CUSTOM_URL	="recvCustomUrl";
	public static final String RECV_FUNC_REFERRER	="recvReferrer";
	public static final String RECV_FUNC_PERMISSIONRESULT ="recvPermissionResult";	//パーミッションリクエストの結果比較

	/**
	 * Scheme that onNewIntent forwards to Unity, compared case-sensitively with the intent's
	 * scheme.
	 */
	public static final String SCHEME_CUSTOM_URL		="hgi2";
	
	@Override
	protected void onCreate(Bundle bundle){
		super.onCreate(bundle);
		// Stored so the static checkPhonePermission_ can reach this instance.
		_this=this;
	}
    @Override
    protected void onNewIntent(Intent intent){
    	super.onNewIntent(intent);
    	
    	//getIntent()が新しいインテントを返すようにセットする
    	this.setIntent(intent);
    	
    	// Only VIEW intents with the hgi2 scheme are forwarded, with the full data string sent to
    	// _sys.recvCustomUrl; because setIntent ran first, SystemInfo's URL readers also see this
    	// intent while this activity is current.
    	if(intent!=null) {
			String scheme = intent.getScheme();
			// scheme is checked for null first because scheme.equals would throw on a
			// scheme-less intent.
			if (scheme != null && Intent.ACTION_VIEW.equals(intent.getAction()) && scheme.equals(SCHEME_CUSTOM_URL)) {
				UnityPlayer.UnitySendMessage(RECEIVER_NAME, RECV_FUNC_CUSTOM_URL, intent.getDataString() );
			}
    	}
   }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
}
