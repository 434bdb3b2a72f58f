/*
 * Robolectric tests for ColumnPresenterImpl that swap its ColumnDataView for a dynamic proxy
 * recording each call, with a StubServer started and stopped around each test. page waits for the
 * view's loadingEnd call and then takes the list argument of getNewData or getNextData. loadMore
 * feeds the last setHasMoreData arguments back into the presenter's loadMore after clearing the
 * record, so the next wait sees only the new load.
 */
package com.galvovex.hatie.news;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvovex.hatie.ReaderApplication;
import com.galvovex.hatie.TestUtil;
import com.galvovex.hatie.bean.Column;
import com.galvovex.hatie.news.presenter.ColumnPresenterImpl;
import com.galvovex.hatie.news.view.ColumnDataView;
import com.galvovex.stub.server.StubServer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColumnPresenterImplTest {
    /**
     * Keyed by method name, so a repeated call keeps only its latest arguments.
     */
    private final Map<String, Object[]> calls = new HashMap<>();
    private final ColumnDataView view = (ColumnDataView) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{ColumnDataView.class}, (proxy, method, args) -> calls.put(method.getName(), args));
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private ColumnPresenterImpl presenter(int columnId) {
        Column column = new Column();
        column.columnId = columnId;
        return new ColumnPresenterImpl(ReaderApplication.getInstance(), view, column, ReaderApplication.getInstance());
    }

    @SuppressWarnings("unchecked")
    private List<HashMap<String, String>> page(String method) throws Exception {
        TestUtil.waitFor(() -> calls.containsKey("loadingEnd"));
        // Argument 1 of getNewData and getNextData is the page of article maps.
        return (List<HashMap<String, String>>) calls.get(method)[1];
    }

    private List<String> fileIds(List<HashMap<String, String>> page) {
        List<String> ids = new ArrayList<>();
        page.forEach(item -> ids.add(item.get("fileID")));
        return ids;
    }

    private void loadMore(ColumnPresenterImpl presenter) {
        Object[] paging = calls.get("setHasMoreData");
        // Cleared before the call so that page waits for this load's loadingEnd, not the previous
        // one.
        calls.clear();
        // Arguments 1 to 4 of setHasMoreData go back in order; after the first page that is
        // loadMore(true, 1, 5, 105, 5).
        presenter.loadMore(true, (int) paging[1], (int) paging[2], (int) paging[3], (int) paging[4]);
    }

    @Test
    public void pagesFollowTheLastFileIdUntilTheColumnEnds() throws Exception {
        ColumnPresenterImpl presenter = presenter(1);
        presenter.load();
        List<HashMap<String, String>> first = page("getNewData");
        assertEquals(Arrays.asList("101", "102", "103", "104", "105"), fileIds(first));
        // Article 103 carries its praise count and article type as strings, and it has no content
        // field.
        assertEquals("120", first.get(2).get("countPraise"));
        assertEquals("2", first.get(2).get("articleType"));
        assertNull(first.get(2).get("content"));
        // Across the three pages the setHasMoreData values run 1, 2, 3, then 5, 10, 12, then 105,
        // 110, 112, with 5 each time. The first value turns false when a page brings fewer than
        // five rows, here 111 and 112.
        assertArrayEquals(new Object[]{true, 1, 5, 105, 5}, calls.get("setHasMoreData"));

        loadMore(presenter);
        assertEquals(Arrays.asList("106", "107", "108", "109", "110"), fileIds(page("getNextData")));
        assertArrayEquals(new Object[]{true, 2, 10, 110, 5}, calls.get("setHasMoreData"));

        loadMore(presenter);
        assertEquals(Arrays.asList("111", "112"), fileIds(page("getNextData")));
        assertArrayEquals(new Object[]{false, 3, 12, 112, 5}, calls.get("setHasMoreData"));
    }

    @Test
    public void emptyColumnGivesAnEmptyFirstPage() throws Exception {
        presenter(3).load();
        assertEquals(0, page("getNewData").size());
        // An empty column gives false, 1, 0, 0, 5: there are no rows, so both the row total and
        // the last fileID stay 0.
        assertArrayEquals(new Object[]{false, 1, 0, 0, 5}, calls.get("setHasMoreData"));
    }
}
