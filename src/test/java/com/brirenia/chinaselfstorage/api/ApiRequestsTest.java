/*
 * Sends the app's request objects through TestServer.send to the test server and checks status
 * codes and returned data, with no screens involved. register is the shared first step: it asks
 * for a code, registers with the code the server issued for that mobile, then logs in. The tests
 * cover login and registration refusals, and the address rules for default and delete. They also
 * cover an order whose payment confirmation succeeds only after billing marks it paid, and an
 * order whose coupon amount is not a number.
 */
package com.brirenia.chinaselfstorage.api;

import static com.brirenia.chinaselfstorage.TestServer.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brirenia.chinaselfstorage.TestServer;
import com.brirenia.chinaselfstorage.api.request.address.AddNewAddressRequest;
import com.brirenia.chinaselfstorage.api.request.address.DeleteAddressRequest;
import com.brirenia.chinaselfstorage.api.request.address.FindAllAddressRequest;
import com.brirenia.chinaselfstorage.api.request.address.SetDefaultAddressRequest;
import com.brirenia.chinaselfstorage.api.request.dealstorage.ConfirmOrderPayRequest;
import com.brirenia.chinaselfstorage.api.request.dealstorage.ConfirmOrderRequest;
import com.brirenia.chinaselfstorage.api.request.dealstorage.FindAllPlansRequest;
import com.brirenia.chinaselfstorage.api.request.dealstorage.FindAllStorageRequest;
import com.brirenia.chinaselfstorage.api.request.login.LoginRequest;
import com.brirenia.chinaselfstorage.api.request.register.GetCodeRequest;
import com.brirenia.chinaselfstorage.api.request.register.RegisterRequest;
import com.brirenia.chinaselfstorage.api.response.dealstorage.FindAllPlansResponse;
import com.brirenia.chinaselfstorage.api.response.login.LoginResponse;
import com.brirenia.chinaselfstorage.bean.Address;
import com.brirenia.chinaselfstorage.bean.ChoiceShopBean;
import com.brirenia.chinaselfstorage.bean.PayOrder;
import com.brirenia.chinaselfstorage.bean.RedPackage;
import com.brirenia.chinaselfstorage.bean.Storage;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.global.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.Billing;
import standin.StorageServer;

/** The request classes as the screens send them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {

	private StorageServer server;
	private Context context;

	@Before
	public void setUp() {
		server = TestServer.start();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Every step must return POST_OK; the user comes from the login response, so its id is the one
	 * the server assigned.
	 */
	private User register(String mobile, String pwd) {
		assertEquals(NetConfig.POST_OK, send(new GetCodeRequest(mobile)).getStatus());
		// codeFor reads the code the server issued for this mobile on the previous call.
		assertEquals(NetConfig.POST_OK, send(new RegisterRequest("张三", mobile, server.codeFor(mobile), pwd)).getStatus());
		LoginResponse login = send(new LoginRequest(mobile, pwd, null));
		assertEquals(NetConfig.POST_OK, login.getStatus());
		return login.getUser();
	}

	@Test
	public void registerWithTheCodeThenLogIn() {
		User user = register("13900000001", "secret1");
		assertTrue(user.getId() > 0);
		assertEquals("13900000001", user.getMobile());
		assertEquals("张三", user.getUserName());
	}

	@Test
	public void loginAndRegisterRefusals() {
		register("13900000002", "secret2");
		// A wrong password and an unknown mobile get different refusal codes.
		assertEquals(NetConfig.USER_PWD_ERRO, send(new LoginRequest("13900000002", "wrong", null)).getStatus());
		assertEquals(NetConfig.USER_NOT_EXSIT, send(new LoginRequest("13900000099", "secret2", null)).getStatus());
		send(new GetCodeRequest("13900000002"));
		// A freshly issued code still cannot register a mobile that is already taken.
		assertEquals(NetConfig.REGISTER_EXSIT, send(new RegisterRequest("李四", "13900000002",
				server.codeFor("13900000002"), "x")).getStatus());
		send(new GetCodeRequest("13900000003"));
		// Any code other than the issued one is refused.
		assertEquals(NetConfig.REGISTER_CODE_ERRO, send(new RegisterRequest("李四", "13900000003", "bad", "x")).getStatus());
	}

	@Test
	public void addressesAddListDefaultDelete() {
		long userId = register("13900000004", "pwd").getId();
		send(new AddNewAddressRequest(userId, "王五", "13900000004", "科技园路1号", "广东省", "深圳市", "南山区"));
		send(new AddNewAddressRequest(userId, "赵六", "13900000005", "世纪大道3号", "上海市", "上海市", "浦东新区"));
		List<Address> list = send(new FindAllAddressRequest(userId)).getDatas();
		assertEquals(2, list.size());
		// The first address added becomes the default and is listed first.
		assertTrue(list.get(0).isIdDefault());
		Address other = list.get(1);

		// Once the other address is made default it moves to index 0, and the old default loses
		// the flag.
		assertEquals(NetConfig.POST_OK, send(new SetDefaultAddressRequest(userId, other.getId())).getStatus());
		list = send(new FindAllAddressRequest(userId)).getDatas();
		assertEquals(other.getId(), list.get(0).getId());
		assertTrue(list.get(0).isIdDefault());
		assertFalse(list.get(1).isIdDefault());

		// Deleting needs only the address id.
		assertEquals(NetConfig.POST_OK, send(new DeleteAddressRequest(other.getId())).getStatus());
		list = send(new FindAllAddressRequest(userId)).getDatas();
		assertEquals(1, list.size());
		assertEquals("王五", list.get(0).getContact());
	}

	@Test
	public void storageOrderIsPaidOnlyOnceBillingSaysSoThenListed() {
		User user = register("13900000006", "pwd");
		// The first plan returned is attached along with a shop choice that holds start and end
		// times, and the order comes back from the confirm request.
		FindAllPlansResponse plans = send(new FindAllPlansRequest(2, 1, "福田店"));
		Storage storage = new Storage();
		storage.setChoicePlansBean(plans.getDatas().get(0));
		ChoiceShopBean shop = new ChoiceShopBean();
		shop.setStartTime("2026-12-20");
		shop.setEndTime("2027-1-20");
		storage.setChoiceShopBean(shop);
		PayOrder order = send(new ConfirmOrderRequest(user, storage)).getOrder();
		order.setPayType(Constant.ALIPAY);

		// Before billing records the payment, confirmation is refused and no storage room is
		// listed; the list may come back null or empty.
		assertFalse(send(new ConfirmOrderPayRequest(order)).getStatus() == NetConfig.POST_OK);
		List<Storage> rooms = send(new FindAllStorageRequest(user.getId(), 3, 1)).getDatas();
		assertTrue(rooms == null || rooms.isEmpty());

		// Once Billing.markPaid records the order number, confirmation succeeds, the server marks
		// the order paid, and one room is listed.
		Billing.markPaid(order.getOrderNo());
		assertEquals(NetConfig.POST_OK, send(new ConfirmOrderPayRequest(order)).getStatus());
		assertTrue(server.isOrderPaid(order.getOrderNo()));
		assertEquals(1, send(new FindAllStorageRequest(user.getId(), 3, 1)).getDatas().size());
	}

	@Test
	public void storageOrderWhoseCouponAmountIsNoNumberIsNotSentButFails() {
		Storage storage = new Storage();
		RedPackage coupon = new RedPackage();
		coupon.setMoney("五元");
		storage.setRedPackage(coupon);
		// The coupon amount is not numeric, so the request fails before it is sent, and send
		// reports this as an AssertionError whose message ends with the app's crash text.
		AssertionError failed = assertThrows(AssertionError.class, () -> send(new ConfirmOrderRequest(null, storage)));
		assertEquals("request failed: 哎呀!崩溃了,请重试...", failed.getMessage());
	}
}
