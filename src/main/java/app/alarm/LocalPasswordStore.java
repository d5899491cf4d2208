/*
 * Keeps account, per-user and Wi-Fi passwords in preferences, encrypted with FunSDK's AES helpers
 * under a random key stored next to them. The getters also move plaintext left under older keys. A
 * non-empty old value is encrypted into the newer key, the old key is blanked and the plaintext is
 * returned, so later calls decrypt the newer key instead. Per-user passwords live in the Users_new
 * preferences file, which getAllUserNames fills from the older Users file.
 */
package app.alarm;

import android.content.Context;
import android.content.SharedPreferences;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;

import java.util.UUID;

import utils.PreferenceHelper;

/**
 * 密码存储工具
 */
public class LocalPasswordStore {
	public static LocalPasswordStore instance;

	/**
	 * The context from the first call decides how the key is loaded; contexts passed in later
	 * calls are ignored.
	 */
	public static synchronized LocalPasswordStore getInstance(Context context) {
		if (instance == null) {
			instance = new LocalPasswordStore(context);
		}
		return instance;
	}
	
	
	/**
	 * Generated once as a random UUID, then read back from local_pwd_secret_key on later
	 * constructions so values encrypted earlier still decrypt; it stays null if constructed with a
	 * null context.
	 */
	public String secretKey;
	
	public LocalPasswordStore(Context context) {		
		if (context != null) {
			secretKey = PreferenceHelper.getInstance(context).getString("local_pwd_secret_key", null);
			if (secretKey == null) {
				secretKey = UUID.randomUUID().toString();
				PreferenceHelper.getInstance(context).putString("local_pwd_secret_key", secretKey);
			}
		}
	}

	public String decrypt(String str){
		return FunSDK.DecAesEcb128(str,secretKey);
	}
	
	public String encrypt(String str){
		return FunSDK.EncAesEcb128(str, secretKey);
	}
	
	public String getPassword(Context ctx){
		if (ctx == null) 
			return "";
		
		String pwd = PreferenceHelper.getInstance(ctx).getString("user_password","");	
		if (!StringUtils.isStringNULL(pwd)){
			saveAccountPassword(ctx, pwd);
			PreferenceHelper.getInstance(ctx).putString("user_password", "");
			return pwd;
		}
		
		pwd = PreferenceHelper.getInstance(ctx).getString("account_user_password", "");
		pwd = decrypt(pwd);
		return StringUtils.isStringNULL(pwd)?"":pwd;
	}

	/**
	 * Copies every entry of the old Users file into Users_new in encrypted form, committing each
	 * write, then clears the old file and lists the names from Users_new. Once migrated, the old
	 * file is empty, so later calls only do the read.
	 */
	public  String[] getAllUserNames(Context context) {
		SharedPreferences prefs_user_old = context.getSharedPreferences("Users", 0);
		String[] userNames = prefs_user_old.getAll().keySet().toArray(new String[0]);
		SharedPreferences prefs_user  = context.getSharedPreferences("Users_new", 0);
		if (userNames.length > 0) {
			for (String name:userNames) {
				prefs_user.edit().putString(name, encrypt(prefs_user_old.getString(name,""))).commit();
			}
			prefs_user_old.edit().clear().apply();
		}
		userNames = prefs_user.getAll().keySet().toArray(new String[0]);
		return userNames;
	}
	/**
	 * Unlike the account getters, this has no plaintext fallback, and it calls into the context
	 * without a null check.
	 */
	public  String getUserPassword(Context context,String name) {
		SharedPreferences prefs  = context.getSharedPreferences("Users_new", 0);
		String pwd = prefs.getString(name,"");
		pwd = decrypt(pwd);
		return pwd;
	}
		
	public String getWechatPassword(Context ctx){
		if (ctx == null) 
			return "";
		
		String pwd = PreferenceHelper.getInstance(ctx).getString(
				"user_password_wechat", "");
		if (!StringUtils.isStringNULL(pwd)){
			saveWechatPassword(ctx, pwd);
			PreferenceHelper.getInstance(ctx).putString(
					"user_password_wechat", "");
			return pwd;
		}
		
		pwd = PreferenceHelper.getInstance(ctx).getString(
				"account_user_password_wechat", "");
		pwd = decrypt(pwd);
		return StringUtils.isStringNULL(pwd)?"":pwd;
	}
	
	
	/**
	 * Each SSID has its own pair of keys: wifi_pwd_ plus the SSID for legacy plaintext, and
	 * new_wifi_pwd_ plus the SSID for the encrypted value.
	 */
	public String getWifiPassword(Context ctx, String ssid){
		if (ctx == null) 
			return "";
		
		String pwd = PreferenceHelper.getInstance(ctx).getString("wifi_pwd_"+ssid, "");
		if (!StringUtils.isStringNULL(pwd)){
			saveWifiPassword(ctx, pwd, ssid);
			PreferenceHelper.getInstance(ctx).putString("wifi_pwd_"+ssid, "");
			return pwd;
		}
		
		pwd = PreferenceHelper.getInstance(ctx).getString("new_wifi_pwd_"+ssid, "");
		pwd = decrypt(pwd);
		return StringUtils.isStringNULL(pwd)?"":pwd;
	}
	
	public void saveAccountPassword(Context ctx, String pwd){
		if(ctx == null) return;
		pwd = encrypt(pwd);
		PreferenceHelper.getInstance(ctx).putString("account_user_password", pwd);
	}


	public  void saveUserPassword(Context context,String name,String pwd) {
		SharedPreferences prefs_user  = context.getSharedPreferences("Users_new", 0);
		prefs_user.edit().putString(name, encrypt(pwd)).apply();
	}
		
	public void saveWechatPassword(Context ctx, String pwd){
		if (ctx == null ) return;
		pwd = encrypt(pwd);
		PreferenceHelper.getInstance(ctx).putString(
				"account_user_password_wechat", pwd);
	}
	
	public void saveWifiPassword(Context ctx, String pwd, String ssid)
	{
		if(ctx == null) return;
		pwd = encrypt(pwd);
		PreferenceHelper.getInstance(ctx).putString("new_wifi_pwd_"+ssid, pwd);
	}
}
