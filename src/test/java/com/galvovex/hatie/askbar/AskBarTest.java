/*
 * Exercises the question-forum screens, list, detail, question detail and my page, against the
 * stub server while signed in as reader1. server.route swaps the handler of one endpoint, so a
 * test can return an empty body or hold an answer back. Screens load asynchronously, so each check
 * waits through TestUtil.waitFor or the list helper, which polls until a ListView holds an exact
 * row count.
 */
package com.galvovex.hatie.askbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.hatie.R;
import com.galvovex.hatie.TestUtil;
import com.galvovex.hatie.askbar.ui.AskBarDetailActivity;
import com.galvovex.hatie.askbar.ui.AskBarListActivity;
import com.galvovex.hatie.askbar.ui.AskBarQuestionDetailActivity;
import com.galvovex.hatie.askbar.ui.MyAskBarActivity;
import com.galvovex.hatie.home.model.AskBarListResponse.ListEntity;
import com.galvovex.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class AskBarTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // Signed in before each test, so following and asking are allowed; the signed-out test
        // overrides this with an empty uid.
        TestUtil.signIn("reader1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T open(Class<T> screen, String key, String value) {
        // Builds the screen with one string extra; an empty key and value stand for no extra.
        return Robolectric.buildActivity(screen, new Intent().putExtra(key, value)).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static ListView list(Activity screen, int id, int count) throws InterruptedException {
        ListView list = screen.findViewById(id);
        // Polls for exactly this count, so the wait also fails if extra rows appear.
        TestUtil.waitFor(() -> list.getCount() == count);
        return list;
    }

    private static MyAskBarActivity mine() throws InterruptedException {
        MyAskBarActivity screen = open(MyAskBarActivity.class, "", "");
        // The two section titles fill separately, so the page counts as ready only when both are
        // non-empty.
        TestUtil.waitFor(() -> !text(screen, R.id.askbar_my_questions_title).isEmpty() && !text(screen, R.id.askbar_my_follows_title).isEmpty());
        return screen;
    }

    private static void clickFollow(ListView list, int position) {
        // Asks the adapter for a fresh row with no recycled view and clicks its follow button, so
        // the row need not be on screen.
        list.getAdapter().getView(position, null, list).findViewById(R.id.askbar_item_follow).performClick();
    }

    @Test
    public void listShowsFirstPageThenThePageAfterTheLastAid() throws Exception {
        AskBarListActivity screen = open(AskBarListActivity.class, "", "");
        ListView list = list(screen, R.id.askbar_list, 10);
        View more = screen.findViewById(R.id.askbar_more);
        // A first page of ten keeps more visible; the next request continues after the last aid
        // and adds two rows, ending at aid 112, after which more is hidden.
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        list(screen, R.id.askbar_list, 12);
        assertEquals(112, ((ListEntity) list.getItemAtPosition(11)).aid);
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void categoryShowsItsJsonList() throws Exception {
        // Category 7 with type 2 loads a three-item list whose first entry has aid 103, a begin
        // time and askbarType 1, with no paging.
        AskBarListActivity screen = Robolectric.buildActivity(AskBarListActivity.class,
                new Intent().putExtra("category", "7").putExtra("type", 2)).setup().get();
        ListEntity first = (ListEntity) list(screen, R.id.askbar_list, 3).getItemAtPosition(0);
        assertEquals(103, first.aid);
        assertEquals("2026-12-03 09:00:00", first.beginTime);
        assertEquals(1, first.askbarType);
        assertEquals(View.GONE, screen.findViewById(R.id.askbar_more).getVisibility());
    }

    @Test
    public void followThenUnfollowChangesMyFollows() throws Exception {
        ListView list = list(open(AskBarListActivity.class, "", ""), R.id.askbar_list, 10);
        // first is the same object the adapter holds, so a follow updates its fields in place and
        // the waits can poll them.
        ListEntity first = (ListEntity) list.getItemAtPosition(0);
        clickFollow(list, 0);
        TestUtil.waitFor(() -> first.isFollow == 1);
        // Following raises followCount from 3 to 4 and lists the ask-bar in my follows;
        // unfollowing restores 3 and an empty follows count.
        assertEquals(4, first.followCount);
        ListView follows = mine().findViewById(R.id.askbar_my_follows);
        assertEquals("Ask the mayor about the tram line", follows.getItemAtPosition(0));
        clickFollow(list, 0);
        TestUtil.waitFor(() -> first.isFollow == 0);
        assertEquals(3, first.followCount);
        assertEquals("My follows (0)", text(mine(), R.id.askbar_my_follows_title));
    }

    @Test
    public void detailShowsBaseInfoThenQuestionsAndFollows() throws Exception {
        AskBarDetailActivity screen = open(AskBarDetailActivity.class, "aid", "101");
        ListView questions = list(screen, R.id.askbar_questions, 2);
        assertEquals("When will the tram run?\nFrom March next year.", questions.getItemAtPosition(0));
        // The info line ends with the follower and question counts, and the status stays empty
        // when loading succeeds.
        assertTrue(text(screen, R.id.askbar_info).endsWith("3 followers · 2 questions"));
        assertEquals("", text(screen, R.id.askbar_status));
        screen.findViewById(R.id.askbar_follow).performClick();
        // Following from the detail updates both the button label and the follower count in the
        // info line.
        TestUtil.waitFor(() -> text(screen, R.id.askbar_follow).equals("Unfollow (4)"));
        assertTrue(text(screen, R.id.askbar_info).endsWith("4 followers · 2 questions"));
        // An empty detail body must not be reported as an error: the new screen keeps its status
        // empty.
        server.route("getAskBarPlusDetail", params -> "");
        AskBarDetailActivity empty = open(AskBarDetailActivity.class, "aid", "101");
        TestUtil.waitFor(() -> text(empty, R.id.askbar_status).isEmpty());
    }

    @Test
    public void askedQuestionShowsInTheDetailAndInMyQuestions() throws Exception {
        AskBarDetailActivity screen = open(AskBarDetailActivity.class, "aid", "102");
        ListView questions = list(screen, R.id.askbar_questions, 1);
        ((EditText) screen.findViewById(R.id.askbar_ask)).setText("Is parking free?");
        screen.findViewById(R.id.askbar_send).performClick();
        list(screen, R.id.askbar_questions, 2);
        // The new question goes first, marked not answered, the count rises to two, and my page
        // shows it prefixed by the ask-bar title.
        assertEquals("Is parking free?\nNot answered yet", questions.getItemAtPosition(0));
        assertTrue(text(screen, R.id.askbar_info).endsWith("2 questions"));
        MyAskBarActivity my = mine();
        assertEquals("Ask the parks office: Is parking free?\nNot answered yet", list(my, R.id.askbar_my_questions, 1).getItemAtPosition(0));
    }

    @Test
    public void questionRowOpensItsDetail() throws Exception {
        AskBarDetailActivity screen = open(AskBarDetailActivity.class, "aid", "101");
        // Clicking row 1 records an intent for the question detail, which the test builds itself;
        // the detail text joins title, question with its time, and answer.
        list(screen, R.id.askbar_questions, 2).performItemClick(null, 1, 1);
        AskBarQuestionDetailActivity detail = Robolectric.buildActivity(AskBarQuestionDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        TestUtil.waitFor(() -> text(detail, R.id.askbar_question_text).equals(
                "Ask the mayor about the tram line\n\nQ: Will fares go up? (2026-12-01 10:45:00)\nA: No, fares stay the same."));
    }

    @Test
    public void unreachableServerShowsEachErrorPath() throws Exception {
        // With the server stopped, each screen shows its own failure text: list and detail
        // statuses start with Failed to connect, the question detail shows askbar_failed, the info
        // line stays empty and my page counts zero.
        server.stop();
        AskBarListActivity list = open(AskBarListActivity.class, "", "");
        AskBarDetailActivity detail = open(AskBarDetailActivity.class, "aid", "101");
        AskBarQuestionDetailActivity question = open(AskBarQuestionDetailActivity.class, "qid", "1");
        TestUtil.waitFor(() -> text(list, R.id.askbar_status).startsWith("Failed to connect")
                && text(detail, R.id.askbar_status).startsWith("Failed to connect")
                && text(question, R.id.askbar_question_text).equals(question.getString(R.string.askbar_failed)));
        assertEquals("", text(detail, R.id.askbar_info));
        MyAskBarActivity my = mine();
        assertEquals("My questions (0)", text(my, R.id.askbar_my_questions_title));
        assertEquals("My follows (0)", text(my, R.id.askbar_my_follows_title));
    }

    @Test
    public void emptyBodyClearsTheListButKeepsPaging() throws Exception {
        AskBarListActivity screen = open(AskBarListActivity.class, "", "");
        list(screen, R.id.askbar_list, 10);
        // Later pages now return empty bodies; the list empties but more stays visible, so paging
        // is still offered.
        server.route("getAskBarPlusList", params -> "");
        screen.findViewById(R.id.askbar_more).performClick();
        list(screen, R.id.askbar_list, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.askbar_more).getVisibility());
    }

    @Test
    public void followWhenSignedOutIsRefused() throws Exception {
        // An empty uid counts as signed out: following is refused with a sign-in message and
        // isFollow stays 0.
        TestUtil.signIn("");
        AskBarListActivity screen = open(AskBarListActivity.class, "", "");
        ListView list = list(screen, R.id.askbar_list, 10);
        clickFollow(list, 0);
        TestUtil.waitFor(() -> text(screen, R.id.askbar_status).equals("Please sign in first"));
        assertEquals(0, ((ListEntity) list.getItemAtPosition(0)).isFollow);
    }

    @Test
    public void leavingAScreenDropsItsLateAnswers() throws Exception {
        CountDownLatch left = new CountDownLatch(1);
        // The handler blocks until the latch opens, which happens only after the screen has been
        // destroyed.
        server.route("getAskBarPlusDetail", params -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return "{\"title\":\"Late\"}";
        });
        ActivityController<AskBarDetailActivity> screen = Robolectric.buildActivity(AskBarDetailActivity.class,
                new Intent().putExtra("aid", "101")).setup();
        screen.pause().stop().destroy();
        left.countDown();
        // 25 rounds of 20 ms give the held answer half a second to arrive while the main looper
        // runs its callbacks; the destroyed screen must ignore it, leaving the info empty.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("", text(screen.get(), R.id.askbar_info));
    }
}
