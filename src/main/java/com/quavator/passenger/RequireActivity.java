/*
 * Single-field text entry screen. It takes a title and initial text from the TITLE and STR_DATA
 * intent extras and shows them. When requireBtn is clicked it returns the edited text as the
 * "data" extra with result code 1 and finishes.
 */
package com.quavator.passenger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavator.base.BaseActivity;
import com.quavator.util.StringUtils;

public class RequireActivity extends BaseActivity {
    public static final String TITLE = "title";
    public static final String LENGTH = "length";
    public static final String REG_EXP = "regExp";
    public static final String STR_DATA = "str_data";

    private TextView centerTv;
    private EditText tv = null;
    private String title;//标题
    private int length;
    private String strData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_require);

        initBase(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Only the TITLE and STR_DATA extras are read; either may be null, and a null value is skipped
     * later.
     */
    private void initBase(Bundle savedInstanceState) {
        title = getIntent().getStringExtra(TITLE);
        strData = getIntent().getStringExtra(STR_DATA);
    }

    private void initView() {
        centerTv = (TextView) findViewById(R.id.center_title);
        tv = (EditText) findViewById(R.id.leave_msg_lv);
        // When no title extra is given, the layout's own title text stays.
        if (!StringUtils.isEmpty(title))
            centerTv.setText(title);
    }

    private void initData() {
        if (!StringUtils.isEmpty(strData)) {
            tv.setText(strData);
        }
        // After a 500 ms delay the cursor is moved to the end of whatever text the field holds,
        // including the preset text.
        tv.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv.setSelection(tv.getText().length());
            }
        }, 500);
    }

    @Override
    public void actionClick(View view) {
        super.actionClick(view);
        switch (view.getId()) {
            case R.id.requireBtn:
                Intent intent = new Intent();
                intent.putExtra("data", tv.getText().toString());
                // The result code is 1, not RESULT_OK, so a caller must test for 1 to read the
                // "data" extra.
                setResult(1, intent);
                finish();
                break;
        }
    }
}
