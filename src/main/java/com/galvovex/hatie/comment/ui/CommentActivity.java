/*
 * Lets the user write a comment on one article and posts it to the comment endpoint with the
 * article id, the comment type and the account's uid. initView shows the title that initArguments
 * reads from the bundle, so the arguments must be read first. A reply that says success sends a
 * CommentMsg on the default EventBus and closes the screen. Any other reply, or a network error,
 * shows a message through showError, which also enables the send button again.
 */
package com.galvovex.hatie.comment.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galvovex.hatie.R;
import com.galvovex.hatie.base.BaseActivity;
import com.galvovex.hatie.bean.EventResponse;
import com.galvovex.hatie.comment.bean.CommentMsg;
import com.galvovex.hatie.core.network.service.ApiClient;
import com.galvovex.hatie.digital.callback.RequestCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import butterknife.BindView;

/**
 * Writes a comment on one article ("ti" title, "id" article or link id, "type" comment type).
 */
public class CommentActivity extends BaseActivity {
    @BindView(R.id.comment_title)
    TextView titleView;
    @BindView(R.id.comment_input)
    EditText inputView;
    @BindView(R.id.comment_error)
    TextView errorView;
    @BindView(R.id.comment_send)
    Button sendButton;

    private String title;
    private int id;
    private int type;

    @Override
    protected void initArguments(Bundle bundle) {
        title = bundle.getString("ti");
        id = bundle.getInt("id");
        type = bundle.getInt("type");
    }

    @Override
    public int getThemeResId() {
        // When the launching intent sets isDialogActivityStyle, the screen uses the platform's
        // light Material dialog theme instead of the base class's theme.
        return getIntent().getBooleanExtra("isDialogActivityStyle", false) ? android.R.style.Theme_Material_Light_Dialog : super.getThemeResId();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comment_activity;
    }

    @Override
    protected void initView() {
        titleView.setText(title);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        String content = inputView.getText().toString().trim();
        // Blank input is refused here: for example "   " trims to "" and never reaches the
        // network.
        if (content.isEmpty()) {
            showError(getString(R.string.comment_empty));
            return;
        }
        // Disabled while the request is in flight so a second tap cannot post the same comment
        // twice; showError is the only place that enables it again.
        sendButton.setEnabled(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", "YOUR_SITE_ID");
        // The form map holds only strings, so the numbers are sent as text.
        params.put("id", id + "");
        params.put("type", type + "");
        params.put("uid", readApp.getAccountInfo().getUid());
        params.put("content", content);
        ApiClient.getInstance().postRequest(ApiClient.DEFAULT_BASE + "comment", params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String json) {
                EventResponse response = JSON.parseObject(json, EventResponse.class);
                if (response.success) {
                    // Posted before finish so that listeners learn of the new comment.
                    EventBus.getDefault().post(new CommentMsg());
                    finish();
                } else {
                    showError(response.msg);
                }
            }

            @Override
            public void onError(String message) {
                // The message from ApiClient, such as "500 Internal Server Error", is put into the
                // localized format string.
                showError(getString(R.string.comment_send_error, message));
            }
        });
    }

    private void showError(String message) {
        sendButton.setEnabled(true);
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }
}
