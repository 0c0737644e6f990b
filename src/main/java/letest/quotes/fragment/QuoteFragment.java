/*
 * Builds one quote page: it inflates the layout, shows the string passed under the "data" argument
 * and, only while attached to an activity, asks AppUtils.showNativeAd to fill the ad container
 * with the pager ad layout after its short delay.
 */
package letest.quotes.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import letest.hindi.quotes.R;
import letest.quotes.util.AppUtils;

public class QuoteFragment extends Fragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment, container, false);
        if (getActivity()!=null) {
            AppUtils.showNativeAd(getActivity(), view.findViewById(R.id.rl_native_ads), false, com.config.R.layout.native_pager_ad_app_install);
        }
        TextView textView = view.findViewById(R.id.listitem_name);
        textView.setText(getArguments().getString("data"));
        return view;
    }

}
