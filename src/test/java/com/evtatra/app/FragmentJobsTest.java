package com.evtatra.app;

import static com.evtatra.app.AppDriver.alerts;
import static com.evtatra.app.AppDriver.await;
import static com.evtatra.app.AppDriver.latestAlert;
import static com.evtatra.app.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evtatra.app.utils.LocalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FragmentJobsTest {

    /**
     * Idling the main looper lets the fragment transaction commit, so the new screen's views exist
     * before the next lookup.
     */
    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText field(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Zero means every fragment was popped and the wheel is showing again.
     */
    private static int backStack(MainActivity activity) {
        return activity.getSupportFragmentManager().getBackStackEntryCount();
    }

    @Test
    public void contactUsSendsTheMessageAndShowsTheChatOnTheNextVisit() throws Exception {
        MainActivity activity = AppDriver.launch("in");
        click(activity, R.id.contact_us);
        click(activity, R.id.send);
        // An empty message is stopped on the device with a field error and no request.
        assertEquals(activity.getString(R.string.error_message), field(activity, R.id.message).getError().toString());

        field(activity, R.id.message).setText("Where is my payment?");
        click(activity, R.id.send);
        await(() -> alerts("we have received your message: Where is my payment?").size() == 1);
        // A sent message returns to the wheel.
        assertEquals(0, backStack(activity));

        // start without setDevice keeps the same device id, so the server returns this device's
        // chat history.
        MainActivity next = AppDriver.start();
        click(next, R.id.contact_us);
        assertTrue(text(next, R.id.chat_History).contains("You: Where is my payment?"));
    }

    @Test
    public void redeemPaysTheWalletAndReturnsHome() throws Exception {
        MainActivity activity = AppDriver.launch("in");
        click(activity, R.id.daily_check_in);
        await(() -> text(activity, R.id.score).equals("Total: 100"));
        // The check-in's 100 points give a wallet of 10, which updateScore wrote to LocalData.
        assertEquals(10, LocalData.getInstance(activity).getWBalance());
        click(activity, R.id.redeem_wallet);
        assertEquals("Point balance: 100", text(activity, R.id.point_balance));

        click(activity, R.id.mobile_recharge);
        field(activity, R.id.enter_mobile_number).setText("9876543210");
        click(activity, R.id.redeem);
        // After redeeming, the total and the wallet drop to 0 and the history text holds the new
        // payment.
        await(() -> alerts("10 rupees are on their way to 9876543210.").size() == 1);
        assertEquals("Total: 0", text(activity, R.id.score));
        assertEquals("10 rupees by option 2 to 9876543210\n", text(activity, R.id.payment_history));
        assertEquals(0, LocalData.getInstance(activity).getWBalance());
        assertEquals(0, backStack(activity));
    }

    @Test
    public void redeemValidationInIndia() throws Exception {
        MainActivity activity = AppDriver.launch("in");
        // The redeem screen reads its wallet balance from LocalData, so setting it directly
        // changes what the screen accepts.
        LocalData.getInstance(activity).setWBalance(54);
        click(activity, R.id.redeem_wallet);
        click(activity, R.id.redeem);
        assertEquals(activity.getString(R.string.select_option), shadowOf(latestAlert()).getMessage());

        click(activity, R.id.mobile_recharge);
        field(activity, R.id.enter_mobile_number).setText("98765");
        click(activity, R.id.redeem);
        assertEquals(activity.getString(R.string.valid_mobile_number), field(activity, R.id.enter_mobile_number).getError().toString());

        click(activity, R.id.paypal_transfer);
        click(activity, R.id.redeem);
        // At a balance of 54 PayPal is refused with support_paypal; at 55 the email check is
        // reached, so the cut lies between them.
        assertEquals(activity.getString(R.string.support_paypal), shadowOf(latestAlert()).getMessage());

        // Popping home lets the next redeem_wallet click build a new screen that reads the new
        // balance.
        activity.showHomeScreen();
        LocalData.getInstance(activity).setWBalance(55);
        click(activity, R.id.redeem_wallet);
        click(activity, R.id.paypal_transfer);
        field(activity, R.id.paypal_email).setText("me@");
        click(activity, R.id.redeem);
        assertEquals(activity.getString(R.string.valid_email), field(activity, R.id.paypal_email).getError().toString());

        // Valid on the device, refused by the server: the device has no points.
        field(activity, R.id.paypal_email).setText("me@example.com");
        click(activity, R.id.redeem);
        // The local balance passes the device checks, but the server holds 0 for this new device
        // and refuses.
        await(() -> alerts("Your wallet has 0 rupees").size() == 1);
        assertEquals("No payments yet.", text(activity, R.id.payment_history));
    }

    @Test
    public void anotherCountryRedeemsByEmailOnly() throws Exception {
        MainActivity activity = AppDriver.launch("us");
        click(activity, R.id.redeem_wallet);
        // With a "us" SIM the mobile-recharge option and its number field are hidden, leaving
        // PayPal by email.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mobile_recharge).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.enter_mobile_number).getVisibility());
        field(activity, R.id.paypal_email).setText("not an email");
        click(activity, R.id.redeem);
        assertEquals("Input a valid email id", field(activity, R.id.paypal_email).getError().toString());
    }

    @Test
    public void paymentHistoryShowsOnceTheSettingsLoad() throws Exception {
        MainActivity activity = AppDriver.launch("in");
        // The history request goes out only after the settings arrive, so the test waits for its
        // reply.
        await(() -> activity.getPayHistory() != null);
        assertEquals("No payments yet.", text(activity, R.id.payment_history));
    }

    @Test
    public void paymentInstructionsShowTheTextAndOneRowPerMilestone() throws Exception {
        MainActivity activity = AppDriver.launch("in");
        click(activity, R.id.payment_instruction);
        assertTrue(text(activity, R.id.instruction).startsWith("Every 10 points make one rupee"));
        ListView rows = activity.findViewById(R.id.list_view);
        // One row per milestone; each row's jackpotno is the drawable id written as a string.
        assertEquals(3, rows.getAdapter().getCount());
        Map<?, ?> first = (Map<?, ?>) rows.getAdapter().getItem(0);
        assertEquals("100 - 499", first.get("numofcoins"));
        assertEquals(Integer.toString(R.drawable.jackpot1), first.get("jackpotno"));
    }

    @Test
    public void termsShowTheirText() throws Exception {
        MainActivity activity = AppDriver.launch("in");
        click(activity, R.id.terms);
        assertTrue(text(activity, R.id.termsconditiontext).startsWith("Terms and Conditions:"));
    }
}
