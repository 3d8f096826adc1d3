/*
 * Fragment-hosting activity base that goes fullscreen on create and swaps BaseFragments into the
 * container id each subclass supplies. Each added fragment replaces the current one and is tagged
 * with its simple class name; by default it is also placed on the back stack under that name.
 * removeFragment and the back key pop that stack, but they finish the activity instead of popping
 * its last entry.
 */
package com.belrevex.overseas.sdk.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.belrevex.overseas.sdk.fragment.BaseFragment;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.Util;

public abstract class BaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setFullScreen(BaseActivity.this);
    }

    public void addFragment(BaseFragment fragment) {
        addFragment(fragment,true);
    }

    public void addFragment(BaseFragment fragment,boolean addToBackStack) {
        if (null == fragment) {
            return;
        }
        try {
            FragmentManager manager = getFragmentManager();
            int count = manager.getBackStackEntryCount();
            String tagName = fragment.getClass().getSimpleName();
            LogUtil.print("addFragment,getBackStackEntryCount=" + count + ",tagName=" + tagName+",addToBackStack="+addToBackStack);
            FragmentTransaction transaction = manager.beginTransaction();
            // Uses replace, not add, so only one fragment occupies the container; the class-name
            // tag lets getCurrentFragment find it again.
            transaction.replace(getFragmentContentId(), fragment, tagName);
            if (addToBackStack) {
                transaction.addToBackStack(tagName);
            }
            // Allows commits after state is saved, accepting that the transaction may be lost on
            // restore instead of throwing.
            transaction.commitAllowingStateLoss();

        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    public void removeFragment() {
        int count = getFragmentManager().getBackStackEntryCount();
        String tagName = count > 0 ? getFragmentManager().getBackStackEntryAt(count - 1).getName() : null;
        LogUtil.print("removeFragment,getBackStackEntryCount=" + count + ",tagName=" + tagName);
        // With one entry left the activity finishes rather than popping to an empty container.
        if (count > 1){
            getFragmentManager().popBackStack();
        } else {
            this.finish();
        }
    }

    public Fragment getCurrentFragment() {
        // Looks up the fragment tagged with the name of the top back-stack entry; none when empty.
        int count = getFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            return null;
        }
        String name = getFragmentManager().getBackStackEntryAt(count - 1).getName();
        Fragment fragment = getFragmentManager().findFragmentByTag(name);
        return fragment;
    }

    protected abstract int getFragmentContentId();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with exactly one entry finishes the activity and consumes the key; every other case
        // gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && getFragmentManager().getBackStackEntryCount() == 1){
            this.finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
