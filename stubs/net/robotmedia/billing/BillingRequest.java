/*
 * Stand-in for Robot Media's billing library (see BillingController): the response codes only.
 */
package net.robotmedia.billing;

public class BillingRequest {

	public enum ResponseCode {
		RESULT_OK
	}
}
