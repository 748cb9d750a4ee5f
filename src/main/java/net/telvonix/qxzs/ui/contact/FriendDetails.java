/*
 * Fills a read-only profile screen from the launching intent's string extras and loads the avatar
 * by the id extra. Tapping the phone field opens the dialler. A missing extra is null, and its
 * TextView then shows no text.
 */
package net.telvonix.qxzs.ui.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.netfile.NetFileUtil;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;
import net.telvonix.qxzs.ui.view.HeaderLayout;

/**
 * A person of the directory (extras name, company, phone, email, dept, position, cloudsta, id);
 * a tap on the phone number opens the dialler with it.
 */
public class FriendDetails extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_details);
        Intent in = getIntent();
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(in.getStringExtra("name"));
        NetFileUtil.loadAvatar(this, (ImageView) findViewById(R.id.friend_avatar), in.getStringExtra("id"));
        ((TextView) findViewById(R.id.friend_name)).setText(in.getStringExtra("name"));
        ((TextView) findViewById(R.id.friend_position)).setText(in.getStringExtra("position"));
        ((TextView) findViewById(R.id.friend_company)).setText(in.getStringExtra("company"));
        ((TextView) findViewById(R.id.friend_dept)).setText(in.getStringExtra("dept"));
        ((TextView) findViewById(R.id.friend_email)).setText(in.getStringExtra("email"));
        // Declared final so the click listener below can read it.
        final String phone = in.getStringExtra("phone");
        TextView phoneView = (TextView) findViewById(R.id.friend_phone);
        phoneView.setText(phone);
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or missing number makes the tap do nothing. ACTION_DIAL only pre-fills
                // the dialler; the user still places the call.
                if (!TextUtils.isEmpty(phone)) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                }
            }
        });
    }
}
