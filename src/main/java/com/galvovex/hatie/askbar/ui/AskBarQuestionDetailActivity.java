/*
 * Shows one question and its answer. initData builds the presenter and asks for the question named
 * by the qid extra. The result arrives in getAskBarPlusQuestionDetail, which writes it all into
 * one TextView, and pending requests are cancelled in onDestroy.
 */
package com.galvovex.hatie.askbar.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.galvovex.hatie.R;
import com.galvovex.hatie.askbar.presenter.AskBarQuestionDetailPresenter;
import com.galvovex.hatie.askbar.view.AskBarQuestionDetailView;
import com.galvovex.hatie.askbarPlus.bean.AskBarPlusQuestListResponse;
import com.galvovex.hatie.askbarPlus.bean.AskBarQuestionDetailBean;
import com.galvovex.hatie.base.BaseActivity;
import com.galvovex.hatie.util.StringUtils;

import butterknife.BindView;

/**
 * One question (extra "qid") with its answer.
 */
public class AskBarQuestionDetailActivity extends BaseActivity implements AskBarQuestionDetailView {
    @BindView(R.id.askbar_question_text)
    TextView text;

    private AskBarQuestionDetailPresenter presenter;
    private String qid;

    @Override
    protected int getLayoutId() {
        return R.layout.askbar_question_detail;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        qid = bundle.getString("qid");
    }

    /**
     * Nothing to set up here; the single text view is already bound by BaseActivity before this
     * runs.
     */
    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        presenter = new AskBarQuestionDetailPresenter(this);
        presenter.loadDetail(qid);
    }

    @Override
    public void getAskBarPlusQuestionDetail(AskBarPlusQuestListResponse.ListEntity question, AskBarQuestionDetailBean detail) {
        // Shows askbar_failed and stops before detail is read.
        if (question == null) {
            text.setText(R.string.askbar_failed);
            return;
        }
        // Title, content, ask time and answer fill the askbar_question_detail format; an empty
        // answer shows askbar_no_answer.
        text.setText(getString(R.string.askbar_question_detail, detail.askbarTitle, question.content, question.askTime,
                StringUtils.isEmpty(question.answer) ? getString(R.string.askbar_no_answer) : question.answer));
    }

    @Override
    protected void onDestroy() {
        presenter.cancelRequests();
        super.onDestroy();
    }
}
