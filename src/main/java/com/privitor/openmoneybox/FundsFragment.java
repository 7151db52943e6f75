/*
 * Shows each fund as a single-choice list row with its name and amount, plus the overall fund
 * total, and tracks which row was tapped. Rows are HTML strings built from
 * activity.document.funds, and the adapter re-parses each row's text as HTML when it is drawn.
 * Tapping a row stores its position in fund_pos and enables the remove and edit buttons. The fund
 * named in document.state.selectedFund is the exception and turns them off. The host must
 * implement OnFragmentInteractionListener.
 */
package com.privitor.openmoneybox;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FundsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FundsFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Set in onCreateView and read by the click listener, which runs later.
     */
    private MainActivity activity;
    /**
     * Position of the last tapped row, which is also an index into activity.document.funds; keeps
     * its old value until a row is tapped.
     */
    public int fund_pos;
    private ImageButton btn_removeFund;
    private ImageButton btn_editFund;
    private OnFragmentInteractionListener mListener;

    public FundsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FundsFragment.
     */
    public static FundsFragment newInstance(String param1, String param2) {
        FundsFragment fragment = new FundsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        activity = (MainActivity) getActivity();
        View v = inflater.inflate(R.layout.fragment_funds, container, false);
        // recupero la moneta
        Currency currency = Currency.getInstance(Locale.getDefault());

        btn_removeFund = v.findViewById(R.id.removeFund);
        btn_editFund = v.findViewById(R.id.editFund);
        // Both buttons stay off until a row other than the selected fund is tapped.
        btn_removeFund.setEnabled(false);
        btn_editFund.setEnabled(false);

        ListView lv = v.findViewById(R.id.FundView);
        ArrayList<String> myStringArray1 = new ArrayList<>();
        // Rows are built in Funds order, so a list position is also an index into
        // activity.document.funds.
        for (int i = 0; i < activity.document.fundCount; i++) {
            // Each row is the name, a line break, then a small line with the currency symbol and
            // the FormDigits amount, e.g. name<br><small>symbol amount</small>.
            myStringArray1.add(activity.document.funds.get(i).name + "<br><small>" + currency.getSymbol() + " " + omb_library.FormDigits(activity.document.funds.get(i).value, false) + "</small>");
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice,
                myStringArray1) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                // super.getView fills the row with the raw markup string. The cast relies on the
                // row layout's root being a TextView, which holds for the platform's single-choice
                // item.
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    // Runs on every draw, recycled rows included, because super.getView resets the
                    // text to raw markup each time.
                    tv.setText(Html.fromHtml(tv.getText().toString(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tv.setText(Html.fromHtml(tv.getText().toString()));
                }
                return view;
            }

        };
        lv.setAdapter(adapter);

        TextView total = v.findViewById(R.id.total_fund);
        // Uses getTotal(1), the same total ChartFragment uses for its pie and projection line.
        String source = getResources().getString(R.string.total) + "<br><small>" + currency.getSymbol() + " "
                + omb_library.FormDigits(activity.document.getTotal(1), false) + "</small>";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
            total.setText(Html.fromHtml(source, Html.FROM_HTML_MODE_COMPACT));
        } else {
            total.setText(Html.fromHtml(source));
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            // Abilita i pulsanti "Delete" e "Edit" tranne che per il fondo predefinito
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long lng)
            {
                boolean enableBtns=true;
                // A case-insensitive name match with the selected fund turns both buttons off, and
                // any other fund turns them on, so moving between rows keeps the buttons in step.
                if((position>=0)&&(activity.document.funds.get(position).name.compareToIgnoreCase(activity.document.state.selectedFund)==0)) enableBtns=false;
                btn_removeFund.setEnabled(enableBtns);
                btn_editFund.setEnabled(enableBtns);
                // Only a non-negative position is stored.
                if(position>=0) fund_pos = position;
            }
        });

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a RuntimeException if the host lacks the listener interface; onDetach clears the
        // reference.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
