package net.telvonix.qxzs.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.ui.base_activity.BaseActivity;

/**
 * The main screen after login.
 */
public class MainActivity extends BaseActivity {

    public static void gonMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
