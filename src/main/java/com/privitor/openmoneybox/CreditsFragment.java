/*
 * Lists the document's credits as cards in a RecyclerView, with their total below and remove and
 * condone buttons that start disabled. onCreateView builds one creddeb_wrapper per credit from
 * activity.document. Each holds the local currency symbol, the formatted amount and, when a
 * contact is linked, that contact's image. The adapter is then told the list changed. The wrapper
 * list is a final field shared with the adapter, so it is cleared and refilled on each view
 * creation, and the host must implement OnFragmentInteractionListener.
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
 * Use the {@link CreditsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CreditsFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Public so other classes can reach them; this class only disables them.
     */
    public ImageButton btn_removeCredit;
    public ImageButton btn_condoneCredit;
    /**
     * Public position field that this class never writes.
     */
    public int credit_pos;

    /**
     * The same list object the adapter holds, so refilling it and notifying the adapter updates
     * the cards without a new adapter.
     */
    private final List<creddeb_wrapper> credits = new ArrayList<>();
    public RecyclerView cv;

    private OnFragmentInteractionListener mListener;

    public CreditsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CreditsFragment.
     */
    public static CreditsFragment newInstance(String param1, String param2) {
        CreditsFragment fragment = new CreditsFragment();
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
        MainActivity activity = (MainActivity)getActivity();
        View v = inflater.inflate(R.layout.fragment_credits, container, false);
        // recupero la moneta
        Currency currency = Currency.getInstance(Locale.getDefault());

        btn_removeCredit = v.findViewById(R.id.removeCredit);
        btn_condoneCredit = v.findViewById(R.id.condoneCredit);
        btn_removeCredit.setEnabled(false);
        btn_condoneCredit.setEnabled(false);

        cv = v.findViewById(R.id.cv);
        LinearLayoutManager llm = new LinearLayoutManager(activity.getApplicationContext());
        cv.setLayoutManager(llm);
        recycler_adapter_creddeb da = new recycler_adapter_creddeb(credits);
        da.frame = activity;
        cv.setAdapter(da);

        // Cleared first because the fragment instance, and with it this field, can outlive its
        // view; otherwise each onCreateView would append every credit again.
        credits.clear();
        for (int i = 0; i < activity.document.creditCount; i++) {
            // Amount text is the default locale's currency symbol, a space, then FormDigits of the
            // value. Currency.getInstance above throws IllegalArgumentException unless the default
            // locale has a supported country.
            String s1 = currency.getSymbol() + " " + omb_library.FormDigits(activity.document.credits.get(i).value, false);
            // se è attaccato un contatto recupero l'immagine
            long cont = activity.document.credits.get(i).contactIndex;
            String img=null;
            // Only a positive contactIndex triggers an image lookup; otherwise the wrapper gets
            // null.
            if(cont>0) {
                img=activity.document.getContactImage(cont);
            }
            credits.add(new creddeb_wrapper(activity.document.credits.get(i).id, activity.document.credits.get(i).name, s1, img));
        }
        // Needed because the list was filled after setAdapter had already been called.
        da.notifyDataSetChanged();

        TextView total = v.findViewById(R.id.total_credit);
        // Total from getTotal(2), placed on a second, smaller line with HTML markup.
        String source = getResources().getString(R.string.total) +
                "<br><small>" + currency.getSymbol() + " " +
                omb_library.FormDigits(activity.document.getTotal(2), false) + "</small>";
        // FROM_HTML_MODE_COMPACT is available from API 24 on; older devices fall back to the
        // one-argument fromHtml.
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
        // Throws a RuntimeException when the host lacks the listener interface; onDetach clears
        // the reference again.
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
