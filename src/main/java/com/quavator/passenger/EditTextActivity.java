/*
 * Edits a single text value chosen by the EDIT_ACTION extra: nickname, company, job, signature or
 * age. It starts from the STR_DATA extra and returns the edited text under the same two keys.
 * initData picks the title and input type and fills in the starting text. When the confirm button
 * is pressed, filterData validates the text before the result is set and the screen finishes.
 */
package com.quavator.passenger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavator.base.BaseActivity;
import com.quavator.util.LetToastUtil;
import com.quavator.util.StringUtils;

public class EditTextActivity extends BaseActivity{

    /**
     * Action codes start at 101, so the default 0 read from the intent means no valid action was
     * passed.
     */
    public static final int EDIT_NAME=101;
    public static final int EDIT_COMPANY=102;
    public static final int EDIT_JOB=103;
    public static final int EDIT_SIGN=104;
    public static final int EDIT_AGE=105;
    public static final String EDIT_ACTION="edit_action";
    public static final String STR_DATA="str_data";
    private EditText mContentEt=null;
    private Toolbar mToolbar;
    private TextView centerTv;
    private RelativeLayout clearBtnV;

    private String strData;

    private int editAction;

    private int length;
    private String title;
    /**
     * Holds the text captured by filterData, which actionClick then puts in the result.
     */
    private String editData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text);
        initBase(savedInstanceState);
        initView();
        initData();
    }

    private void initBase(Bundle savedInstanceState){
        editAction = getIntent().getIntExtra(EDIT_ACTION,0);
        strData = getIntent().getStringExtra(STR_DATA);
    }

    private void initView(){
        centerTv=(TextView)findViewById(R.id.center_title);
        mContentEt=(EditText)findViewById(R.id.content_et);
        clearBtnV=(RelativeLayout)findViewById(R.id.clear_btn);
        mToolbar = (Toolbar) findViewById(R.id.mToolbar);
        clearBtnV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContentEt.setText("");
            }
        });
    }

    private void initData(){
        // Without an action code the screen shows an error toast and closes before any views are
        // configured.
        if(editAction==0){
            LetToastUtil.showLongToast(this,"数据有误");
            finish();
            return;
        }
        // Text input is set first, so only the age case below switches to numbers.
        mContentEt.setInputType(InputType.TYPE_CLASS_TEXT);
        switch (editAction){
            case EDIT_NAME:
                title="修改昵称";
                break;
            case EDIT_COMPANY:
                // The title depends on whether a starting value was passed: empty data gives a
                // "fill in" title and existing data gives a "modify" title.
                if(StringUtils.isEmpty(strData)){
                    title="填写公司名称";
                }else{
                    title="修改公司名称";
                }
                break;
            case EDIT_JOB:
                if(StringUtils.isEmpty(strData)){
                    title="填写您的职业";
                }else{
                    title="修改您的职业";
                }
                break;
            case EDIT_SIGN:
                if(StringUtils.isEmpty(strData)){
                    title="填写个性签名";
                }else{
                    title="修改个性签名";
                }
                break;
            case EDIT_AGE:
                if(StringUtils.isEmpty(strData)){
                    title="填写年龄";
                }else{
                    title="修改年龄";
                }
                mContentEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
        }
        // A nonzero action outside the five cases leaves title null, so the header keeps its
        // layout text.
        if(!StringUtils.isEmpty(title)){
            centerTv.setText(title);
        }
        if(!StringUtils.isEmpty(strData)){
            mContentEt.setText(strData);
            clearBtnV.setVisibility(View.VISIBLE);
        }
        // The cursor is moved to the end of the prefilled text after a 500 ms delay.
        mContentEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                mContentEt.setSelection(mContentEt.getText().length());
            }
        },500);

        mContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while there is text to clear.
                if(StringUtils.isEmpty(s.toString())){
                    clearBtnV.setVisibility(View.GONE);
                }else{
                    clearBtnV.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    public void actionClick(View v) {
        super.actionClick(v);
        // Only the requireBtn click produces a result; other ids go only to the superclass
        // handling.
        if(v.getId()==R.id.requireBtn){
            if(filterData()){
                Intent intent = new Intent();
                intent.putExtra(EDIT_ACTION,editAction);
                intent.putExtra(STR_DATA,editData);
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    }

    private boolean filterData(){
        editData=mContentEt.getText().toString();
        if(StringUtils.isEmpty(editData)){
            LetToastUtil.showLongToast(this,"输入不能为空");
            return false;
        }
        // Only nicknames get an extra check; every other action accepts any non-empty text.
        switch (editAction){
            case EDIT_NAME:
                return filterName(editData);
            default:
                return true;
        }
    }

    private boolean filterName(String name){
        // Counts Java chars, e.g. a seven-character nickname is rejected while six are accepted.
        if(name.length()>6){
            LetToastUtil.showLongToast(this,"昵称输入过长");
            return false;
        }
        return true;
    }

}
