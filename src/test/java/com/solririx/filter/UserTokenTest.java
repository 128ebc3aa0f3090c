/*
 * Checks that UserToken.isValidate accepts a token only for the user it was made for. It refuses
 * an empty string, an unsigned hand-built token, and a signed token whose userId was changed.
 */
package com.solririx.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Base64;

import org.junit.Test;

public class UserTokenTest {

	@Test
	public void tokenIsValidForItsUserOnly() {
		String token = UserToken.getToken("u1");
		assertTrue(UserToken.isValidate("u1", token));
		assertFalse(UserToken.isValidate("u2", token));
		assertFalse(UserToken.isValidate("u1", ""));
	}

	@Test
	public void handBuiltOrAlteredTokenIsRefused() {
		String forged = "userId=u2,startTime=" + System.currentTimeMillis() + ",timeSpan=99999999";
		assertFalse(UserToken.isValidate("u2", Base64.getEncoder().encodeToString(forged.getBytes())));
		String signed = new String(Base64.getDecoder().decode(UserToken.getToken("u1")));
		// The userId is changed without signing again, so the signature no longer matches.
		String altered = signed.replace("userId=u1,", "userId=u2,");
		assertFalse(UserToken.isValidate("u2", Base64.getEncoder().encodeToString(altered.getBytes())));
	}
}
