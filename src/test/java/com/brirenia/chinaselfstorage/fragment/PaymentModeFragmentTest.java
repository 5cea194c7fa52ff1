/*
 * Drives PaymentModeActivity with a PayOrder passed as the "order" extra and checks both halves of
 * its job. Once the main looper has run, the order's number, fee and body are shown. A picked
 * payment row plus the confirm button then finish the screen with result code 200 and the chosen
 * way in the "type" extra.
 */
package com.brirenia.chinaselfstorage.fragment;

import static com.brirenia.chinaselfstorage.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.PaymentModeActivity;
import com.brirenia.chinaselfstorage.bean.PayOrder;
import com.brirenia.chinaselfstorage.global.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PaymentModeFragmentTest {

	@Test
	public void showsTheOrderAndAnswersTheChosenWay() {
		PayOrder order = new PayOrder();
		order.setId(7);
		order.setOrderNo("SO20160101001");
		order.setFee(12.5);
		order.setOrderBody("仓位租金");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentModeActivity.class)
				.putExtra("order", order);
		PaymentModeActivity activity = Robolectric.buildActivity(PaymentModeActivity.class, intent)
				.setup().get();
		// Idling the main looper runs the posted work, so the content container is visible before
		// the asserts read it.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.content_container).getVisibility());
		assertTrue(text(activity, R.id.detail_number).contains("SO20160101001"));
		// A fee of 12.5 is rendered with two decimals, so the text holds 12.50.
		assertTrue(text(activity, R.id.tv_rmb).contains("12.50"));
		assertEquals("仓位租金", text(activity, R.id.body));
		// WeChat is the way picked until the user picks another
		assertTrue(activity.findViewById(R.id.rl_pay_wechat).isSelected());

		// Choosing the bank row moves the selection off the WeChat row; the type this row answers
		// with is Constant.ALIPAY.
		activity.findViewById(R.id.rl_pay_bank).performClick();
		assertTrue(activity.findViewById(R.id.rl_pay_bank).isSelected());
		activity.findViewById(R.id.bt_confirm).performClick();

		assertTrue(activity.isFinishing());
		assertEquals(200, shadowOf(activity).getResultCode());
		assertEquals(Constant.ALIPAY, shadowOf(activity).getResultIntent().getStringExtra("type"));
	}

}
