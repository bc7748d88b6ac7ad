/*
 * Shows the payment instruction text above a list with one row per milestone, giving its point
 * range and jackpot value. The factory getInstance puts the instruction into the arguments and
 * stores the milestones in a static field. onCreateView later reads both to build the rows for a
 * SimpleAdapter.
 */
package com.evtatra.app;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evtatra.app.model.AppSettings;
import com.evtatra.app.model.Milestone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaymentInstructionFragment extends Fragment{

    private static String INSTRUCTION = "instruction";
    /**
     * This static list is shared by all instances. It keeps the last list set by getInstance and
     * is empty until the first such call.
     */
    static ArrayList<Milestone> milestones = new ArrayList<Milestone>();

    public static PaymentInstructionFragment getInstance(AppSettings settings){
        PaymentInstructionFragment paymentInstructionFragment = new PaymentInstructionFragment();
        Bundle bundle = new Bundle();
        // If settings or their instruction is null, the arguments stay empty and the milestones
        // from the previous call remain.
        if(settings!=null&&settings.getPaymentInstruction()!=null) {
            bundle.putString(INSTRUCTION, settings.getPaymentInstruction());
            milestones = settings.getMilestones();
        }
        paymentInstructionFragment.setArguments(bundle);
        return paymentInstructionFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View  view =  inflater.inflate(R.layout.fragment_payment_instruction,container,false);
        ListView listView = view.findViewById(R.id.list_view);
        TextView textView  = view.findViewById(R.id.instruction);
        textView.setText(getArguments().getString(INSTRUCTION));

        List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

        for (Milestone milestone: milestones) {
            HashMap<String, String> hm = new HashMap<String, String>();
            // The drawable id is stored as decimal text. SimpleAdapter parses such text back into
            // a resource id when the target is an ImageView.
            hm.put("coins", Integer.toString(R.drawable.coins));
            // For example, start 100 and end 500 gives "100 - 500".
            hm.put("numofcoins", Integer.toString(milestone.getStartPoints())+" - "+ Integer.toString(milestone.getEndPoints()));
            hm.put("jackpotno", Integer.toString(milestone.getjackpotno()));
            aList.add(hm);
        }

        // Keys and view ids pair by position: coins goes to R.id.coins, numofcoins to
        // R.id.numofcoins, and jackpotno to R.id.jacpotno.
        String[] from = { "coins", "numofcoins", "jackpotno"};
        int[] to = { R.id.coins, R.id.numofcoins, R.id.jacpotno};

        // One row per milestone, laid out by R.layout.payment_listview_layout
        SimpleAdapter adapter = new SimpleAdapter(view.getContext(), aList, R.layout.payment_listview_layout, from, to);

        listView.setAdapter(adapter);
        return view;
    }
}
