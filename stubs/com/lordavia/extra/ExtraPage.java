// Stand-in for the maker's "more apps" page (not served anywhere): a plain page put into the
// container, on the back stack.
package com.lordavia.extra;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ExtraPage extends Fragment {

    public static void show(FragmentActivity activity, int containerId, boolean showAd) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, new ExtraPage(), "ExtraPage")
                .addToBackStack("ExtraPage")
                .commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText("More apps");
        return view;
    }
}
