/*
 * Callback the channel's exit flow uses to hand control back to the game through doExit.
 */
package com.syverio.client.api.callback;

public interface ExitCallBack {

    void doExit();
}
