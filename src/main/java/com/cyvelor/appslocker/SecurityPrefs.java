/*
 * Stores login data and options in a private SharedPreferences file: the pattern value, the number
 * password, the security question, hint and answer, and flags for pattern or number login and its
 * variants. Each setter writes one key with a synchronous commit. Each getter returns an empty
 * string or a fixed default when its key is absent.
 */
package com.cyvelor.appslocker;

import android.content.Context;
import android.content.SharedPreferences;

public class SecurityPrefs {
	/**
	 * Cached from the Context passed on the first call.
	 */
	private static SharedPreferences prefs;

	static SharedPreferences getPrefs(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(SecurityPrefs.class.getName(), Context.MODE_PRIVATE);
		}
		return prefs;
	}

	public static void setDefaultPatternLogin(Context context, boolean login) {
		SharedPreferences prefs = getPrefs(context);
		prefs.edit( ).putBoolean("default_pattern_login", login).commit( );
	}

	public static boolean isDefaultPatternLogin(Context context) {
		SharedPreferences prefs = getPrefs(context);
		// Defaults to false, so number login applies until pattern login is chosen.
		// ForegroundWatcherThread reads this flag to pick the lock screen.
		return prefs.getBoolean("default_pattern_login", false);
	}

	public static void setPwdInStep(Context context, boolean pwdInStep) {
		SharedPreferences prefs = getPrefs(context);
		prefs.edit( ).putBoolean("pwd_in_step", pwdInStep).commit( );
	}

	public static boolean isPwdInStep(Context context) {
		SharedPreferences prefs = getPrefs(context);
		// Defaults to true when never set.
		return prefs.getBoolean("pwd_in_step", true);
	}

	/**
	 * The value is stored as given. Readers check it with StringCipher.matches, so it must be
	 * stored as made by StringCipher.hash to ever match.
	 */
	public static void setPatternPassword(Context context, String pwd) {
		SharedPreferences prefs = getPrefs(context);
		prefs.edit( ).putString("pattern_password", pwd).commit( );
	}

	public static String getPatternPassword(Context context) {
		// Returns an empty string when no pattern has been stored.
		return getPrefs(context).getString("pattern_password", "");
	}

	public static void setNumberPassword(Context context, String pwd) {
		SharedPreferences prefs = getPrefs(context);
		// getNumberPassword reads this same key string, so changing it in only one place would
		// lose the stored value.
		prefs.edit( ).putString("number_passowrd", pwd).commit( );
	}

	public static String getNumberPassword(Context context) {
		return getPrefs(context).getString("number_passowrd", "");
	}

	public static void setNewNumPwdLogin(Context context, boolean newType) {
		SharedPreferences prefs = getPrefs(context);
		prefs.edit( ).putBoolean("new_num_pwd_login", newType).commit( );
	}

	public static boolean isNewNumPwdLogin(Context context) {
		SharedPreferences prefs = getPrefs(context);
		// Defaults to false.
		return prefs.getBoolean("new_num_pwd_login", false);
	}

	public static void setSecurityQuestion(Context context, String question) {
		SharedPreferences prefs = getPrefs(context);
		prefs.edit( ).putString("security_question", question).commit( );
	}
	
	public static void setSecurityQuestionHint(Context context, String hint) {
		SharedPreferences prefs = getPrefs(context);
		prefs.edit( ).putString("security_question_hint", hint).commit( );
	}
	
	public static void setSecurityAnswer(Context context, String answer) {
		SharedPreferences prefs = getPrefs(context);
		prefs.edit( ).putString("security_answer", answer).commit( );
	}
	
	public static String getSecurityQuestion(Context context) {
		// An unset question, hint or answer reads as an empty string.
		return getPrefs(context).getString("security_question", "");
	}
	
	public static String getSecurityQuestionHint(Context context) {
		return getPrefs(context).getString("security_question_hint", "");
	}
	
	public static String getSecurityAnswer(Context context) {
		return getPrefs(context).getString("security_answer", "");
	}
}
