/*
 * Shows one ask bar and lets the user follow it or ask a question in it. BaseActivity calls
 * initArguments, initView and then initData, which creates the presenter and requests the detail.
 * The view callbacks below then fill the info text and the question list. The questions list and
 * the adapter's strings are filled in the same loop, so a row's position finds its question.
 * Follow and ask answers are checked by AskBarListActivity.succeeded, and the presenter's requests
 * are cancelled in onDestroy.
 */
package com.galvovex.hatie.askbar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galvovex.hatie.R;
import com.galvovex.hatie.askbar.presenter.AskBarDetailPresenter;
import com.galvovex.hatie.askbarPlus.bean.AskBarPlusMainInfoResponse;
import com.galvovex.hatie.askbarPlus.bean.AskBarPlusQuestListResponse;
import com.galvovex.hatie.base.BaseActivity;
import com.galvovex.hatie.digital.callback.RequestCallback;
import com.galvovex.hatie.newsdetail.view.AskBarDetailView;
import com.galvovex.hatie.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

/**
 * One ask bar (extra "aid"): its info, follow button, ask box and questions.
 */
public class AskBarDetailActivity extends BaseActivity implements AskBarDetailView {
    @BindView(R.id.askbar_status)
    TextView statusText;
    @BindView(R.id.askbar_info)
    TextView infoText;
    @BindView(R.id.askbar_follow)
    Button follow;
    @BindView(R.id.askbar_ask)
    EditText ask;
    @BindView(R.id.askbar_send)
    Button sendButton;
    @BindView(R.id.askbar_questions)
    ListView list;

    /**
     * Holds the shown questions in adapter order, so a list position maps to a question id.
     */
    private final List<AskBarPlusQuestListResponse.ListEntity> questions = new ArrayList<>();
    private AskBarDetailPresenter presenter;
    private ArrayAdapter<String> adapter;
    /**
     * The last summary that had a title; stays null until the first one arrives.
     */
    private AskBarPlusMainInfoResponse info;
    private String aid;

    @Override
    protected int getLayoutId() {
        return R.layout.askbar_detail;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        // A missing extra leaves aid null; BaseActivity always passes a Bundle, never null.
        aid = bundle.getString("aid");
    }

    @Override
    protected void initView() {
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 - isFollow toggles the state: a followed bar (1) sends 0 and an unfollowed one
                // (0) sends 1.
                presenter.followAsk(uid(), aid, "", 1 - info.isFollow);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(AskBarDetailActivity.this, AskBarQuestionDetailActivity.class)
                        .putExtra("qid", questions.get(position).qid));
            }
        });
    }

    @Override
    protected void initData() {
        presenter = new AskBarDetailPresenter(this);
        // Runs after initView, so the adapter and listeners exist before any answer arrives.
        presenter.loadDetail(aid, uid(), "1");
    }

    private String uid() {
        return readApp.getAccountInfo().getUid();
    }

    private void send() {
        // The text is trimmed, so a box holding only spaces sends nothing.
        String text = ask.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        presenter.addQuestion(text, uid(), "0", aid, new RequestCallback<String>() {
            @Override
            public void onSuccess(String t) {
                // Clears the box and reloads only on a success answer; otherwise succeeded has
                // already put the reason in statusText.
                if (AskBarListActivity.succeeded(t, statusText) != null) {
                    ask.setText("");
                    presenter.loadDetail(aid, uid(), "1");
                }
            }

            @Override
            public void onError(String t) {
                showError(t);
            }
        });
    }

    private void showInfo() {
        infoText.setText(getString(R.string.askbar_info, info.title, info.description, info.followCount, info.questionCount));
        // Both labels show the follow count; an isFollow of 1 offers unfollow.
        follow.setText(getString(info.isFollow == 1 ? R.string.askbar_unfollow : R.string.askbar_follow, info.followCount));
        follow.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        statusText.setText(R.string.askbar_loading);
    }

    @Override
    public void hideLoading() {
        // Empty text removes the loading note; an error shown later replaces it.
        statusText.setText("");
    }

    @Override
    public void showError(String message) {
        statusText.setText(message);
    }

    /**
     * On failure the presenter hands an empty response, which has no title.
     */
    @Override
    public void getAskBarPlusBaseInfo(AskBarPlusMainInfoResponse info) {
        // A null title keeps the previous summary on screen.
        if (info.title != null) {
            this.info = info;
            showInfo();
        }
    }

    @Override
    public void getAskBarPlusQuestionListData(AskBarPlusQuestListResponse response) {
        // Replaces rather than appends, and clears both lists first so their positions stay
        // aligned.
        questions.clear();
        adapter.clear();
        // A null list leaves both lists empty.
        if (response.list != null) {
            for (AskBarPlusQuestListResponse.ListEntity question : response.list) {
                questions.add(question);
                // An answer that StringUtils.isEmpty reports as empty shows the askbar_no_answer
                // text instead.
                adapter.add(getString(R.string.askbar_question_item, question.content,
                        StringUtils.isEmpty(question.answer) ? getString(R.string.askbar_no_answer) : question.answer));
            }
        }
    }

    @Override
    public void followResult(String result, int status) {
        // Non-null only for a success answer, whose isFollow and followCount replace the summary's
        // values before the redraw.
        JSONObject answer = AskBarListActivity.succeeded(result, statusText);
        if (answer != null) {
            info.isFollow = answer.getIntValue("isFollow");
            info.followCount = answer.getIntValue("followCount");
            showInfo();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the presenter's pending requests before the activity is torn down.
        presenter.cancelRequests();
        super.onDestroy();
    }
}
