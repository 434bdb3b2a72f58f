package com.galvovex.hatie.askbar.ui;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.hatie.R;
import com.galvovex.hatie.askbar.presenter.MyAskBarPresenter;
import com.galvovex.hatie.askbar.view.MyAskBarFollowsView;
import com.galvovex.hatie.askbar.view.MyAskBarQuestionsView;
import com.galvovex.hatie.askbarPlus.bean.MyAskBarFollowsBean;
import com.galvovex.hatie.askbarPlus.bean.MyAskBarQuestionBean;
import com.galvovex.hatie.base.BaseActivity;
import com.galvovex.hatie.util.StringUtils;

import java.util.List;

/**
 * The signed-in user's questions and followed ask bars. On failure the presenter hands lists that
 * only answer size() and get(), so only those are used.
 */
public class MyAskBarActivity extends BaseActivity implements MyAskBarQuestionsView, MyAskBarFollowsView {
    private MyAskBarPresenter presenter;
    private ArrayAdapter<String> questionsAdapter;
    private ArrayAdapter<String> followsAdapter;
    private List<MyAskBarQuestionBean.ListEntity> questions;
    private List<MyAskBarFollowsBean.ListEntity> follows;

    @Override
    protected int getLayoutId() {
        return R.layout.askbar_my;
    }

    @Override
    protected void initView() {
        questionsAdapter = list(R.id.askbar_my_questions);
        followsAdapter = list(R.id.askbar_my_follows);
        ((ListView) findViewById(R.id.askbar_my_questions)).setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, AskBarQuestionDetailActivity.class).putExtra("qid", questions.get(position).qid)));
        ((ListView) findViewById(R.id.askbar_my_follows)).setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, AskBarDetailActivity.class).putExtra("aid", follows.get(position).aid)));
    }

    private ArrayAdapter<String> list(int id) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(id)).setAdapter(adapter);
        return adapter;
    }

    @Override
    protected void initData() {
        presenter = new MyAskBarPresenter(this, this, this);
        String uid = readApp.getAccountInfo().getUid();
        presenter.loadQuestions("1", uid);
        presenter.loadFollows("1", uid);
    }

    @Override
    public void getMyAskBarQuestionList(List<MyAskBarQuestionBean.ListEntity> list) {
        questions = list;
        questionsAdapter.clear();
        int count = list == null ? 0 : list.size();
        for (int i = 0; i < count; i++) {
            MyAskBarQuestionBean.ListEntity question = list.get(i);
            questionsAdapter.add(getString(R.string.askbar_my_question, question.askbarTitle, question.content,
                    StringUtils.isEmpty(question.answer) ? getString(R.string.askbar_no_answer) : question.answer));
        }
        ((TextView) findViewById(R.id.askbar_my_questions_title)).setText(getString(R.string.askbar_my_questions, count));
    }

    @Override
    public void getMyAskBarFollowsList(List<MyAskBarFollowsBean.ListEntity> list) {
        follows = list;
        followsAdapter.clear();
        int count = list == null ? 0 : list.size();
        for (int i = 0; i < count; i++) {
            followsAdapter.add(list.get(i).title);
        }
        ((TextView) findViewById(R.id.askbar_my_follows_title)).setText(getString(R.string.askbar_my_follows, count));
    }

    @Override
    protected void onDestroy() {
        presenter.cancelRequests();
        super.onDestroy();
    }
}
