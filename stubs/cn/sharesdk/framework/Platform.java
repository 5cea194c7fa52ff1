// Stand-in for ShareSDK 2 (cn.sharesdk, not served by any registry), written from the project's calls:
// a sign-in platform (QQ, WeChat). There is no sign-in service, so authorize() never signs anyone in by
// itself: it reports onCancel, unless a test's own call to setAuthorizeResult named a user for this
// platform, who is then reported by onComplete.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class Platform {
	/** The action code the listener gets for authorize(). */
	public static final int ACTION_AUTHORIZING = 1;

	private static final Map<String, PlatformDb> testUsers = new HashMap<String, PlatformDb>();

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	/**
	 * For tests only: the next authorize() of the platform with this name signs in this user
	 * (userId null: back to cancelling).
	 */
	public static synchronized void setAuthorizeResult(String platformName, String userId, String userName,
			String userGender, String userIcon) {
		if (userId == null) {
			testUsers.remove(platformName);
			return;
		}
		PlatformDb user = new PlatformDb();
		user.userId = userId;
		user.userName = userName;
		user.userGender = userGender;
		user.userIcon = userIcon;
		testUsers.put(platformName, user);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		PlatformDb user;
		synchronized (Platform.class) {
			user = testUsers.remove(name);
		}
		if (user == null) {
			if (listener != null) {
				listener.onCancel(this, ACTION_AUTHORIZING);
			}
			return;
		}
		db.userId = user.userId;
		db.userName = user.userName;
		db.userGender = user.userGender;
		db.userIcon = user.userIcon;
		if (listener != null) {
			listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
		}
	}

	/** Forgets the signed-in user. */
	public void removeAccount() {
		db.userId = null;
		db.userName = null;
		db.userGender = null;
		db.userIcon = null;
	}

	public PlatformDb getDb() {
		return db;
	}
}
