/*
 * Shows a placeholder page whose title is passed in through newInstance.
 */
package gnnt.MEBS.QuotationF.zhyh.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.QuotationF.zhyh.R;

/**
 * Shown in place of a quotation page when the framework gave no market.
 */
public class EmptyFragment extends BaseFragment {
    private static final String EXTRA_TITLE = "title";

    /**
     * The title goes into the fragment arguments, which the framework keeps when it recreates the
     * fragment. onCreateView reads those arguments without a null check, so create this page only
     * through this factory.
     */
    public static EmptyFragment newInstance(String title) {
        EmptyFragment fragment = new EmptyFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.hq_fragment_empty, container, false);
        ((TextView) root.findViewById(R.id.tv_empty_title)).setText(getArguments().getString(EXTRA_TITLE));
        return root;
    }
}
