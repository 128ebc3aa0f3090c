package com.solririx.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UserTokenTest {

	@Test
	public void tokenIsValidForItsUserOnly() {
		String token = UserToken.getToken("u1");
		assertTrue(UserToken.isValidate("u1", token));
		assertFalse(UserToken.isValidate("u2", token));
		assertFalse(UserToken.isValidate("u1", ""));
	}
}
