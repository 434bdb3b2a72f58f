/*
 * Lists ask bars page by page, with a follow button on each row. load requests the column list
 * when no category was passed and the category's JSON list otherwise, each time with the current
 * page and the lastAid from the latest setPagingState. The more button raises page and loads
 * again; showList replaces the rows for page 1 and appends them for later pages. The adapter and
 * the entries field share one backing list, so a follow answer updates an entry in place and a
 * redraw shows it. succeeded is shared with the other ask bar screens to check follow and ask
 * answers.
 */
package com.galvovex.hatie.askbar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvovex.hatie.R;
import com.galvovex.hatie.askbar.presenter.AskBarColumnPresenter;
import com.galvovex.hatie.askbar.view.AskBarColumnView;
import com.galvovex.hatie.base.BaseActivity;
import com.galvovex.hatie.home.model.AskBarListResponse.ListEntity;
import com.galvovex.hatie.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

/**
 * The ask bars, page by page; with the extra "category" the category's JSON list instead.
 */
public class AskBarListActivity extends BaseActivity implements AskBarColumnView {
    @BindView(R.id.askbar_status)
    TextView statusText;
    @BindView(R.id.askbar_more)
    Button more;
    @BindView(R.id.askbar_list)
    ListView list;

    /**
     * Backing list handed to the adapter, so changes here show after notifyDataSetChanged.
     */
    private final List<ListEntity> entries = new ArrayList<>();
    private AskBarColumnPresenter presenter;
    private ArrayAdapter<ListEntity> adapter;
    private String category;
    private int type;
    /**
     * Starts at 1; only the more button raises it, and nothing lowers it.
     */
    private int page = 1;
    /**
     * Cursor reported by setPagingState and passed back on each load; 0 before the first report.
     */
    private int lastAid;

    /**
     * The answer of a follow or an asked question when it succeeded; otherwise null, after showing
     * why in statusText.
     */
    static JSONObject succeeded(String body, TextView statusText) {
        // An empty body gives null without being parsed.
        JSONObject answer = StringUtils.isEmpty(body) ? null : JSON.parseObject(body);
        // getBooleanValue reads a missing success field as false.
        if (answer != null && answer.getBooleanValue("success")) {
            return answer;
        }
        // Example: an empty body shows askbar_failed, while {"success":false,"msg":"closed"} shows
        // closed.
        statusText.setText(answer == null ? statusText.getContext().getString(R.string.askbar_failed) : answer.getString("msg"));
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.askbar_list;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        category = bundle.getString("category");
        // getInt yields 0 when the extra is missing.
        type = bundle.getInt("type");
    }

    @Override
    protected void initView() {
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page rises before loading, so the request asks for the next page, and showList
                // appends because page is no longer 1.
                page++;
                load();
            }
        });
        adapter = new ArrayAdapter<ListEntity>(this, R.layout.askbar_list_item, entries) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                // Inflates only when there is no recycled row to reuse.
                if (row == null) {
                    row = getLayoutInflater().inflate(R.layout.askbar_list_item, parent, false);
                }
                // A null tag shows the title alone; tag A with title B shows [A] B.
                ListEntity entry = getItem(position);
                ((TextView) row.findViewById(R.id.askbar_item_text)).setText(getString(R.string.askbar_item,
                        entry.tag == null ? entry.title : "[" + entry.tag + "] " + entry.title, entry.beginTime, entry.endTime));
                Button follow = row.findViewById(R.id.askbar_item_follow);
                follow.setText(getString(entry.isFollow == 1 ? R.string.askbar_unfollow : R.string.askbar_follow, entry.followCount));
                // Set again on every bind, so a recycled row's button acts on the entry it now
                // shows.
                follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the opposite of the row's state: 1 becomes 0 and 0 becomes 1.
                        presenter.followAsk(uid(), String.valueOf(entry.aid), "", 1 - entry.isFollow);
                    }
                });
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The aid is an int here but goes as a string extra, which AskBarDetailActivity
                // reads with getString.
                startActivity(new Intent(AskBarListActivity.this, AskBarDetailActivity.class)
                        .putExtra("aid", String.valueOf(entries.get(position).aid)));
            }
        });
    }

    @Override
    protected void initData() {
        presenter = new AskBarColumnPresenter(this);
        load();
    }

    private String uid() {
        return readApp.getAccountInfo().getUid();
    }

    private void load() {
        if (category == null) {
            // With no category, asks for the column list for the signed-in uid.
            presenter.loadColumnList(uid(), page, lastAid);
        } else {
            presenter.loadJsonList(this, type, category, page, lastAid);
        }
    }

    @Override
    public void showLoading() {
        statusText.setText(R.string.askbar_loading);
    }

    @Override
    public void hideLoading() {
        statusText.setText("");
    }

    @Override
    public void showError(String message) {
        statusText.setText(message);
    }

    /**
     * A later page is added below the earlier ones; null clears the list.
     */
    @Override
    public void showList(List<ListEntity> list, int source) {
        // Example: on page 2 with 10 rows shown and 10 new entries the list has 20 rows; on page 1
        // it has only the 10 new ones.
        if (list == null || page == 1) {
            entries.clear();
        }
        if (list != null) {
            entries.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setPagingState(boolean hasMore, int lastAid, int source, int type) {
        // Stored for the next load; hasMore false hides the more button.
        this.lastAid = lastAid;
        more.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public void followResult(String result, int status) {
        JSONObject answer = succeeded(result, statusText);
        if (answer == null) {
            return;
        }
        for (ListEntity entry : entries) {
            // Matches by the answer's aid, so the update reaches whichever rows show that bar;
            // every matching entry changes.
            if (entry.aid == answer.getIntValue("aid")) {
                entry.isFollow = answer.getIntValue("isFollow");
                entry.followCount = answer.getIntValue("followCount");
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        presenter.cancelRequests();
        super.onDestroy();
    }
}
