/*
 * Callbacks the hosting activity implements so fragments can send feedback, pay, show messages and
 * read payment history.
 */
package com.evtatra.app;

import com.evtatra.app.model.Score;

public interface FragmentInterface {
    void sendFeedback(String message);
    void makePayment(Score score);
    void showMessage(String message, boolean isClosable);
    void showToastMessage(int duration,int resourceId, boolean colorID);
    Score getPayHistory();
}
