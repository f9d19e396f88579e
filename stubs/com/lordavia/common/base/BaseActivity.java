// Stand-in for the maker's common library (not served anywhere): the base activity of its apps.
package com.lordavia.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Sets the content view from getLayoutResId, else getLayoutId, when either is nonzero, and wraps
 * fragment-manager calls for subclasses.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected int getLayoutResId() {
        return 0;
    }

    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getLayoutResId() != 0 ? getLayoutResId() : getLayoutId();
        if (layout != 0) {
            setContentView(layout);
        }
    }

    public View findView(int id) {
        return findViewById(id);
    }

    /** Replaces the container's content with the fragment, optionally on the back stack and animated. */
    public void showFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack, boolean animate) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    public Fragment findFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }
}
