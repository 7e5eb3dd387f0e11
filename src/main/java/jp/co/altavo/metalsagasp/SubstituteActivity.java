/*
 * Manages this device's cloud messaging registration id for the Unity side. onCreate checks for
 * Google Play services and, when no usable id is stored, starts a background thread that registers
 * with the service and saves the id together with the app's version code.
 * GetRegistrationIdFromUnity reads the stored id back, returning an empty string when none exists
 * or it was saved under another app version. All state is static and shared by these calls, and
 * the preferences file is the one Common also uses.
 */
package jp.co.altavo.metalsagasp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class SubstituteActivity {
    private static SubstituteActivity m_instance = new SubstituteActivity();
    /**
     * Captured once, when the class is initialized. A later change of Unity's current activity is
     * not picked up here.
     */
    private static Activity m_Activity = com.unity3d.player.UnityPlayer.currentActivity;
    
    private final static String TAG = "SubstituteActivity";
    private static GoogleCloudMessaging m_gcm;
    private static String m_regid;
    private static Context m_context;

    private static SharedPreferences m_prefs;
    
    private SubstituteActivity(){}
    public static SubstituteActivity getInstance(){
     return m_instance;
    }

    /**
     * Sets m_context, which the background registration thread relies on, before
     * registerInBackground can run.
     */
    public static void onCreate(Bundle savedInstanceState) {
    	m_context = m_Activity.getApplicationContext();
    	// プレイサービスチェック
    	if( CheckPlayServices() )
    	{
        	// インスタンス取得
            m_gcm = GoogleCloudMessaging.getInstance( m_Activity );
        	//登録ID取得
            m_regid = GetRegistrationId( m_context );

            // ここでは「存在しないなら新規登録のみ」(既存ならサーバーへの変更登録はしない)
            if( m_regid == "" ){
                registerInBackground();
            }
        	
    	}
    }
	
    /**
	 * プレイサービスチェック
	 * @return プレイサービス及びバージョンがあるか否か（true: あり）
	 */
    private static boolean CheckPlayServices() {
        boolean success = false;
        try {
        	final int resultCode;
            // Any exception, or any result other than SUCCESS, makes this return false, and
            // onCreate then skips registration.
            resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(m_context);
            if (resultCode != ConnectionResult.SUCCESS) {
            	GooglePlayServicesUtil.isUserRecoverableError(resultCode);
            } else {
            	success = true;
            }
        } catch (Exception exception) {
        }
        return success;
    }

    /**
    * 端末IDチェック＆取得
    */
   private static String GetRegistrationId( Context context ) {
	   final SharedPreferences prefs;
       String regid = "";
       
       prefs = getGCMPreferences( context );
       regid = prefs.getString( Constant.REG_ID_KEY, "" );
       if( regid.equals("") )
    	   return "";
 
       // アプリケーションのバージョンを取得
       int appVersion = prefs.getInt( Constant.APP_VERSION_KEY, Integer.MIN_VALUE );
       int versionCode = GetAppVersion( context );
       // An id saved under another version code counts as stale and yields "", so registration
       // runs again. For example, an id saved with 3 while version 4 is running gives "".
       if( appVersion != versionCode ) {
          return "";
       }
       return regid;
   }

    /**
    * バージョンチェック
    */
   private static int GetAppVersion( Context context ) {
       try {
           PackageInfo packageInfo = context.getPackageManager().getPackageInfo( context.getPackageName(), 0 );
           return packageInfo.versionCode;
       } catch( PackageManager.NameNotFoundException exception ) {
           throw new RuntimeException( "cannot find package name : " + exception );
       }
   }

    /**
     * 共通設定取得
     */
    private static SharedPreferences getGCMPreferences( Context context ) {
        // The context argument is ignored, and the file comes from the captured activity.
        return m_Activity.getSharedPreferences( SubstituteActivity.class.getSimpleName(), Context.MODE_PRIVATE );
    }

    private static void SaveRegistrationId(Context context, String regid){
        final SharedPreferences prefs;
        final int appVersion;
        
        prefs = getGCMPreferences( context );
        appVersion = GetAppVersion( context );
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString( Constant.REG_ID_KEY, regid );
        // The version code is stored with the id so that GetRegistrationId can detect an app
        // update.
        editor.putInt( Constant.APP_VERSION_KEY, appVersion );
        editor.commit();
    }

	/**
	 * 非同期処理でID取得
	 */
    private static void registerInBackground(){
    	// register blocks on the network, so it runs on its own thread and onCreate returns at
    	// once.
    	SubThread reg = new SubThread();
    	reg.start();
    }
    
    /******************************************
     * ID取得
     ********************************************/
    static class SubThread extends Thread{
    	public void run() {
            String msg = "";
            try {
                // Creates the instance when onCreate has not set it.
                if(m_gcm == null) {
                	// インスタンス生成
                    m_gcm = GoogleCloudMessaging.getInstance( m_context );
                }
                String regid = m_gcm.register( "YOUR_GCM_SENDER_ID" );
                msg = "Device registered, registration ID=" + regid;
                
                // 保存する
                SaveRegistrationId( m_context, regid );
            } catch (IOException ex) {
                // On failure nothing is saved, so the stored id stays empty.
                msg = "Error :" + ex.getMessage();
                // 後のリトライ等は考慮しない
            }
         }
     };

     /**
      * Unityへ渡すためのgetter
      */
     public static String GetRegistrationIdFromUnity(){
    	// Reads only what is stored and does not start a registration, so it returns "" until the
    	// background thread has saved an id.
    	m_context = m_Activity.getApplicationContext(); 
     	m_regid = GetRegistrationId( m_context );
     	
     	if( m_regid == null || m_regid == "" )
     		return "";
     	
     	return m_regid; 
     }
}
