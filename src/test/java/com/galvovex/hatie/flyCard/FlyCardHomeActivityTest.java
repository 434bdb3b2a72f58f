/*
 * Robolectric tests that drive FlyCardHomeActivity against a StubServer, which startServer creates
 * before each test and stopServer stops after it. Each test first calls open, which builds and
 * resumes the activity, optionally with a "cid" extra. Without a cid, open waits until the current
 * page's adapter shows five cards. The tests then act through synthetic MotionEvents on the
 * current SlideRootView or the tab bar, or through a fake drag of the pager. They idle the main
 * looper so posted work runs, then read the result from the current page's adapter and the
 * activity's bottom bar views.
 */
package com.galvovex.hatie.flyCard;

import static com.galvovex.hatie.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovex.hatie.R;
import com.galvovex.hatie.flyCard.adapter.FlyCardPageAdapter;
import com.galvovex.hatie.flyCard.adapter.TabAdapter;
import com.galvovex.hatie.flyCard.widget.SlideRootView;
import com.galvovex.hatie.newsdetail.NewsDetailActivity;
import com.galvovex.stub.server.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlyCardHomeActivityTest {
    private StubServer server;
    /**
     * Set by open; every test calls open before it touches the activity.
     */
    private FlyCardHomeActivity activity;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void open(String cid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlyCardHomeActivity.class);
        // setup() takes the activity through creation and resume; putExtra adds the extra to the
        // same intent and returns it.
        activity = Robolectric.buildActivity(FlyCardHomeActivity.class, cid == null ? intent : intent.putExtra("cid", cid)).setup().get();
        // Only the default start waits for its five cards; tests that pass a cid wait for the
        // state they check, such as the no-data card or the hidden actions.
        if (cid == null) {
            waitFor(() -> cards().getVisibleData().size() == 5);
        }
    }

    private FlyCardPageAdapter cards() {
        // Looked up on each call, so after a pager or tab change the helpers read the page now
        // shown.
        return activity.getCurrentPageSlideAdapter();
    }

    private String top() {
        // The card on top of the stack is the adapter's last item, as
        // articlesBecomeCardsWithTheBottomBarOfTheTopOne also shows by reading the RecyclerView's
        // last child.
        return cards().getLastItem().get("fileID");
    }

    private void touch(long time, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event time is now plus time, so the 0, 10, 20 and 30 offsets in swipe give the
        // gesture increasing timestamps; the events go to the SlideRootView, so it can intercept
        // them before the RecyclerView.
        activity.getCurrentSlideRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + time, action, x, y, 0));
    }

    private void swipe() {
        RecyclerView stack = activity.getCurrentSlideRootView().getSlideRecyclerview();
        float x = stack.getWidth() / 2f;
        touch(0, MotionEvent.ACTION_DOWN, x, 100);
        // A short 40 px move comes first, then a move to a full width right of the centre, which
        // drags the top card past the right edge before the finger lifts.
        touch(10, MotionEvent.ACTION_MOVE, x + 40, 100);
        touch(20, MotionEvent.ACTION_MOVE, x + stack.getWidth(), 100);
        touch(30, MotionEvent.ACTION_UP, x + stack.getWidth(), 100);
        // Idling a second of main-looper time lets the work posted on release run before the test
        // reads the stack.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void visibleSupportedColumnsBecomeTabsAndPages() throws Exception {
        open(null);
        List<String> tabs = new ArrayList<>();
        ((TabAdapter) activity.topTabBar.getAdapter()).columns.forEach(column -> tabs.add(column.columnName));
        // The tab bar adapter's columns give exactly these three names, and the pager has one page
        // for each.
        assertEquals(List.of("要闻", "视频", "电台"), tabs);
        assertEquals(3, activity.viewPager.getAdapter().getCount());
    }

    @Test
    public void noColumnsHideTheBottomActions() throws Exception {
        open("2");
        // The actions are hidden after the asynchronous load, so the test waits on like_layout
        // before it checks the other three at once.
        waitFor(() -> activity.like_layout.getVisibility() == View.GONE);
        for (View action : new View[]{activity.comment_layout, activity.audio_layout, activity.share_layout}) {
            assertEquals(View.GONE, action.getVisibility());
        }
    }

    @Test
    public void articlesBecomeCardsWithTheBottomBarOfTheTopOne() throws Exception {
        open(null);
        RecyclerView stack = activity.getCurrentSlideRootView().getSlideRecyclerview();
        // The last child drawn is the top card; its title, the like count 12 and the comment count
        // 3 all come from the first article, fileID 101.
        View topCard = stack.getChildAt(stack.getChildCount() - 1);
        assertEquals("城市新地铁线路今日开通", ((TextView) topCard.findViewById(R.id.title)).getText().toString());
        assertEquals("12", activity.like_count.getText().toString());
        assertEquals("3", activity.comment_count.getText().toString());
        assertEquals(View.VISIBLE, activity.share_layout.getVisibility());
    }

    @Test
    public void anEmptyColumnShowsTheNoDataCard() throws Exception {
        open("1");
        // An empty column still yields one item, flagged isNoData "true", rather than an empty
        // adapter.
        waitFor(() -> "true".equals(cards().getLastItem().get("isNoData")));
        ViewGroup stack = activity.getCurrentSlideRootView().getSlideRecyclerview();
        // Here the no-data card is the stack's first child, a TextView showing fly_no_data, and
        // share stays hidden for it.
        assertEquals(activity.getString(R.string.fly_no_data), ((TextView) stack.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, activity.share_layout.getVisibility());
    }

    @Test
    public void swipingToTheEndLoadsTheNextPage() throws Exception {
        open(null);
        swipe();
        // One swipe removes 101 and leaves 102 on top, and 102's article hides the share action.
        assertEquals("102", top());
        assertEquals(View.GONE, activity.share_layout.getVisibility());
        // Four more swipes use up the first five cards, 101 to 105. Reaching the end loads the
        // next page, so all data grows to 10, 106 comes on top and five cards are visible again.
        for (int i = 0; i < 4; i++) {
            swipe();
        }
        waitFor(() -> cards().getAllData().size() == 10);
        assertEquals("106", top());
        assertEquals(5, cards().getVisibleData().size());
    }

    @Test
    public void aPagerSwipeAndATabTapLoadTheOtherColumn() throws Exception {
        open(null);
        // A leftward drag of 60% of the pager's width, after which the pager settles on page 1,
        // whose column starts at fileID 201, as the wait below checks.
        activity.viewPager.beginFakeDrag();
        activity.viewPager.fakeDragBy(-activity.viewPager.getWidth() * 0.6f);
        activity.viewPager.endFakeDrag();
        // Robolectric draws no frames, so the settling pager is scrolled here as a frame would.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.viewPager.computeScroll();
        }
        waitFor(() -> "201".equals(top()));
        // Tabs carry their position as their tag; tapping tag 0 must switch back to the first
        // column, whose top card is again 101.
        activity.topTabBar.findViewWithTag(0).performClick();
        waitFor(() -> activity.currentViewPagerPosition == 0 && "101".equals(top()));
    }

    /**
     * Drags the tab bar sideways by the given number of tab widths, to the right when positive.
     */
    private void dragTabBar(float tabs) {
        // Every tab is taken to be as wide as tab 0; for tabs -2.4 and a 200 px tab, width is
        // -480.
        float width = activity.topTabBar.findViewWithTag(0).getWidth() * tabs;
        // A leftward drag starts 10 px inside the right edge and a rightward one 10 px inside the
        // left edge, so the whole drag stays on the bar.
        float start = width > 0 ? 10 : activity.topTabBar.getWidth() - 10;
        long now = SystemClock.uptimeMillis();
        float y = activity.topTabBar.getHeight() / 2f;
        // Eleven events, 100 ms apart: DOWN at step 0, MOVE at steps 1 to 9 and UP at step 10,
        // each step moving width / 10, which is 48 px in the example.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            activity.topTabBar.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 100, action, start + i * width / 10f, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Each tab that a drag brings to the centre moves the pager one page, back to the first tab too.
     */
    @Test
    public void aTabBarDragAcrossTwoTabsShowsTheColumnOfTheCentreTab() throws Exception {
        open(null);
        // Moving left by 2.4 tabs brings the third tab to the centre, so the pager must reach page
        // 2, whose column is empty and shows the no-data card.
        dragTabBar(-2.4f);
        waitFor(() -> activity.currentViewPagerPosition == 2 && "true".equals(cards().getLastItem().get("isNoData")));
        assertEquals(2, activity.viewPager.getCurrentItem());
        // The same drag to the right passes back over the second tab to the first, so the pager
        // returns to page 0.
        dragTabBar(2.4f);
        waitFor(() -> activity.currentViewPagerPosition == 0 && "101".equals(top()));
        assertEquals(0, activity.viewPager.getCurrentItem());
    }

    @Test
    public void pullingTheTopViewDownPutsTheLastSwipedCardBack() throws Exception {
        open(null);
        swipe();
        float x = activity.getCurrentSlideRootView().getWidth() / 2f;
        touch(0, MotionEvent.ACTION_DOWN, x, 10);
        // A pull down from y 10 by 70% of the screen height brings 101 back on top, leaves
        // getDataList empty and restores 101's like count of 12.
        touch(10, MotionEvent.ACTION_MOVE, x, 10 + activity.readApp.screenHeight * 0.7f);
        touch(20, MotionEvent.ACTION_UP, x, 10 + activity.readApp.screenHeight * 0.7f);
        assertEquals("101", top());
        assertTrue(cards().getDataList().isEmpty());
        assertEquals("12", activity.like_count.getText().toString());
    }

    @Test
    public void tappingTheTopCardOpensTheArticle() throws Exception {
        open(null);
        // A DOWN and an UP at the same point 10 ms apart count as a tap on the top card. The tap
        // starts NewsDetailActivity with fileID 101 as an int extra, although the adapter holds it
        // as the string "101".
        touch(0, MotionEvent.ACTION_DOWN, 100, 100);
        touch(10, MotionEvent.ACTION_UP, 100, 100);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(101, started.getIntExtra("fileID", 0));
    }
}
