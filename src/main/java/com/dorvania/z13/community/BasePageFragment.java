/*
 * Base for pages that load their data lazily. loadData runs only once the view is created and the
 * page is visible to the user, and at most once until the view is destroyed. Visibility comes from
 * setUserVisibleHint and view readiness from onActivityCreated. Either can arrive first, and each
 * one retries through lazyLoad.
 */
package com.dorvania.z13.community;

import android.os.Bundle;

import com.dorvania.z13.fragment.BaseFragment;

public abstract class BasePageFragment extends BaseFragment {
    protected boolean isViewCreated;
    protected boolean isUserVisible;
    protected boolean isDataLoaded;

    public abstract void loadData();

    /**
     * 懒加载（当Fragment可见以及视图初始化完成的情况才会初始化数据）
     */
    public boolean tryLoadData(boolean isForce) {
        // isForce skips only the already-loaded check; visibility and a created view are still
        // required.
        if (isUserVisible && isViewCreated && (!isDataLoaded || isForce)) {
            loadData();
            isDataLoaded = true;
            return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        lazyLoad();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags makes a recreated view load its data again.
        isViewCreated = false;
        isDataLoaded = false;
    }

    public boolean lazyLoad() {
        return tryLoadData(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
        lazyLoad();
    }
}
