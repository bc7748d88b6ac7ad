/*
 * Shows a contact screen with the support email and an earlier chat history, and forwards a typed
 * message to the host activity. Arguments supply "email" and "chatHistory"; both are rendered as
 * HTML. Tapping send checks that the message is not empty before calling the host's sendFeedback,
 * and otherwise marks the field with an error.
 */
package com.evtatra.app;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class ContactUsFragment extends Fragment implements View.OnClickListener {

    private FragmentInterface fragmentInterface;
    private EditText message;
    private Button send;
    private TextView emailTextView;
    private String email = "";

    @Override
    public void onAttach( Context context) {
        super.onAttach(context);
        fragmentInterface = (FragmentInterface)context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_contact_us,container,false);
        message = view.findViewById(R.id.message);
        send = view.findViewById(R.id.send);
        send.setOnClickListener(this);
        emailTextView = view.findViewById(R.id.email);
        TextView textView = view.findViewById(R.id.chat_History);
        Bundle bundle = getArguments();
        // With no arguments, email stays "" and the chat history view keeps its layout text.
        if (bundle != null) {
            email = bundle.getString("email");
            String chatHistory = bundle.getString("chatHistory");
            textView.setText(Html.fromHtml((chatHistory)));
        }
        updateEmail();
        return view;
    }

    /**
     * Only a non-empty message reaches the host; an empty one gets an inline error and focus, so
     * the user sees which field to fill.
     */
    public void send () {
        if (message.getText().toString().length() > 0) fragmentInterface.sendFeedback(message.getText().toString());
        else {
            message.setError(getString(R.string.error_message));
            message.requestFocus();
        }
    }

    private void updateEmail (){
        // The two-argument fromHtml exists only from API 24, so older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            emailTextView.setText(Html.fromHtml(getText(),Html.FROM_HTML_MODE_COMPACT));
        }
        else emailTextView.setText(Html.fromHtml(getText()));
    }

    private String getText (){
        // The email is placed into the resource's format specifier, and the result is then parsed
        // as HTML.
        return String.format(getString(R.string.contact_us_email_format),email);
    }

    @Override
    public void onClick(View v) {
        // Send is the only button wired to this listener, so it is the only id handled.
        switch (v.getId()){
            case R.id.send : {
                send();
                break;
            }
        }
    }
}
