/*
 * Stand-in for ShareSDK's store of a platform's sign-in data (what Platform.getDb() returns),
 * which is not served. app/LoginActivity reads the token and the "nickname" from it after a
 * sign-in; no sign-in can succeed here, so nothing is ever stored and both read null.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	public String getToken() {
		return null;
	}

	public String get(String key) {
		return null;
	}
}
