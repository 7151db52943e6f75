/*
 * Lets subclasses build their view from the inflater and container alone. The framework's
 * three-argument onCreateView is final here and passes no saved state on, so subclasses can't
 * override it to receive that state.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A fragment whose view comes from onCreateView(inflater, container).
 */
public abstract class BaseFragment extends Fragment {

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container);
    }

    /** The activity this fragment is attached to. */
    public final Activity getHostActivity() {
        // getActivity returns null while the fragment is not attached to an activity.
        return getActivity();
    }
}
