/*
 * Shows one page of the home banner: the page position chosen by the adapter picks one of five
 * drawable resources. Data can arrive through update before the view exists, so updateView runs
 * both from update and after the views are looked up in onActivityCreated.
 */
package net.telvonix.qxzs.ui.banner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.NewBaseFragment;

public class HomeBannerChildFragment extends NewBaseFragment {
    private ImageView imageView;
    protected NewsBean newsBean;
    protected int pos;

    /**
     * Called by the pager adapter on every instantiation; if the view is not created yet,
     * updateView does nothing and the later onActivityCreated call applies the data.
     */
    public void update(NewsBean newsBean, int pos) {
        this.newsBean = newsBean;
        this.pos = pos;
        updateView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_banner_child, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        initEvents();
        updateView();
    }

    protected void initViews() {
        if (getView() != null) {
            imageView = (ImageView) getView().findViewById(R.id.fragment_home_banner_child_image);
        }
    }

    protected void initEvents() {
        if (getView() == null) {
            return;
        }
    }

    /**
     * The image changes only when a bean has been set and the view exists; positions 0 to 4 map to
     * banner_new_1 to banner_new_5, and any other position leaves the current image.
     */
    protected void updateView() {
        if (newsBean != null && imageView != null) {
            if (pos == 0) {
                imageView.setImageResource(R.drawable.banner_new_1);
            } else if (pos == 1) {
                imageView.setImageResource(R.drawable.banner_new_2);
            } else if (pos == 2) {
                imageView.setImageResource(R.drawable.banner_new_3);
            }else if (pos == 3) {
                imageView.setImageResource(R.drawable.banner_new_4);
            }else if (pos == 4) {
                imageView.setImageResource(R.drawable.banner_new_5);
            }
        }
    }
}
