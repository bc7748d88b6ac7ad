/*
 * Inflates the terms screen and fills its text view with a fixed terms-and-disclaimer text. The
 * text is formatted with HTML tags and converted by Html.fromHtml.
 */
package com.evtatra.app;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TermsConditionFragment extends Fragment {

    private FragmentInterface fragmentInterface;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fragmentInterface = (FragmentInterface) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms_condition, container, false);
        TextView textView = view.findViewById(R.id.termsconditiontext);
        // The text is built inline with HTML markup, so changing the wording means editing this
        // string, not a resource. The b tags become bold headings, and each br/ becomes a line
        // break once parsed.
        String termsandcondition = "<b>Terms and Conditions:</b><br/><br/>"
                +"This gaming app is not related to any kind of real jackpots. We do not support any incentivized activities. The criteria of this game can be changed any time by the authority. We do not guarantee of any kind of financial transaction.<br/><br/>"
                +"Any kind of abuses or malicious activities will be prevented by the authority blocking the users. We have right to block all kinds of access without any notice to such users, who are participating any malicious activities.<br/>The app does not contain any adult ads.<br/><br/>"
                +"<b>Disclaimer:</b><br/><br/>"
                +"Users need to give permissions to access of device identification and contact for identification purpose only. We are not responsible for the information collected from the users by any third party sdk.";
        // The single-argument fromHtml is used on every API level here, with no version check.
        textView.setText(Html.fromHtml(termsandcondition));
        return view;

    }
}
