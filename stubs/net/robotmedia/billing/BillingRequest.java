// Stand-in for the in-app billing library, which can't be had here: the market's answers to a request.
package net.robotmedia.billing;

public class BillingRequest {
	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED
	}
}
