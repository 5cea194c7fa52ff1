package com.brirenia.chinaselfstorage.storage;

import static com.brirenia.chinaselfstorage.TestServer.dialogText;
import static com.brirenia.chinaselfstorage.TestServer.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.brirenia.chinaselfstorage.TestServer;
import com.brirenia.chinaselfstorage.activity.PaymentModeActivity;
import com.brirenia.chinaselfstorage.api.request.dealstorage.ConfirmOrderPayRequest;
import com.brirenia.chinaselfstorage.api.request.dealstorage.ConfirmOrderRequest;
import com.brirenia.chinaselfstorage.api.request.dealstorage.FindAllPlansRequest;
import com.brirenia.chinaselfstorage.api.request.dealstorage.FindAllStorageRequest;
import com.brirenia.chinaselfstorage.bean.ChoiceShopBean;
import com.brirenia.chinaselfstorage.bean.PayOrder;
import com.brirenia.chinaselfstorage.bean.Storage;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.global.Constant;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.Billing;
import standin.StorageServer;

/** Shared steps of the storage-room tests: a logged-in user, rooms rented through the API, the payment round. */
class StorageHelper {

	static StorageServer server = TestServer.start();

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Registers and logs in the mobile, stores the user (with an ID card unless idCard is null). */
	static User login(String mobile, String idCard) {
		User user = TestServer.logIn(mobile);
		user.setIdCard(idCard);
		UserDao.saveUser(app(), user);
		return user;
	}

	/** Rents and pays the smallest free unit of 浦东店 (shop 3) of at least size; returns it as my rooms lists it. */
	static Storage rent(User user, double size, String start, String end) {
		Storage storage = new Storage();
		storage.setChoicePlansBean(send(new FindAllPlansRequest(3, size, "浦东店")).getDatas().get(0));
		ChoiceShopBean shop = new ChoiceShopBean();
		shop.setStartTime(start);
		shop.setEndTime(end);
		storage.setChoiceShopBean(shop);
		PayOrder order = send(new ConfirmOrderRequest(user, storage)).getOrder();
		Billing.markPaid(order.getOrderNo());
		assertEquals(100, send(new ConfirmOrderPayRequest(order)).getStatus());
		return room(user, order.getId());
	}

	static List<Storage> rooms(User user) {
		return send(new FindAllStorageRequest(user.getId(), 100, 1)).getDatas();
	}

	static Storage room(User user, long storageOrderId) {
		List<Storage> rooms = rooms(user);
		if (rooms != null)
			for (Storage s : rooms)
				if (s.getStorageOrderId() == storageOrderId)
					return s;
		return null;
	}

	/** Picks a date in the date dialog the click opened (month 1-12). */
	static void pickDate(Activity activity, int viewId, int year, int month, int day) {
		activity.findViewById(viewId).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(() -> !dialog.isShowing());
	}

	/** Waits for the payment screen; returns its request. */
	static ShadowActivity.IntentForResult paymentScreen(Activity activity) {
		ShadowActivity shadow = shadowOf(activity);
		AtomicReference<ShadowActivity.IntentForResult> found = new AtomicReference<ShadowActivity.IntentForResult>();
		TestServer.waitFor(() -> {
			for (ShadowActivity.IntentForResult next; found.get() == null
					&& (next = shadow.getNextStartedActivityForResult()) != null; )
				if (PaymentModeActivity.class.getName().equals(next.intent.getComponent().getClassName()))
					found.set(next);
			return found.get() != null;
		});
		return found.get();
	}

	/**
	 * The payment screen answers twice: first while billing says unpaid (the "支付异常" dialog), then after the
	 * test marked the order paid (the screen closes). Returns the order.
	 */
	static PayOrder payRefusedThenAccepted(Activity activity, ShadowActivity.IntentForResult pay) {
		PayOrder order = (PayOrder) pay.intent.getSerializableExtra("order");
		Intent answer = new Intent().putExtra("type", Constant.ALIPAY);
		shadowOf(activity).receiveResult(pay.intent, 200, answer);
		TestServer.waitFor(() -> "支付异常,请联系客服...".equals(dialogText()));
		assertTrue(!server.isOrderPaid(order.getOrderNo()));
		ShadowDialog.getLatestDialog().dismiss();

		// the payment screen's answer can be received once: the second answer goes straight to the screen's fragment
		Billing.markPaid(order.getOrderNo());
		((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0).onActivityResult(100, 200, answer);
		TestServer.waitFor(activity::isFinishing);
		assertTrue(server.isOrderPaid(order.getOrderNo()));
		return order;
	}
}
