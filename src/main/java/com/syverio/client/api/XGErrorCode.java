/*
 * Holds the shared result code constants; SUCCESS is 0, the code the login tests expect on a
 * successful login.
 */
package com.syverio.client.api;

public class XGErrorCode {

    public static final int SUCCESS = 0;
}
