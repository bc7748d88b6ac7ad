/*
 * Lets the user redeem points by choosing a payout method, checking the matching input, and
 * handing a filled Score to the host's makePayment. Arguments give the point total, the wallet
 * balance, a jackpot image resource and a country code. The country code decides which options
 * stay visible and which checks isValid runs. Clicks on the radio buttons keep only one selected,
 * and a tap on redeem runs isValid, which writes the payout details into the shared score field
 * before the host receives it.
 */
package com.evtatra.app;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evtatra.app.model.Score;

public class PaymentFragment extends Fragment implements View.OnClickListener{

    private RadioButton payTmRadioButton;
    private RadioButton mobileRadioButton;
    private ImageView currentJacpot;
    private EditText mobileEditText;
    private RadioButton paypalRadioButton;
    private EditText emailEditText;
    private TextView pointBalance;
    /**
     * Read from the arguments; it decides the visible options and the validation branch.
     */
    private String CountryCode;


    private FragmentInterface fragmentInterface;
    /**
     * One Score is reused for every redeem tap. Each successful check overwrites only the fields
     * it sets, so values from an earlier choice stay in place.
     */
    private Score score = new Score();
    /**
     * Stays 0 without arguments, which makes a PayPal payout fail the minimum-balance check.
     */
    private int currentWalletBalance=0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fragmentInterface = (FragmentInterface) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);
        payTmRadioButton = view.findViewById(R.id.paytm);
        payTmRadioButton.setOnClickListener(this);
        mobileRadioButton = view.findViewById(R.id.mobile_recharge);
        mobileRadioButton.setOnClickListener(this);
        currentJacpot = view.findViewById(R.id.jacpotno);
        mobileEditText = view.findViewById(R.id.enter_mobile_number);
        paypalRadioButton = view.findViewById(R.id.paypal_transfer);
        paypalRadioButton.setOnClickListener(this);
        emailEditText = view.findViewById(R.id.paypal_email);
        pointBalance = view.findViewById(R.id.point_balance);
        view.findViewById(R.id.redeem).setOnClickListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so absent values show as 0 points or
            // resource 0.
            int currentPoint = bundle.getInt("currentPoint");
            currentWalletBalance = bundle.getInt("walletBalance");
            int jackpotno = bundle.getInt("jackpotNo");
            // isValid reads the country code on every redeem, so the arguments must carry it.
            CountryCode = bundle.getString("countryCode");
            pointBalance.setText(getString(R.string.point_balance) + ": " + currentPoint);
            currentJacpot.setImageResource(jackpotno);
            // This uses contains, so any code that holds "in" keeps the Paytm and mobile options.
            // INVISIBLE hides the views but keeps their layout space.
            if(!CountryCode.contains("in")) {
                mobileEditText.setVisibility(View.INVISIBLE);
                payTmRadioButton.setVisibility(View.INVISIBLE);
                mobileRadioButton.setVisibility(View.INVISIBLE);

            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each tap on a payout option unchecks the other two, so at most one stays selected.
        switch (v.getId()) {
            case R.id.paypal_transfer: {
                payTmRadioButton.setChecked(false);
                mobileRadioButton.setChecked(false);
                break;
            }

            case R.id.mobile_recharge: {
                payTmRadioButton.setChecked(false);
                paypalRadioButton.setChecked(false);
                break;
            }

            case R.id.paytm: {
                mobileRadioButton.setChecked(false);
                paypalRadioButton.setChecked(false);
                break;
            }

            case R.id.redeem: {
                // The country code is added only after validation passes, just before the score
                // goes to the host.
                if (isValid()) {
                    score.setCountryCode(CountryCode);
                    fragmentInterface.makePayment(score);
                }
            }
        }

    }

    /**
     * Returns false after showing an error and true after filling the score. For "in", the checked
     * option picks the branch: Paytm checks the email field and stores it with setMobileNumber
     * under option 3. PayPal needs a wallet balance of at least 55 (54 is refused, 55 passes) and
     * stores the email with setPaymentMobileNumber under option 3. Mobile recharge stores the
     * number under option 2. Any other code takes the email-only branch with option 3.
     */
    private boolean isValid() {
        if(CountryCode.equals("in")) {
            if (!payTmRadioButton.isChecked() && !mobileRadioButton.isChecked() && !paypalRadioButton.isChecked()) {
                fragmentInterface.showMessage(getString(R.string.select_option), false);
                return false;
            } else if (payTmRadioButton.isChecked()) {
                String emailId = emailEditText.getText().toString();
                if (isValidEmail(emailId) == false) {
                    emailEditText.setError(getString(R.string.valid_email));
                    emailEditText.requestFocus();
                    return false;
                } else {
                    score.setMobileNumber(emailId);
                    score.setPaymentOptionId(3);
                }
            } else if (paypalRadioButton.isChecked()) {
                if(currentWalletBalance < 55) {
                    fragmentInterface.showMessage(getString(R.string.support_paypal), false);
                    return false;
                }
                else {
                    String emailId = emailEditText.getText().toString();
                    if (isValidEmail(emailId) == false) {
                        emailEditText.setError(getString(R.string.valid_email));
                        emailEditText.requestFocus();
                        return false;
                    } else {
                        score.setPaymentMobileNumber(emailId);
                        score.setPaymentOptionId(3);
                    }
                }
            } else {
                String mobileNumber = mobileEditText.getText().toString();
                if (isValidMobile(mobileNumber) == false) {
                    mobileEditText.setError(getString(R.string.valid_mobile_number));
                    mobileEditText.requestFocus();
                    return false;

                } else {
                    score.setMobileNumber(mobileNumber);
                    score.setPaymentOptionId(2);
                }
            }
        }
        else
        {
            String emailid = emailEditText.getText().toString();

            if (isValidEmail(emailid) == false) {
                emailEditText.setError("Input a valid email id");
                emailEditText.requestFocus();
                return false;
            } else {
                score.setMobileNumber(emailid);
                score.setPaymentOptionId(3);
            }

        }
        return true;
    }

    /**
     * Anything shorter than 10 characters fails before the pattern runs. For example, "98765"
     * fails here, while "9876543210" goes on to the PHONE pattern.
     */
    private boolean isValidMobile(String phone) {
        if (phone.length() < 10) {
            return false;
        }
        return android.util.Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * A length under 4 fails at once, for example "a@b". Longer text must match the EMAIL_ADDRESS
     * pattern.
     */
    private boolean isValidEmail(String email) {
        if (email.length() < 4) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
