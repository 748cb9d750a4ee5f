package net.telvonix.qxzs.ui.base_activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lazy fragment: inflates getContentViewLayoutID, runs initData then initViewAndEvents on the new
 * view, and onUserFirstVisible once, the first time the fragment is both created and visible to
 * the user (a pager tab shown, or a fragment outside a pager).
 */
public abstract class BaseLzFragment extends Fragment {
    private boolean created;
    private boolean loaded;

    protected abstract int getContentViewLayoutID();

    protected abstract void initViewAndEvents(View view);

    protected abstract void onUserFirstVisible();

    protected void initData() {
    }

    protected void destroyViewAndEvents() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getContentViewLayoutID(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initViewAndEvents(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        created = true;
        firstVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        firstVisible();
    }

    private void firstVisible() {
        if (created && !loaded && getUserVisibleHint()) {
            loaded = true;
            onUserFirstVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyViewAndEvents();
    }
}
