/*
 * Callback with one method that receives its result as an untyped Object through postExec.
 */
package me.zalverel.db;

public interface ICallBack {
    public void postExec(Object obj);
}
