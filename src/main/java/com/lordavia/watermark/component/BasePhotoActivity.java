package com.lordavia.watermark.component;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lordavia.watermark.R;

/**
 * 编辑界面的基类：面板显示在 R.id.container，覆盖在 R.id.container_sub 的编辑片段之上
 */
public abstract class BasePhotoActivity extends BaseAdActivity {
    protected String photoPath;

    /** 3 takes a photo to edit, 4 a photo to add as a mark; the result comes with that code. */
    public void onTabSelected(int index) {
        if (index == 3 || index == 4) {
            capturePhoto(index);
            photoPath = capturePhotoPath;
        }
    }

    public void showPanel(Fragment fragment, String tag) {
        showPanelFragment(fragment, tag, false);
    }

    /**
     * Shows the panel in place of any other; with toggle, the panel that is showing under the
     * same tag is closed instead.
     */
    public void showPanelFragment(Fragment fragment, String tag, boolean toggle) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        boolean showing = current != null && tag.equals(current.getTag());
        hidePanels();
        if (toggle && showing) {
            return;
        }
        addFragment(R.id.container, fragment, tag, true, false);
    }

    public void closePanel() {
        if (isPanelShowing()) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    public void hidePanels() {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public boolean isPanelShowing() {
        return getSupportFragmentManager().findFragmentById(R.id.container) != null;
    }

    public void addFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack, boolean animate) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.add(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }
}
