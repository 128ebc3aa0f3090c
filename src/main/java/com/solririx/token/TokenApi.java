/*
 * Contract for checking whether a token is valid for a user.
 */
package com.solririx.token;

public interface TokenApi {
	boolean isValidate(String userName,String token);
}
