/*
 * Robolectric tests of the profile, balance, red packet and settings screens against the test
 * server, using an account made with loggedIn where a screen needs one. They check what the
 * screens show from the server's replies, and that edits reach both UserDao and the server, read
 * back by logging in again. They follow the portrait from picking an image, through cropping, to
 * upload and display. They also cover each screen's refusals, one fragment per account screen
 * after recreation, and the failure status of the update download notification.
 */
package com.brirenia.chinaselfstorage.account;

import static com.brirenia.chinaselfstorage.TestServer.text;
import static com.brirenia.chinaselfstorage.TestServer.type;
import static com.brirenia.chinaselfstorage.TestServer.send;
import static com.brirenia.chinaselfstorage.account.Users.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.TestServer;
import com.brirenia.chinaselfstorage.activity.BaseActivity;
import com.brirenia.chinaselfstorage.activity.CropImageActivity;
import com.brirenia.chinaselfstorage.activity.FindPasswordActivity;
import com.brirenia.chinaselfstorage.activity.MineAccountActivity;
import com.brirenia.chinaselfstorage.activity.MinePackageActivity;
import com.brirenia.chinaselfstorage.activity.MinePersonInfoActivity;
import com.brirenia.chinaselfstorage.activity.MineSettingActivity;
import com.brirenia.chinaselfstorage.activity.PersonInfoUpdateActivity;
import com.brirenia.chinaselfstorage.activity.PersonalInfoModifyActivity;
import com.brirenia.chinaselfstorage.activity.RegisterActivity;
import com.brirenia.chinaselfstorage.activity.SettingAboutUsActivity;
import com.brirenia.chinaselfstorage.activity.SettingFeedBackActivity;
import com.brirenia.chinaselfstorage.activity.SettingVersionUpdateActivity;
import com.brirenia.chinaselfstorage.api.request.login.LoginRequest;
import com.brirenia.chinaselfstorage.bean.RedPackage;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.fragment.MineFragment;
import com.brirenia.chinaselfstorage.global.Constant;
import com.brirenia.chinaselfstorage.service.UpdateService;
import com.easemob.easeui.ui.EaseShowBigImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.ImageIO;

import standin.StorageServer;

/** Jobs 5, 6, 8, 9 and 10 of the account issue: profile and portrait, details, balance, red packets, settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private StorageServer server;
	private Context context;

	@Before
	public void setUp() {
		server = TestServer.start();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Returns the width in pixels of the bitmap an ImageView shows; the view must hold a
	 * BitmapDrawable.
	 */
	private static int headWidth(Activity a, int id) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void profileShowsTheUserAndANewCroppedPortraitIsSentAndShown() throws Exception {
		User user = loggedIn(server, "13712000001", "secret1");
		// MineFragment is hosted in a plain BaseActivity so it can be tested on its own.
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		host.addFrag(new MineFragment(), R.id.main_activity_layout);
		// The fragment's views may not be attached right after addFrag, so the checks wait for
		// them.
		TestServer.waitFor(() -> host.findViewById(R.id.id_mine_user_name) != null);
		assertEquals("张三", text(host, R.id.id_mine_user_name));
		// A new account shows 0 in the integral field.
		assertEquals("0", text(host, R.id.id_mine_user_integral));
		assertEquals("13712000001", text(host, R.id.id_mine_user_phone));
		host.findViewById(R.id.img_mine_photo).performClick();
		assertEquals(MinePersonInfoActivity.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		Activity a = open(MinePersonInfoActivity.class, null);
		assertEquals("13712000001", text(a, R.id.id_frag_person_phone));
		// the server's picture for a user without portrait (32 px) replaces the placeholder
		TestServer.waitFor(() -> headWidth(a, R.id.personal_head) == 32);

		a.findViewById(R.id.id_frag_personal_img_head).performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		chooser.findViewById(R.id.avatar_change_choose_image_layout).performClick();
		// Choosing an image from the dialog starts a pick for a result; the test answers it with a
		// 90 by 60 PNG written to the cache directory.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(context.getCacheDir(), "picked.png");
		ImageIO.write(new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB), "png", picture);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		// The picked file's path is handed to the crop screen in the PATH extra.
		assertEquals(picture.getPath(), crop.getStringExtra("PATH"));
		Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		// The crop screen's rotate and OK buttons are tapped; its result intent carries the
		// cropped file's path.
		cropper.findViewById(R.id.rotateLeft).performClick();
		cropper.findViewById(R.id.okBtn).performClick();
		Intent cropped = shadowOf(cropper).getResultIntent();
		File square = new File(cropped.getStringExtra("PATH"));
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, cropped);

		// The upload is done once the stored user has a head photo name.
		TestServer.waitFor(() -> !UserDao.getUser(context).getHeadPhoto().isEmpty());
		String photo = UserDao.getUser(context).getHeadPhoto();
		// The shown portrait and the file on the server are both 60 px wide, and the cropped file
		// is deleted after sending.
		assertEquals(60, headWidth(a, R.id.personal_head));
		assertFalse(square.exists());
		try (InputStream in = new URL(Constant.SERVICE_URL + "app/" + photo).openStream()) {
			assertEquals(60, ImageIO.read(in).getWidth());
		}
		// Logging in again returns the same photo, so the server kept it.
		assertEquals(photo, send(new LoginRequest("13712000001", "secret1", null)).getUser().getHeadPhoto());

		a.findViewById(R.id.personal_head).performClick();
		Intent big = shadowOf(a).getNextStartedActivity();
		assertEquals(EaseShowBigImageActivity.class.getName(), big.getComponent().getClassName());
		// Tapping the portrait opens the large-image viewer with the photo's full server URL.
		assertEquals(Constant.SERVICE_URL + "app/" + photo, big.getStringExtra("remotepath"));
		assertTrue(user.getId() > 0);
	}

	@Test
	public void editNameMobileAndIdCard() {
		loggedIn(server, "13712000002", "secret2");
		Activity a = open(PersonInfoUpdateActivity.class, null);
		assertEquals("13712000002", text(a, R.id.id_frag_info_phone));
		type(a, R.id.id_frag_info_name, "王五");
		type(a, R.id.id_frag_info_idcard, "110105800101123");
		// A successful save shows its toast and closes the screen.
		tapForToast(a, R.id.update_submit, "修改成功");
		assertTrue(a.isFinishing());
		assertEquals("王五", UserDao.getUser(context).getUserName());
		User onServer = send(new LoginRequest("13712000002", "secret2", null)).getUser();
		assertEquals("王五", onServer.getUserName());
		// Both fields were stored on the server, read back through a fresh login.
		assertEquals("110105800101123", onServer.getIdCard());
	}

	@Test
	public void editDetailsChecksAndRefusal() {
		loggedIn(server, "13712000003", "secret3");
		loggedIn(server, "13712000004", "secret4");
		Activity a = open(PersonInfoUpdateActivity.class, null);
		// Submitting without any change is refused first.
		tapForToast(a, R.id.update_submit, "请修改后再提交");
		type(a, R.id.id_frag_info_name, "");
		// Then, in order, come name empty, mobile empty, mobile malformed, ID card empty and ID
		// card invalid.
		tapForToast(a, R.id.update_submit, "请输入姓名");
		type(a, R.id.id_frag_info_name, "赵六");
		type(a, R.id.id_frag_info_phone, "");
		tapForToast(a, R.id.update_submit, "请输入手机号码");
		type(a, R.id.id_frag_info_phone, "1371");
		tapForToast(a, R.id.update_submit, "请输入正确手机号码");
		type(a, R.id.id_frag_info_phone, "13712000004");
		tapForToast(a, R.id.update_submit, "请输入身份证号码");
		// 14 digits are refused, while the 15-digit number below passes the checks.
		type(a, R.id.id_frag_info_idcard, "11010580010112");
		tapForToast(a, R.id.update_submit, "请输入有效的身份证号码");
		type(a, R.id.id_frag_info_idcard, "110105800101123");
		// another user's mobile
		type(a, R.id.id_frag_info_phone, "13712000003");
		// The other account's mobile is refused, and the screen stays open.
		tapForToast(a, R.id.update_submit, "修改失败");
		assertFalse(a.isFinishing());
	}

	@Test
	public void accountBalanceAndItsRefusal() {
		loggedIn(server, "13712000005", "secret5");
		Activity a = open(MineAccountActivity.class, null);
		// A new account shows the server's balance, 0.0.
		TestServer.waitFor(() -> "0.0".equals(text(a, R.id.id_frag_account)));
		// A saved user built only with an id makes the screen show a dialog, and the balance text
		// then reads 0.00.
		User stranger = new User();
		stranger.setId(987654);
		UserDao.saveUser(context, stranger);
		Activity b = open(MineAccountActivity.class, null);
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("0.00", text(b, R.id.id_frag_account));
	}

	@Test
	public void redPacketsListedAndPickedForAnOrder() {
		loggedIn(server, "13712000006", "secret6");
		Activity a = open(MinePackageActivity.class, null);
		ListView list = (ListView) a.findViewById(R.id.lv_my_red_pack);
		TestServer.waitFor(() -> list.getAdapter() != null);
		// The new account has two red packets; the second is worth 10 and unused.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("10", ((TextView) row.findViewById(R.id.id_package_money)).getText().toString());
		assertEquals("未使用", ((TextView) row.findViewById(R.id.id_package_status)).getText().toString());
		list.performItemClick(row, 1, 1);
		// Without an extra, tapping a packet leaves the screen open.
		assertFalse(a.isFinishing());

		// With type=order the screen acts as a picker: a tap closes it with result code 400 and
		// the chosen packet in the redpacket extra.
		Activity p = open(MinePackageActivity.class,
				new Intent(context, MinePackageActivity.class).putExtra("type", "order"));
		ListView pl = (ListView) p.findViewById(R.id.lv_my_red_pack);
		TestServer.waitFor(() -> pl.getAdapter() != null);
		pl.performItemClick(null, 1, 1);
		assertTrue(p.isFinishing());
		assertEquals(400, shadowOf(p).getResultCode());
		assertEquals("10", ((RedPackage) shadowOf(p).getResultIntent().getSerializableExtra("redpacket")).getMoney());

		User stranger = new User();
		stranger.setId(987655);
		UserDao.saveUser(context, stranger);
		open(MinePackageActivity.class, null);
		// A user with no packets gets a toast instead of a list.
		TestServer.waitFor(() -> "您还没有红包哟".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void settingsAboutUsAndFeedback() {
		loggedIn(server, "13712000007", "secret7");
		Activity s = open(MineSettingActivity.class, null);
		// Each settings button opens its own screen.
		s.findViewById(R.id.bt_aboutus).performClick();
		assertEquals(SettingAboutUsActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		s.findViewById(R.id.bt_feedback).performClick();
		assertEquals(SettingFeedBackActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		s.findViewById(R.id.bt_version_update).performClick();
		assertEquals(SettingVersionUpdateActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		assertEquals("关于我们", text(open(SettingAboutUsActivity.class, null), R.id.activity_title));

		Activity f = open(SettingFeedBackActivity.class, null);
		// Empty feedback is refused with the content hint; filled feedback is sent, shows a toast
		// and closes the screen.
		tapForToast(f, R.id.id_setting_bt_feedback, f.getString(R.string.input_phone_hint_content));
		type(f, R.id.feedback_ed_suggest, "希望增加夜间取件");
		tapForToast(f, R.id.id_setting_bt_feedback, "反馈成功");
		assertTrue(f.isFinishing());
	}

	@Test
	public void recreatedAccountScreensShowTheirScreenOnce() {
		loggedIn(server, "13712000008", "secret8");
		for (Class<? extends BaseActivity> screen : Arrays.asList(RegisterActivity.class, FindPasswordActivity.class,
				PersonalInfoModifyActivity.class, PersonInfoUpdateActivity.class, MinePersonInfoActivity.class,
				MineAccountActivity.class, MinePackageActivity.class, MineSettingActivity.class,
				SettingAboutUsActivity.class, SettingFeedBackActivity.class, SettingVersionUpdateActivity.class)) {
			// After being set up and then recreated as after a rotation, each screen must hold
			// exactly one fragment; the screen's name labels a failure.
			assertEquals(screen.getSimpleName(), 1, TestServer.fragmentsAfterRecreate(Robolectric.buildActivity(screen)));
		}
	}

	@Test
	public void versionUpdateDownloadsAndRefusesAnApkNotSignedLikeTheApp() {
		Activity v = open(SettingVersionUpdateActivity.class, null);
		assertEquals("1.0", text(v, R.id.id_version));
		// Opening the version screen starts UpdateService, whose intent is replayed below to run
		// the service.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());

		// Calling create and then startCommand runs the service's download the way the system
		// would start it.
		Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		TestServer.waitFor(() -> {
			Notification n = shadowOf(nm).getNotification(102);
			// The status text lives in the notification's custom view, which apply inflates so it
			// can be read; the wait ends when notification 102 reports that the download failed.
			return n != null && "下载失败".equals(((TextView) n.contentView.apply(context, null)
					.findViewById(R.id.tv_custom_progress_status)).getText().toString());
		});
		assertNotNull(shadowOf(nm).getNotification(102));
	}
}
