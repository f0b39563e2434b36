/*
 * A checked exception extending Exception directly, built from a message with an optional cause.
 */
package com.dralatia.exception;

public class ESDKException extends Exception {

    public ESDKException(String message) {
        super(message);
    }

    public ESDKException(String msg , Throwable cause){
    	super(msg, cause);
	}
}
