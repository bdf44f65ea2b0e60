/*
 * Lets the user type feedback and posts it to a server. onCreate wires up the views. A click on
 * the submit button runs submitFeedBack, which checks connectivity and non-blank text, disables
 * the button and starts a NetConnectTask with this activity as listener. The task answers through
 * onNoNetworking, onNetworkingError or onPostExecute. Only a JSON reply whose status is 1 closes
 * the screen; every other outcome re-enables the button so the user can retry.
 */
package com.beltario.specialselling.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beltario.specialselling.R;
import com.beltario.specialselling.listener.EditTextWatcher;
import com.beltario.specialselling.net.NetConnectTask;
import com.beltario.specialselling.net.NetworkUtil;
import com.beltario.specialselling.ui.base.BaseActivity;
import com.beltario.specialselling.util.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements NetConnectTask.TaskListener {

    private EditText mFeedContent;// 反馈内容
    private Button mBtnSubmit;// 提交
    private NetConnectTask mTask;
    private TextView mCountTextView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initTitleBar();
        initView();
        setNeedBackGesture(true);
        addEvent();
        initData();
    }

    @Override
    public void initView() {
        mFeedContent = (EditText) findViewById(R.id.et_feed_content);
        mBtnSubmit = (Button) findViewById(R.id.button_feedback_commit);
        mCountTextView = (TextView) findViewById(R.id.tv_feed_content_count);
    }

    @Override
    public void initData() {

    }

    @Override
    public void addEvent() {
        mBtnSubmit.setOnClickListener(this);
        // Hands the field, the number 140 and the count label to EditTextWatcher, which handles
        // the counting on each change.
        mFeedContent.addTextChangedListener(new EditTextWatcher(mFeedContent,
                140, mCountTextView, EditTextWatcher.MODE_FEEDBACK));
    }

    @Override
    public void initTitleBar() {
        getSupportActionBar().setTitle(R.string.feedback_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_feedback_commit:
                submitFeedBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNoNetworking() {
        feedbackFail();
    }

    @Override
    public void onNetworkingError() {
        feedbackFail();
    }

    @Override
    public void onPostExecute(byte[] result) {
        // A null body skips parsing and falls through to the failure path below.
        if (result != null) {
            try {
                // Reads the status field; a body that is not JSON, or one with no status, throws
                // JSONException, which is printed and then leads to the failure path.
                int code = new JSONObject(new String(
                        result)).getInt("status");

                if (code == 1) {
                    showShortToast(getString(R.string.submit_suggest_success));
                    finish();
                    // Plays the slide transition for the finish just requested.
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached for null, malformed or non-1 replies; restores the button that submitFeedBack
        // disabled.
        mBtnSubmit.setClickable(true);
        showShortToast(getString(R.string.submit_suggest_fail));
    }

    /**
     * Both network-failure callbacks show the no-network toast and release the button lock from
     * submitFeedBack.
     */
    private void feedbackFail() {
        showShortToast(getString(R.string.toast_no_network));
        mBtnSubmit.setClickable(true);
    }

    private void submitFeedBack() {
        if (!NetworkUtil.isNetWorking(this)) {
            Toast.makeText(this, getString(R.string.toast_no_network),
                    Toast.LENGTH_SHORT).show();
        } else {
            String feedContentStr = mFeedContent.getText().toString();
            // Text made only of whitespace counts as empty, so nothing is sent and the button
            // stays clickable.
            if (TextUtils.isEmpty(feedContentStr.trim())) {
                showShortToast(getString(R.string.toast_no_feedback_content));
                mFeedContent.setFocusable(true);
                mFeedContent.setFocusableInTouchMode(true);
                return;
            }

            // Disabled before the request so repeated taps cannot send duplicates; each callback
            // above makes it clickable again.
            mBtnSubmit.setClickable(false);
            StringBuilder suggestContent = new StringBuilder();
            // The post body is a single URL-encoded form field, e.g. "a&b" becomes "content=a%26b".
            suggestContent.append("content=").append(Uri.encode(feedContentStr));
            String url = "http://api.shop.example/v1.php?qt=feedback";
            // The earlier task's onCancelled is called before its reference is replaced by the new
            // task.
            if (mTask != null) {
                mTask.onCancelled();
            }
            mTask = new NetConnectTask(this);
            mTask.setListener(this);
            // The arguments are the URL, the form body, a tag string and the request headers from
            // NetworkUtil.
            mTask.execute(url, suggestContent.toString(), "TAG", NetworkUtil.getSendHeader(this));
            showShortToast(getString(R.string.submit_suggest));
            MyLog.d("zc", "submitFeedBack post = " + suggestContent.toString());
        }
    }

    private void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
