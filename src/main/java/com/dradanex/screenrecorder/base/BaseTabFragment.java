/*
 * Declares the multi-selection and empty-view contract that each tab page must implement, and
 * supplies empty initViews and onBackPressed so subclasses need not override them.
 */
package com.dradanex.screenrecorder.base;

public abstract class BaseTabFragment extends BaseFragment {

    public abstract boolean isMultiSelection();

    public abstract void showMultiSelection();

    public abstract void clearMultiSelection();

    public abstract void shareMultiSelection();

    public abstract void deleteMultiSelection();

    public abstract void selectAll();

    public abstract void updateViewEmpty();

    @Override
    protected void initViews() {

    }

    @Override
    public void onBackPressed() {

    }

}
