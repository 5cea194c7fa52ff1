/*
 * Tests the customer-service chat reached from the home tab. It waits for the conversation title,
 * then sends text through the input menu: child 0 is the field and child 1 the send button. Sent
 * text is listed in the message list and is shown again when the activity is reopened with the
 * same intent. The last two tests check that a recreated chat shows one fragment and that, with no
 * stored user, the home tab goes to login while an offline start shows Constant.SYS_ERRO in a
 * dialog.
 */
package com.brirenia.chinaselfstorage.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.TestServer;
import com.brirenia.chinaselfstorage.activity.ChatOnlineActivity;
import com.brirenia.chinaselfstorage.activity.LoginActivity;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.global.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Online chat with customer service, opened from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class ChatOnlineTest {

	private static String title(ChatOnlineActivity a) {
		return ((TextView) a.findViewById(R.id.activity_title)).getText().toString();
	}

	private static ListView messages(ChatOnlineActivity a) {
		return (ListView) a.findViewById(R.id.message_list);
	}

	private static void send(ChatOnlineActivity a, String text) {
		// The field and the send button are found by position, not id, so the input_menu layout
		// must keep that order.
		ViewGroup menu = (ViewGroup) a.findViewById(R.id.input_menu);
		((EditText) menu.getChildAt(0)).setText(text);
		menu.getChildAt(1).performClick();
	}

	@Test
	public void opensTheServiceConversationAndShowsWhatIsSent() {
		TestServer.start();
		Home.login("13730000001");
		Intent intent = Home.tap(R.id.pll_home_chat_online);
		Home.assertOpens(ChatOnlineActivity.class, intent);

		final ChatOnlineActivity a = Robolectric.buildActivity(ChatOnlineActivity.class, intent).setup().get();
		// The title shows the service account once the conversation is open, hence the wait.
		TestServer.waitFor(() -> "kefu001".equals(title(a)));
		send(a, "你好, 我想租一个仓位");
		ListView list = messages(a);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("你好, 我想租一个仓位", list.getAdapter().getItem(0));

		// an empty field sends nothing; the conversation is there when the chat is opened again
		send(a, "");
		assertEquals(1, messages(a).getAdapter().getCount());
		// A second activity built from the same intent must show the earlier message.
		final ChatOnlineActivity again = Robolectric.buildActivity(ChatOnlineActivity.class, intent).setup().get();
		TestServer.waitFor(() -> "kefu001".equals(title(again)));
		assertEquals("你好, 我想租一个仓位", messages(again).getAdapter().getItem(0));
	}

	@Test
	public void aRecreatedChatShowsOneScreen() {
		TestServer.start();
		Home.login("13730000002");
		assertEquals(1, TestServer.fragmentsAfterRecreate(Robolectric.buildActivity(ChatOnlineActivity.class)));
	}

	@Test
	public void loginFirstAndAFailedAccountRequestShowsTheError() {
		TestServer.start();
		Context app = RuntimeEnvironment.getApplication();
		// Removing the stored user makes the home-tab entry open LoginActivity instead of the
		// chat.
		UserDao.deleteUser(app);
		Home.assertOpens(LoginActivity.class, Home.tap(R.id.pll_home_chat_online));

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null network info makes the account request fail. The dialog's content_text then holds
		// SYS_ERRO.
		shadowOf(cm).setActiveNetworkInfo((NetworkInfo) null);
		Robolectric.buildActivity(ChatOnlineActivity.class).setup();
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog error = ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		assertEquals(Constant.SYS_ERRO, ((TextView) error.findViewById(R.id.content_text)).getText().toString());
	}
}
