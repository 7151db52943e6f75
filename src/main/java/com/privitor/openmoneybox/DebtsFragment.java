/*
 * Lists the document's debts in a RecyclerView, with their total below and delete and condone
 * buttons that start disabled. Each debt becomes a creddeb_wrapper holding its id, its name, the
 * currency symbol with the formatted amount, and a contact image when a contact is linked. The
 * wrappers go into a final list that the adapter also holds. That list is refilled on every
 * onCreateView before the adapter is notified. Attaching requires a host that implements
 * OnFragmentInteractionListener.
 */
package com.privitor.openmoneybox;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DebtsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DebtsFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Public so other classes can reach them; here they are only disabled.
     */
    public ImageButton btn_removeDebt;
    public ImageButton btn_condoneDebt;
    /**
     * Public position field; this class never assigns it.
     */
    public int debt_pos;

    /**
     * Shared with the adapter built in onCreateView, so changes show after notifyDataSetChanged.
     */
    private final List<creddeb_wrapper> debts = new ArrayList<>();
    public RecyclerView dv;

    private OnFragmentInteractionListener mListener;

    public DebtsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DebtsFragment.
     */
    public static DebtsFragment newInstance(String param1, String param2) {
        DebtsFragment fragment = new DebtsFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        MainActivity activity = (MainActivity) getActivity();
        View v = inflater.inflate(R.layout.fragment_debts, container, false);
        // recupero la moneta
        Currency currency = Currency.getInstance(Locale.getDefault());

        btn_removeDebt = v.findViewById(R.id.delDebt);
        btn_condoneDebt = v.findViewById(R.id.condoneDebt);
        btn_removeDebt.setEnabled(false);
        btn_condoneDebt.setEnabled(false);

        dv = v.findViewById(R.id.dv);
        LinearLayoutManager llm = new LinearLayoutManager(activity.getApplicationContext());
        dv.setLayoutManager(llm);
        recycler_adapter_creddeb ad = new recycler_adapter_creddeb(debts);
        ad.frame = activity;
        dv.setAdapter(ad);

        // The field survives view recreation, so without clearing, each onCreateView would append
        // every debt again.
        debts.clear();
        for (int i = 0; i < activity.document.debtCount; i++) {
            // Amount text is the currency symbol, a space, then FormDigits of the value. The
            // Currency lookup above throws IllegalArgumentException if the default locale has no
            // supported country.
            String s1 = currency.getSymbol() + " " + omb_library.FormDigits(activity.document.debts.get(i).value, false);
            // se è attaccato un contatto recupero l'immagine
            long cont = activity.document.debts.get(i).contactIndex;
            String img=null;
            // Contact image is fetched only for a positive contactIndex; otherwise img stays null.
            if(cont>0) {
                img=activity.document.getContactImage(cont);
            }
            debts.add(new creddeb_wrapper(activity.document.debts.get(i).id, activity.document.debts.get(i).name, s1,img));
        }
        // Required because the debts were added after the adapter was attached.
        ad.notifyDataSetChanged();

        TextView total = v.findViewById(R.id.total_debt);
        // Total from getTotal(3), shown on a second, smaller line through HTML.
        String source = getResources().getString(R.string.total) +
                "<br><small>" + currency.getSymbol() + " " +
                omb_library.FormDigits(activity.document.getTotal(3), false) + "</small>";
        // The two-argument fromHtml needs API 24; earlier versions use the one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            total.setText(Html.fromHtml(source, Html.FROM_HTML_MODE_COMPACT));
        } else {
            total.setText(Html.fromHtml(source));
        }

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a RuntimeException if the host does not implement the listener; onDetach clears
        // the reference.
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
