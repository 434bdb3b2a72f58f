/*
 * A Robolectric test that opens HomeServiceNewsListActivity for column 1 while no server runs and
 * checks the error layout. It then starts a StubServer, taps the error layout to retry and waits
 * for two pages of rows. Last, it follows a row into NewsDetailActivity and checks the article
 * content.
 */
package com.galvovex.hatie.home.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.hatie.R;
import com.galvovex.hatie.TestUtil;
import com.galvovex.hatie.newsdetail.NewsDetailActivity;
import com.galvovex.stub.server.StubServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeServiceNewsListActivityTest {
    @Test
    public void errorLayoutTapLoadsTheColumnAndARowOpensItsArticle() throws Exception {
        // Starting a server and stopping it at once leaves none running, so the first load fails
        // and shows the error layout with its "Loading failed: " message.
        StubServer.start(0).stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeServiceNewsListActivity.class)
                .putExtra("cid", 1).putExtra("title", "要闻");
        HomeServiceNewsListActivity activity = Robolectric.buildActivity(HomeServiceNewsListActivity.class, intent).setup().get();
        assertEquals("要闻", activity.tvHomeTitle.getText().toString());
        TestUtil.waitFor(() -> activity.layout_error.getVisibility() == View.VISIBLE);
        assertTrue(activity.viewErrorTv.getText().toString().startsWith("Loading failed: "));

        StubServer server = StubServer.start(0);
        // The retry shows the progress bar and hides the error layout synchronously, before any
        // response arrives.
        activity.layout_error.performClick();
        assertEquals(View.VISIBLE, activity.contentInitProgressbar.getVisibility());
        assertEquals(View.GONE, activity.layout_error.getVisibility());
        ListView list = activity.lvHomeServiceNewlist;
        // The first page of 5 leaves its last row in sight, so the next page follows.
        TestUtil.waitFor(() -> list.getCount() == 10);
        assertEquals("城市新地铁线路今日开通", ((Map<?, ?>) list.getItemAtPosition(0)).get("title"));
        assertEquals(View.GONE, activity.contentInitProgressbar.getVisibility());

        // Position 1 is the second row. The intent it starts is handed to a new
        // NewsDetailActivity, whose content text loads from the server that is still running.
        list.performItemClick(null, 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        TextView content = Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get().findViewById(R.id.news_detail_content);
        TestUtil.waitFor(() -> content.getText().toString().startsWith("各地抓住农时"));
        server.stop();
    }
}
