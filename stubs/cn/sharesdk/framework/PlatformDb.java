// Stand-in for ShareSDK 2 (cn.sharesdk, not served by any registry), written from the project's calls:
// the signed-in user of a Platform.
package cn.sharesdk.framework;

public class PlatformDb {
	String userId;
	String userName;
	String userGender;
	String userIcon;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserGender() {
		return userGender;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
