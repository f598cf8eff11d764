/*
 * Lets the user type a new interest label and returns it to the calling activity as the result.
 * Confirming with non-blank text packs a LabelBean under the extra "lab" with RESULT_OK. Cancel
 * simply finishes.
 */
package com.velvorix.topfun.interest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvorix.topfun.R;
import com.velvorix.topfun.base.BaseActivity;
import com.velvorix.topfun.interest.model.LabelBean;
import com.umeng.analytics.MobclickAgent;

public class InterestEditActivity extends BaseActivity {

    private EditText editText;

    private TextView btnAdd, btnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_edit);
        buildTitle(R.id.interest_include_title, "我的兴趣", 0);
        initViews();
        setClickListener();
    }

    private void setClickListener() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so the caller receives RESULT_CANCELED and
                // adds nothing.
                finish();
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedBack();
            }
        });
    }

    private void feedBack() {
        // The text is trimmed before the check, so input made only of spaces counts as empty and
        // is rejected.
        String str = editText.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            showToast("兴趣不能为空");
        } else {
            LabelBean labelBean = new LabelBean();
            // The label comes back already marked as selected. It carries an empty labelId and
            // only the typed name.
            labelBean.isSelected = 1;
            labelBean.labelId = "";
            labelBean.labelName = str;
            Intent intent = new Intent();
            intent.putExtra("lab", labelBean);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    private void initViews() {
        editText = get(this, R.id.interest_edit);
        btnAdd = get(this, R.id.interest_add);
        btnCancel = get(this,R.id.interest_cancel);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The MobclickAgent calls in onPause and onResume are paired, so each foreground period of
        // this screen is recorded as one session.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
