/*
 * Checks UserDao's preference-backed user store through Robolectric's application context. A saved
 * user reads back field for field and is gone after deleteUser. Saving a user that has a password
 * leaves that password string out of every value in the default shared preferences.
 */
package com.brirenia.chinaselfstorage.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import ab.util.AbSharedUtil;

import com.brirenia.chinaselfstorage.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

	@Test
	public void savedUserIsTheLoginGateUntilDeleted() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Nothing is saved yet, so getUser answers null; the later null check after deleteUser
		// relies on the preferences starting empty.
		assertNull(UserDao.getUser(ctx));

		User user = new User();
		user.setId(7);
		user.setMobile("13800000000");
		user.setUserName("张三");
		user.setIntegral(12);
		user.setLogin_type(UserDao.TYPE_APP);
		UserDao.saveUser(ctx, user);

		User read = UserDao.getUser(ctx);
		assertEquals(7, read.getId());
		assertEquals("13800000000", read.getMobile());
		assertEquals("张三", read.getUserName());
		assertEquals(12, read.getIntegral());
		assertEquals(UserDao.TYPE_APP, read.getLogin_type());

		UserDao.deleteUser(ctx);
		assertNull(UserDao.getUser(ctx));
	}

	@Test
	public void theLoginPasswordIsNotKeptInThePreferences() {
		Context ctx = RuntimeEnvironment.getApplication();
		User user = new User();
		user.setId(8);
		user.setPassword("e14fcd72fc01736928c70c08a0328de5");
		UserDao.saveUser(ctx, user);
		// getAll().containsValue compares against every stored value, so the password must be
		// absent under any key, not just under one.
		assertFalse(AbSharedUtil.getDefaultSharedPreferences(ctx).getAll().containsValue(user.getPassword()));
	}
}
