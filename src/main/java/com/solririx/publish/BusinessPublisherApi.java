/*
 * Declares no methods and serves only as the type that BusinessPublisherImpl implements.
 */
package com.solririx.publish;

public interface BusinessPublisherApi {

}
