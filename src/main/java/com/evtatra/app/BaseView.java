/*
 * Progress-dialog show and remove calls shared by views; T names the paired presenter type.
 */
package com.evtatra.app;

public interface BaseView<T> {
    void doShowProgressDialog();

    void doRemoveProgressDialog();
}
