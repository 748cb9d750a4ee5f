/*
 * Full-screen pager for browsing a list of attachments. goMyActivity packs the list and the
 * starting index into the intent. onCreate reads both back, hands the list to PhotoSlideAdapter,
 * jumps to the index and keeps a "current/total" label in step with page selection.
 */
package net.telvonix.qxzs.util.AttachmentUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.entity.AttachEntity;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.photo.FixedViewPager;

/**
 * 图片浏览
 */
public class PhotoSlideActivity extends BaseActivity {

    /**
     * goMyActivity and onCreate must use the same keys, or onCreate reads null and 0.
     */
    private static final String KEY_PHOTO_BEAN = "key_photo_bean";
    private static final String KEY_INDEX = "key_index";
    private ViewPager viewPager;

    private TextView indexText;

    /**
     * @param context
     * @param beanList 附件列表
     * @param index    当前的index
     */
    public static void goMyActivity(Context context, ArrayList<AttachEntity> beanList, int index) {
        Intent intent = new Intent(context, PhotoSlideActivity.class);
        // ArrayList is Serializable, which is why onCreate reads it back with getSerializableExtra
        // and a cast.
        intent.putExtra(KEY_PHOTO_BEAN, beanList);
        intent.putExtra(KEY_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_slide);
        viewPager = (FixedViewPager) findViewById(R.id.activity_photo_slide_viewPager);
        viewPager.setAdapter(new PhotoSlideAdapter(this,
                (ArrayList<AttachEntity>) getIntent().getSerializableExtra(KEY_PHOTO_BEAN)));
        // Defaults to the first page when no index was passed.
        int index = getIntent().getIntExtra(KEY_INDEX, 0);
        viewPager.setCurrentItem(index);

        indexText = (TextView) findViewById(R.id.activity_photo_slide_indexText);
        // The label is 1-based: index 2 of 5 items shows "3/5". It is set here because the
        // listener is added after setCurrentItem and does not see the initial page.
        indexText.setText((index + 1) + "/" + viewPager.getAdapter().getCount());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indexText.setText((position + 1) + "/" + viewPager.getAdapter().getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
}
