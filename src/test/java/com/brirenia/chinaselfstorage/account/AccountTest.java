/*
 * Robolectric tests of the account screens against the test server started before each test:
 * logging in, registering with the SMS code, resetting a forgotten password, logging out and
 * changing the password. Each test fills fields with type and taps buttons. It then checks the
 * toast, the activity started next and the user kept by UserDao. Most tests make an account
 * through loggedIn, and some then delete the local user so the screen starts logged out.
 */
package com.brirenia.chinaselfstorage.account;

import static com.brirenia.chinaselfstorage.TestServer.text;
import static com.brirenia.chinaselfstorage.TestServer.type;
import static com.brirenia.chinaselfstorage.account.Users.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.TestServer;
import com.brirenia.chinaselfstorage.activity.FindPasswordActivity;
import com.brirenia.chinaselfstorage.activity.LoginActivity;
import com.brirenia.chinaselfstorage.activity.MainActivity;
import com.brirenia.chinaselfstorage.activity.MineSettingActivity;
import com.brirenia.chinaselfstorage.activity.PersonalInfoModifyActivity;
import com.brirenia.chinaselfstorage.activity.RegisterActivity;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.easemob.chat.EMChatManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import standin.StorageServer;

/** Jobs 1-4 and 7 of the account issue: log in, register, reset the password, log out, change the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private StorageServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
	}

	/**
	 * Polls until the activity has started another one, idling the main looper 600 ms before each
	 * look so that delayed starts get run, and returns that intent. It fails after waitFor's 30 s
	 * limit.
	 */
	private static Intent next(Activity a) {
		AtomicReference<Intent> next = new AtomicReference<Intent>();
		TestServer.waitFor(() -> {
			ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
			next.set(shadowOf(a).getNextStartedActivity());
			return next.get() != null;
		});
		return next.get();
	}

	/**
	 * With a null mobile the fields keep whatever the intent put there, which is how the prefill
	 * after registering or changing the password is tested.
	 */
	private static Activity login(Intent intent, String mobile, String pwd) {
		Activity a = open(LoginActivity.class, intent);
		if (mobile != null) {
			type(a, R.id.id_frag_login_name, mobile);
			type(a, R.id.id_frag_login_pwd, pwd);
		}
		a.findViewById(R.id.id_frag_login_login).performClick();
		return a;
	}

	@Test
	public void logInKeepsTheUserAndOpensTheMainScreen() {
		loggedIn(server, "13710000001", "secret1");
		// Only the local copy is removed, so the login screen starts logged out.
		UserDao.deleteUser(RuntimeEnvironment.getApplication());
		Activity a = login(null, "13710000001", "secret1");
		assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertEquals("13710000001", UserDao.getUser(a).getMobile());
		assertEquals("type_app", UserDao.getUser(a).getLogin_type());
	}

	@Test
	public void logInRefusalsAndThirdPartyButtonsSignNobodyIn() {
		loggedIn(server, "13710000002", "secret2");
		UserDao.deleteUser(RuntimeEnvironment.getApplication());
		Activity a = open(LoginActivity.class, null);
		// The checks run in this order: empty mobile, then empty password, then the wrong-password
		// and unknown-user refusals from the server.
		tapForToast(a, R.id.id_frag_login_login, a.getString(R.string.input_phone_hint));
		type(a, R.id.id_frag_login_name, "13710000002");
		tapForToast(a, R.id.id_frag_login_login, a.getString(R.string.input_pwd_hint));
		type(a, R.id.id_frag_login_pwd, "wrong");
		tapForToast(a, R.id.id_frag_login_login, "密码错误");
		type(a, R.id.id_frag_login_name, "13710000099");
		tapForToast(a, R.id.id_frag_login_login, "用户名不存在");

		// The third-party button is tapped both before and after an authorize result is set; each
		// time it only shows its toast, and nobody is signed in or sent on.
		tapForToast(a, R.id.bt_sign_qq, "QQ登录");
		Platform.setAuthorizeResult(QQ.NAME, "qq-1", "qq user", "m", "");
		tapForToast(a, R.id.bt_sign_qq, "QQ登录");
		tapForToast(a, R.id.bt_sign_weixin, "微信登录");
		assertNull(UserDao.getUser(a));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void registerWithTheSmsCodeThenLogInPrefilled() throws Exception {
		String mobile = "13710000003";
		Activity a = open(RegisterActivity.class, null);
		type(a, R.id.id_frag_resgiter_phone, mobile);
		tapForToast(a, R.id.id_frag_registb_btcode, "短信码已发送,请注意查收");
		Button code = (Button) a.findViewById(R.id.id_frag_registb_btcode);
		// After a code is sent, the button stays disabled and shows a countdown ending in the
		// seconds suffix.
		assertFalse(code.isEnabled());
		assertTrue(code.getText().toString().endsWith("秒"));

		type(a, R.id.id_frag_resgiter_name, "李四");
		type(a, R.id.id_frag_resgiter_code, server.codeFor(mobile));
		type(a, R.id.id_frag_resgiter_pwd, "abc123");
		type(a, R.id.id_frag_resgiter_pwd_again, "abc123");
		a.findViewById(R.id.id_frag_bt_regist).performClick();
		Intent toLogin = next(a);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// The login screen is opened with the new mobile in the user_name extra.
		assertEquals(mobile, toLogin.getStringExtra("user_name"));
		// the chat account was made through the Easemob stand-in, not with the mobile as its password
		TestServer.waitFor(() -> EMChatManager.getInstance().hasAccount(mobile));
		// Reads the chat manager's private accounts map by reflection to get the password kept for
		// this mobile.
		java.lang.reflect.Field accounts = EMChatManager.class.getDeclaredField("accounts");
		accounts.setAccessible(true);
		assertNotEquals(mobile, ((java.util.Map<?, ?>) accounts.get(EMChatManager.getInstance())).get(mobile));

		// Logs in with the fields the intent filled, then checks the name given at registration.
		Activity l = login(toLogin, null, null);
		assertEquals(mobile, text(l, R.id.id_frag_login_name));
		assertEquals(MainActivity.class.getName(), next(l).getComponent().getClassName());
		assertEquals("李四", UserDao.getUser(l).getUserName());
	}

	@Test
	public void registerRefusesAnExistingMobileAndAWrongCode() {
		loggedIn(server, "13710000004", "secret4");
		Activity a = open(RegisterActivity.class, null);
		type(a, R.id.id_frag_resgiter_phone, "13710000004");
		tapForToast(a, R.id.id_frag_registb_btcode, "短信码已发送,请注意查收");
		// A valid code for a mobile that already has an account is refused by the server.
		type(a, R.id.id_frag_resgiter_code, server.codeFor("13710000004"));
		type(a, R.id.id_frag_resgiter_pwd, "abc123");
		type(a, R.id.id_frag_resgiter_pwd_again, "abc123");
		tapForToast(a, R.id.id_frag_bt_regist, "该用户已存在");
		type(a, R.id.id_frag_resgiter_phone, "13710000005");
		tapForToast(a, R.id.id_frag_registb_btcode, "短信码已发送,请注意查收");
		// The second mobile keeps the passwords typed above, so the wrong code is the only cause
		// of the refusal.
		type(a, R.id.id_frag_resgiter_code, "bad");
		tapForToast(a, R.id.id_frag_bt_regist, "验证码错误");
	}

	@Test
	public void registerInputChecks() {
		// Each tap here is refused, in this order: mobile empty, mobile malformed, code, password,
		// password format, confirmation, mismatch. The code button shares the two mobile checks.
		Activity a = open(RegisterActivity.class, null);
		tapForToast(a, R.id.id_frag_registb_btcode, "请输入手机号码");
		tapForToast(a, R.id.id_frag_bt_regist, "请输入手机号码");
		type(a, R.id.id_frag_resgiter_phone, "12345");
		tapForToast(a, R.id.id_frag_registb_btcode, "请输入正确手机号码");
		tapForToast(a, R.id.id_frag_bt_regist, "请输入正确手机号码");
		type(a, R.id.id_frag_resgiter_phone, "13710000006");
		tapForToast(a, R.id.id_frag_bt_regist, "请输入验证码");
		type(a, R.id.id_frag_resgiter_code, "123456");
		tapForToast(a, R.id.id_frag_bt_regist, "请输入密码");
		// A three-letter password fails the format check, while abc123 passes it.
		type(a, R.id.id_frag_resgiter_pwd, "abc");
		tapForToast(a, R.id.id_frag_bt_regist, "请输入正确的密码格式");
		type(a, R.id.id_frag_resgiter_pwd, "abc123");
		tapForToast(a, R.id.id_frag_bt_regist, "请再次输入密码");
		type(a, R.id.id_frag_resgiter_pwd_again, "abc124");
		tapForToast(a, R.id.id_frag_bt_regist, "两次密码不一致");
	}

	@Test
	public void resetAForgottenPasswordThenOnlyTheNewOneLogsIn() {
		String mobile = "13710000007";
		loggedIn(server, mobile, "oldpass1");
		Activity a = open(FindPasswordActivity.class, null);
		type(a, R.id.id_frag_findpassword_phone, mobile);
		tapForToast(a, R.id.id_frag_findpassword_get_code, "短信码已发送,请注意查收");
		type(a, R.id.id_frag_findpassword_code, server.codeFor(mobile));
		type(a, R.id.id_frag_findpasword_input_password, "newpass1");
		type(a, R.id.id_frag_password_again_inputpassword, "newpass1");
		a.findViewById(R.id.id_frag_password_bt_post).performClick();
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
		// After the reset, the local user is gone and the login screen opens.
		assertNull(UserDao.getUser(a));

		Activity l = login(null, mobile, "oldpass1");
		// The old password is now refused; only the new one opens the main screen.
		TestServer.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(l, R.id.id_frag_login_pwd, "newpass1");
		l.findViewById(R.id.id_frag_login_login).performClick();
		assertEquals(MainActivity.class.getName(), next(l).getComponent().getClassName());
	}

	@Test
	public void leavingRightAfterAPasswordResetOpensNothingAndDoesNotCrash() {
		String mobile = "13710000011";
		loggedIn(server, mobile, "oldpass1");
		ActivityController<FindPasswordActivity> c = Robolectric.buildActivity(FindPasswordActivity.class).setup();
		Activity a = c.get();
		type(a, R.id.id_frag_findpassword_phone, mobile);
		tapForToast(a, R.id.id_frag_findpassword_get_code, "短信码已发送,请注意查收");
		type(a, R.id.id_frag_findpassword_code, server.codeFor(mobile));
		type(a, R.id.id_frag_findpasword_input_password, "newpass1");
		type(a, R.id.id_frag_password_again_inputpassword, "newpass1");
		a.findViewById(R.id.id_frag_password_bt_post).performClick();
		// Waits for the reset reply, seen as the local user being cleared, then destroys the
		// screen and idles 600 ms; nothing may be started afterwards.
		TestServer.waitFor(() -> UserDao.getUser(a) == null);
		c.pause().stop().destroy();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void resetPasswordChecksAndRefusals() {
		Activity a = open(FindPasswordActivity.class, null);
		tapForToast(a, R.id.id_frag_password_bt_post, "请输入手机号码");
		// This mobile has no account, so once all fields pass, the refusal says the user does not
		// exist.
		type(a, R.id.id_frag_findpassword_phone, "13710000098");
		tapForToast(a, R.id.id_frag_password_bt_post, "请输入验证码");
		type(a, R.id.id_frag_findpassword_code, "123456");
		tapForToast(a, R.id.id_frag_password_bt_post, "请输入密码");
		type(a, R.id.id_frag_findpasword_input_password, "newpass1");
		tapForToast(a, R.id.id_frag_password_bt_post, "请再次输入密码");
		type(a, R.id.id_frag_password_again_inputpassword, "newpass2");
		tapForToast(a, R.id.id_frag_password_bt_post, "两次密码不一致");
		type(a, R.id.id_frag_password_again_inputpassword, "newpass1");
		tapForToast(a, R.id.id_frag_password_bt_post, "此用户不存在");
		// An account made mid-test leaves the wrong code as the only reason for the last refusal.
		loggedIn(server, "13710000008", "oldpass1");
		type(a, R.id.id_frag_findpassword_phone, "13710000008");
		type(a, R.id.id_frag_findpassword_code, "bad");
		tapForToast(a, R.id.id_frag_password_bt_post, "验证码错误");
	}

	@Test
	public void logOutAfterConfirmForgetsTheUser() {
		loggedIn(server, "13710000009", "secret9");
		Activity a = open(MineSettingActivity.class, null);
		a.findViewById(R.id.id_settings_exit).performClick();
		// Logging out needs the confirm button of the dialog that the exit button opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
		assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
		assertNull(UserDao.getUser(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void changePasswordThenLogInWithTheNewOne() {
		String mobile = "13710000010";
		loggedIn(server, mobile, "oldpass1");
		Activity a = open(PersonalInfoModifyActivity.class, null);
		// The checks run in this order: current password, new password, confirmation (same message
		// as the new password), mismatch, new equal to current, and last the server's
		// wrong-old-password refusal.
		tapForToast(a, R.id.id_frag_password_bt_post, "请输入当前密码");
		type(a, R.id.id_orginal_password, "wrongold");
		tapForToast(a, R.id.id_frag_password_bt_post, "请输入新的密码");
		type(a, R.id.id_new_password, "newpass1");
		tapForToast(a, R.id.id_frag_password_bt_post, "请输入新的密码");
		type(a, R.id.id_sure_password, "newpass2");
		tapForToast(a, R.id.id_frag_password_bt_post, "两次密码不一致");
		type(a, R.id.id_new_password, "wrongold");
		type(a, R.id.id_sure_password, "wrongold");
		tapForToast(a, R.id.id_frag_password_bt_post, "当前密码和新的密码一致");
		type(a, R.id.id_new_password, "newpass1");
		type(a, R.id.id_sure_password, "newpass1");
		tapForToast(a, R.id.id_frag_password_bt_post, "旧密码错误");

		type(a, R.id.id_orginal_password, "oldpass1");
		a.findViewById(R.id.id_frag_password_bt_post).performClick();
		Intent toLogin = next(a);
		// The login screen receives the new password in the user_password extra, so the login
		// below uses it.
		assertEquals("newpass1", toLogin.getStringExtra("user_password"));
		Activity l = login(toLogin, null, null);
		assertEquals(MainActivity.class.getName(), next(l).getComponent().getClassName());
	}
}
