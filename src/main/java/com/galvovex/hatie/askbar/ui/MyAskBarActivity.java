/*
 * Shows the signed-in user's asked questions and followed ask bars in two lists. initData passes
 * this activity to the presenter for both callbacks and requests both lists with the uid kept in
 * the settings. Each callback keeps the received list for click lookups, refills its adapter and
 * shows the row count in its heading. Tapping a question opens its detail screen, and tapping a
 * follow opens that ask bar.
 */
package com.galvovex.hatie.askbar.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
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

import butterknife.BindView;

/**
 * The signed-in user's questions and followed ask bars. On failure the presenter hands empty lists.
 */
public class MyAskBarActivity extends BaseActivity implements MyAskBarQuestionsView, MyAskBarFollowsView {
    @BindView(R.id.askbar_my_questions_title)
    TextView questionsTitle;
    @BindView(R.id.askbar_my_questions)
    ListView questionsList;
    @BindView(R.id.askbar_my_follows_title)
    TextView followsTitle;
    @BindView(R.id.askbar_my_follows)
    ListView followsList;

    private MyAskBarPresenter presenter;
    private ArrayAdapter<String> questionsAdapter;
    private ArrayAdapter<String> followsAdapter;
    /**
     * Kept as received, and rows are added in list order, so a row position maps to its entry.
     */
    private List<MyAskBarQuestionBean.ListEntity> questions;
    private List<MyAskBarFollowsBean.ListEntity> follows;

    @Override
    protected int getLayoutId() {
        return R.layout.askbar_my;
    }

    @Override
    protected void initView() {
        // Both lists get plain one-line string adapters from the same helper.
        questionsAdapter = list(questionsList);
        followsAdapter = list(followsList);
        questionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(MyAskBarActivity.this, AskBarQuestionDetailActivity.class)
                        .putExtra("qid", questions.get(position).qid));
            }
        });
        followsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The aid is already a string here, matching the getString read in
                // AskBarDetailActivity.
                startActivity(new Intent(MyAskBarActivity.this, AskBarDetailActivity.class)
                        .putExtra("aid", follows.get(position).aid));
            }
        });
    }

    /**
     * Creates a one-line string adapter and attaches it to the given list.
     */
    private ArrayAdapter<String> list(ListView view) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        view.setAdapter(adapter);
        return adapter;
    }

    @Override
    protected void initData() {
        presenter = new MyAskBarPresenter(this, this, this);
        // Empty when nobody is signed in, because ReaderApplication returns the uid setting or an
        // empty string.
        String uid = readApp.getAccountInfo().getUid();
        presenter.loadQuestions("1", uid);
        presenter.loadFollows("1", uid);
    }

    @Override
    public void getMyAskBarQuestionList(List<MyAskBarQuestionBean.ListEntity> list) {
        // A null list leaves the adapter empty, so there is no row to click.
        questions = list;
        questionsAdapter.clear();
        if (list != null) {
            for (MyAskBarQuestionBean.ListEntity question : list) {
                questionsAdapter.add(getString(R.string.askbar_my_question, question.askbarTitle, question.content,
                        StringUtils.isEmpty(question.answer) ? getString(R.string.askbar_no_answer) : question.answer));
            }
        }
        // The count comes from the adapter, so a null list shows 0 and three questions show 3.
        questionsTitle.setText(getString(R.string.askbar_my_questions, questionsAdapter.getCount()));
    }

    @Override
    public void getMyAskBarFollowsList(List<MyAskBarFollowsBean.ListEntity> list) {
        follows = list;
        followsAdapter.clear();
        if (list != null) {
            for (MyAskBarFollowsBean.ListEntity follow : list) {
                // Rows show only the title.
                followsAdapter.add(follow.title);
            }
        }
        followsTitle.setText(getString(R.string.askbar_my_follows, followsAdapter.getCount()));
    }

    @Override
    protected void onDestroy() {
        presenter.cancelRequests();
        super.onDestroy();
    }
}
