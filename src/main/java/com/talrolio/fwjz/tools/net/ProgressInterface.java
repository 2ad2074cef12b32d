/*
 * Progress indicator that WebTask shows before a request and dismisses after it.
 */
package com.talrolio.fwjz.tools.net;

public interface ProgressInterface {

    public abstract void show();

    public abstract void dismiss();

}
