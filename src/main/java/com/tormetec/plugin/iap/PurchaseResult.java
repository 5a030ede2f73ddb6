/*
 * One billing outcome: response code, message, and for completed purchases the product id, token
 * and signature.
 */
package com.tormetec.plugin.iap;

import com.tormetec.iap.util.IabException;

public class PurchaseResult {
	public String productId;
	public int response;
	public String message;
	public String token;
	public String signature;

	public PurchaseResult() {
	}
	
	public PurchaseResult(int response, String message) {
		this.response = response;
		this.message = message;
	}
	
	/**
	 * Takes the code from the exception's IabResult.
	 */
	public PurchaseResult(IabException x) {
		this.response = x.getResult().getResponse();
		this.message = x.getMessage();
	}
	
}
