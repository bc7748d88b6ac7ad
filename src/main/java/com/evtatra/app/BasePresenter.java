/*
 * Empty marker interface that WheelContract.Presenter extends to declare its role.
 */
package com.evtatra.app;

public interface BasePresenter {
}
