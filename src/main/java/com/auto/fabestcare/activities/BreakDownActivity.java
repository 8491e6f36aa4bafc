/*
 * Sets activity_breakdown as the screen and then calls initView, whose body is empty.
 */
package com.auto.fabestcare.activities;

import android.app.Activity;
import android.os.Bundle;

import com.auto.fabestcare.R;

public class BreakDownActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_breakdown);
        initView();
    }

    private void initView() {
    }

}
