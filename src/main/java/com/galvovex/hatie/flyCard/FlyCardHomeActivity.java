/*
 * Shows content columns as horizontal pages, each holding a stack of swipeable article cards. A
 * gallery tab bar above is kept in step with the pager, a bottom bar offers audio, like, comment
 * and share actions for the top card, and an article can be read aloud sentence by sentence.
 * initView calls loadColumns, whose result feeds initTabBar and then initViewPager; page
 * selection, tab clicks and gallery selection set currentColumn and call loadColumnData, and the
 * presenter answers through getNewData, getNextData and setHasMoreData, which post
 * refreshSlideData to fill the page's adapter and refresh the bottom bar. Page adapters and root
 * views sit in maps keyed by page position and are read through currentViewPagerPosition. Static
 * scroll flags in FlyCardUtils and a MessageHandler with four message codes coordinate tab and
 * pager motion and hold back loading until scrolling stops.
 */
package com.galvovex.hatie.flyCard;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.galvovex.hatie.R;
import com.galvovex.hatie.ReaderApplication;
import com.galvovex.hatie.audio.bean.AudioArticleBean;
import com.galvovex.hatie.audio.manager.AudioPlayerManager;
import com.galvovex.hatie.base.BaseActivity;
import com.galvovex.hatie.bean.Column;
import com.galvovex.hatie.bean.EventResponse;
import com.galvovex.hatie.bean.NewColumn;
import com.galvovex.hatie.comment.bean.CommentMsg;
import com.galvovex.hatie.common.ColumnRecordManager;
import com.galvovex.hatie.common.CommonEvents;
import com.galvovex.hatie.common.MapUtils;
import com.galvovex.hatie.common.SessionUtils;
import com.galvovex.hatie.digital.callback.RequestCallback;
import com.galvovex.hatie.player.control.PlayerListener;
import com.galvovex.hatie.player.control.PlayerManager;
import com.galvovex.hatie.flyCard.adapter.BaseSlideAdapter;
import com.galvovex.hatie.flyCard.adapter.FlyCardPageAdapter;
import com.galvovex.hatie.flyCard.adapter.GalleryDecoration;
import com.galvovex.hatie.flyCard.adapter.GalleryLayoutManager2;
import com.galvovex.hatie.flyCard.adapter.TabAdapter;
import com.galvovex.hatie.flyCard.adapterniubility.SimpleIndicatorView;
import com.galvovex.hatie.flyCard.adapterniubility.ViewPagerHolder;
import com.galvovex.hatie.flyCard.adapterniubility.ViewPagerLoopAdapter;
import com.galvovex.hatie.flyCard.widget.SlideRootView;
import com.galvovex.hatie.flyCard.widget.SlideStateHelper;
import com.galvovex.hatie.core.network.service.ApiClient;
import com.galvovex.hatie.news.presenter.ColumnPresenterImpl;
import com.galvovex.hatie.news.view.ColumnDataView;
import com.galvovex.hatie.newsdetail.NewsDetailService;
import com.galvovex.hatie.newsdetail.fragments.DetailLivingFragment;
import com.galvovex.hatie.newsdetail.model.PraiseApi;
import com.galvovex.hatie.newsdetail.model.PraiseManager;
import com.galvovex.hatie.share.ShareHelper;
import com.galvovex.hatie.share.ShareUrlConfig;
import com.galvovex.hatie.subscribe.adapter.SubAdapter;
import com.galvovex.hatie.util.DensityUtils;
import com.galvovex.hatie.util.NetworkUtils;
import com.galvovex.hatie.util.StatisticsUtils;
import com.galvovex.hatie.util.StatusBarUtils;
import com.galvovex.hatie.util.StringUtils;
import com.galvovex.hatie.welcome.beans.ColumnsResponse;
import com.galvovex.hatie.welcome.presenter.BasePresenter;
import com.galvovex.hatie.widget.NewShareAlertDialogRecyclerview;
import com.galvovex.hatie.widget.ViewPagerSlide;
import com.galvovex.common.util.DeviceChecker;
import com.galvovex.common.util.LogUtils;
import com.hjq.toast.ToastUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ColumnDataView so a ColumnPresenterImpl can deliver column data to it, and
 * PlayerListener so the audio player's start and pause callbacks update the bottom audio icon. The
 * view fields are bound by ButterKnife from the layout returned by getLayoutId.
 */
public class FlyCardHomeActivity extends BaseActivity implements ColumnDataView, PlayerListener {

    @BindView(R.id.viewPager)
    ViewPagerSlide viewPager;
    @BindView(R.id.home_icon)
    ImageView home_icon;
    @BindView(R.id.indicator)
    SimpleIndicatorView simpleIndicatorView;
    @BindView(R.id.home_layout)
    public RelativeLayout home_layout;
    @BindView(R.id.parent_layout)
    View parent_layout;
    @BindView(R.id.fly_audio_parent_layout)
    View fly_audio_parent_layout;
    @BindView(R.id.fly_audio_close)
    TextView fly_audio_close;
    @BindView(R.id.fly_audio_start)
    ImageView fly_audio_start;
    @BindView(R.id.fly_audio_title)
    TextView fly_audio_title;
    @BindView(R.id.like_icon)
    ImageView like_icon;
    @BindView(R.id.like_count)
    TextView like_count;
    @BindView(R.id.audio_icon)
    ImageView audio_icon;
    @BindView(R.id.like_layout)
    View like_layout;
    @BindView(R.id.comment_icon)
    ImageView comment_icon;
    @BindView(R.id.comment_layout)
    View comment_layout;
    @BindView(R.id.share_icon)
    ImageView share_icon;
    @BindView(R.id.share_layout)
    View share_layout;
    @BindView(R.id.comment_count)
    TextView comment_count;
    @BindView(R.id.black_bg)
    public RelativeLayout black_bg;
    @BindView(R.id.layout1)
    public RelativeLayout layout1;
    @BindView(R.id.layout2)
    public RelativeLayout layout2;
    @BindView(R.id.shadow_layout_child)
    RelativeLayout shadow_layout_child;
    @BindView(R.id.bottom_layout)
    LinearLayout bottom_layout;
    @BindView(R.id.audio_layout)
    RelativeLayout audio_layout;
    @BindView(R.id.center_icon_parent_layout)
    public RelativeLayout center_icon_parent_layout;
    @BindView(R.id.slide_item_bottom_layout)
    public RelativeLayout slide_item_bottom_layout;
    @BindView(R.id.living_status_tv)
    public TextView living_status_tv;
    @BindView(R.id.living_status_layout)
    public View living_status_layout;

    @BindView(R.id.ratioFrameLayout)
    public com.galvovex.hatie.view.RatioFrameLayout ratioFrameLayout;
    @BindView(R.id.content)
    public TextView content;
    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.pic)
    public ImageView pic;
    @BindView(R.id.video_play_icon)
    public ImageView video_play_icon;

    /**
     * Column id passed to the columns request; initArguments sets it to "-1" when the bundle has
     * none. It is also part of the audio share link and of the praise statistics record.
     */
    private String cid;
    /**
     * Paging state returned by the presenter through setHasMoreData and passed back unchanged to
     * loadMore on the next append load.
     */
    private int nextPageStart = 0;
    private int fetchCursor = -1;
    private int nextFileId = 0;
    private boolean hasMoreData;
    int nextCount = 0;

    private BasePresenter presenter;
    private ViewPagerLoopAdapter<NewColumn> viewPagerAdapter;
    //全部栏目
    private ArrayList<NewColumn> columns = new ArrayList<>();
    /**
     * Copy of the current column's loaded items: getNewData replaces its contents, getNextData
     * appends, and the first append load in loadColumnData reads the fileID of its last element as
     * a paging anchor.
     */
    private ArrayList<HashMap<String, String>> dataList = new ArrayList<>();
    /**
     * Column whose data is shown or requested; loadColumns picks the first visible supported
     * column, and page selection, tab clicks and handler message 2 reset it from columns at
     * currentViewPagerPosition.
     */
    private NewColumn currentColumn;
    private TabAdapter tabAdapter;

    @BindView(R.id.topTabBar)
    RecyclerView topTabBar;
    @BindView(R.id.topView)
    View topView;
    private GalleryLayoutManager2 tabLayoutManager;
    /**
     * Last pager positionOffset that produced a tab bar scroll in onPageScrolled, used to skip
     * repeated callbacks with the same offset.
     */
    private float lastViewPagerOffset = 0;
    /**
     * Passed to the tab layout manager when it is attached; onItemSelected later overwrites it
     * with the selected position modulo the column count.
     */
    private int tabCenterOffset = GalleryLayoutManager2.DEFAULT_OFFSET;//tab偏移量
    /**
     * Set when the tab gallery selects a new tab, so that loadColumnData requests even when the
     * column id equals lastColumnId; loadColumnData clears it once its guards pass.
     */
    private boolean columnLoadPending = false;
    /**
     * Raised when a page is bound or a tab is clicked; the delayed snap check in the tab bar's
     * onScrolled skips its scroll-back while it is set, and then clears it.
     */
    private boolean tabScrolled = false;

    /**
     * Pager scrollX captured when a tab touch begins or a tab is selected; the delayed snap check
     * restores the pager to it when the snapped position disagrees.
     */
    private int lastScrollX = 0;

    /**
     * Id of the column last requested; together with columnLoadPending it lets loadColumnData skip
     * repeated non-append requests for the same column.
     */
    private int lastColumnId;//上一次请求的栏目id
    private boolean tabTouchReleased = true;//手指是否松开

    /**
     * Pager item and tab index recorded when a drag or tab interaction starts; -1 means not yet
     * recorded. Page callbacks compare against them to shift or restore the tab bar.
     */
    private long touchStartViewPagerIndex = -1;//viewpager按下时的下标
    private long touchStartTabIndex = -1;//tabbar按下时的下标

    /**
     * Adapter and root view per page position, put here by bindItem each time a page is bound and
     * looked up by currentViewPagerPosition; entries are replaced, never removed.
     */
    private HashMap<Integer, FlyCardPageAdapter> pageAdapters = new HashMap<>();
    private HashMap<Integer, SlideRootView> slideRootViews = new HashMap<>();

    /**
     * Page index into columns, pageAdapters and slideRootViews; set from the indicator by
     * syncCurrentPosition and on the first page selection.
     */
    public volatile int currentViewPagerPosition = 0;

    /**
     * True until the first onPageSelected, which then loads the selected page without going
     * through the tab sync logic.
     */
    private boolean firstPageSelect = true;//第一次加载的第一页回调

    /**
     * Speech state: playing drives the play icons, speaking is true between speak begin and
     * completion, and speakFinished tells resumeSpeech to reload the article instead of resuming.
     */
    private boolean playing = false;
    private boolean speaking;
    private boolean speakFinished;
    /**
     * fileID of the article to read aloud; loadArticleAndSpeak parses it as an integer to build
     * the detail request.
     */
    private String currentArticleId = "0";

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fly_card_home_activity_layout;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        cid = bundle.getString("cid");
        if (StringUtils.isEmpty(cid)) {
            cid = "-1";
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Requests the columns under cid and rebuilds columns from the response, keeping in response
     * order only columns with isHide 0 and one of seven supported columnStyle values. The first
     * kept column becomes currentColumn unless one is already set, and initTabBar then builds the
     * tab bar and pager. A response with no columns hides the four bottom actions instead; a null
     * or empty response string changes nothing.
     */
    private void loadColumns() {
        ApiClient.getInstance().getColumns(cid, "", new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null && response.length() > 0) {
                    ColumnsResponse columnsResponse = ColumnsResponse.objectFromData(response);
                    // Cleared before refilling so the list holds only this response's columns; the
                    // same list object is later given to TabAdapter and to the pager adapter.
                    columns.clear();
                    if (columnsResponse.columns.size() > 0) {
                        for (int i = 0; i < columnsResponse.columns.size(); i++) {
                            NewColumn col = columnsResponse.columns.get(i);
                            String columnStyle = col.columnStyle;
                            boolean isSupportColumn = false;
                            // Columns whose style is not one of these seven strings are dropped
                            // even when visible.
                            if (columnStyle.equals("新闻") || columnStyle.equals("新闻icon") || columnStyle.equals("直播") ||
                                    columnStyle.equals("音频") || columnStyle.equals("活动") || columnStyle.equals("小视频")
                                    || columnStyle.equals("视频")) {
                                isSupportColumn = true;
                            }

                            if (col.isHide == 0 && isSupportColumn) {
                                if (currentColumn == null) {
                                    currentColumn = col;
                                }
                                columns.add(col);
                            }
                        }
                        initTabBar();
                    } else {
                        like_layout.setVisibility(View.GONE);
                        comment_layout.setVisibility(View.GONE);
                        audio_layout.setVisibility(View.GONE);
                        share_layout.setVisibility(View.GONE);
                    }
                }
            }

            // A failed request leaves the tab bar and pager unbuilt, since initTabBar runs only
            // from onSuccess.
            @Override
            public void onFail(String ex) {

            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Copies the indicator's position and falls back to 0 when it points past the last column; for
     * example, with 5 columns an indicator position of 7 becomes 0.
     */
    private void syncCurrentPosition() {
        currentViewPagerPosition = simpleIndicatorView.currentPosition;
        if (currentViewPagerPosition > columns.size() - 1) {
            currentViewPagerPosition = 0;
        }
    }


    /**
     * Created in loadArticleAndSpeak once privacy consent allows, configured by configureTts and
     * destroyed in onDestroy; each speech helper checks it for null first.
     */
    private SpeechSynthesizer speechSynthesizer;
    private String voiceName;

    /**
     * Reports synthesizer start-up: a nonzero code is shown in a toast after the init-error text.
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int errorId) {
            LogUtils.i(TAG, "InitListener init() code = " + errorId);
            if (errorId != 0) {
                ToastUtils.show(getResources().getString(R.string.live_init_error) + errorId);
            }
        }
    };
    /**
     * Index into speechSentences of the sentence being read; -1 means none has started, so the
     * next playNextSentence reads index 0.
     */
    private int speakIndex = -1;


    /**
     * Moves to the next sentence and reads it. With 3 sentences, indices 0, 1 and 2 are read; the
     * step to 3 passes the last index, so the index goes back to -1, speech pauses, both play
     * icons show their start state and speakFinished makes the next resume reload the article.
     * onCompleted calls this after each sentence that ends without error, which chains the
     * reading.
     */
    private void playNextSentence() {
        speakIndex++;
        if (speakIndex > speechSentences.size() - 1) {
            speakIndex = -1;
            pauseSpeech();
            fly_audio_start.setImageDrawable(getResources().getDrawable(R.drawable.fly_audio_start_icon));
            playing = false;
            speakFinished = true;
            setVideoPlayIcon(false);
            return;
        }
        String sentence = speechSentences.get(speakIndex);
        // The speech bar's title shows the sentence being read.
        fly_audio_title.setText(sentence);
        startSpeech(sentence);
        speakFinished = false;
    }

    /**
     * Requests the current column's items through a new ColumnPresenterImpl: a first load when
     * append is false, the next page when it is true. It makes no request when there is no current
     * column, when the same column was already requested and no tab selection is pending, or while
     * the tab bar or pager is scrolling. Results arrive later through getNewData or getNextData,
     * and paging state through setHasMoreData.
     */
    private void loadColumnData(boolean append) {
        if (currentColumn != null) {
            int currentColumnId = currentColumn.columnID;
            // Append loads are not subject to this check, so a slide-end can fetch more of the
            // column already loaded.
            if (currentColumnId == lastColumnId && !columnLoadPending && !append) {
                LogUtils.d(TAG, "请求的接口数据是当前栏目，不重新请求:" + currentColumn.columnName);
                return;
            }
            // A blocked request leaves lastColumnId and columnLoadPending as they were, so a later
            // call, such as handler message 2 after scrolling stops, can still make it.
            if (FlyCardUtils.isTabBarScrolling || FlyCardUtils.isViewPagerScrolling) {
                LogUtils.d(TAG, "正在滑动，不请求数据" + "isTabBarScrolling：" + FlyCardUtils.isTabBarScrolling + "  isViewPagerScrolling：" + FlyCardUtils.isViewPagerScrolling);
                return;
            }
            // Recording the id before the request means a second call for the same column is
            // skipped even while this one is still in flight.
            columnLoadPending = false;
            lastColumnId = currentColumnId;
            LogUtils.d(TAG, "请求的接口数据：currentColumn:" + currentColumn.columnName);


            // A fresh presenter is built for each request, with this activity as the view that
            // receives its results.
            presenter = new ColumnPresenterImpl(this.context, this, Column.NewColumn2ColumnBean(currentColumn), readApp);

            ((ColumnPresenterImpl) presenter).requestType = "1";
            if (append) {
                // fetchCursor -1 means no paging cursor has come back through setHasMoreData yet.
                // The first append then starts after the items already held and uses the last
                // item's fileID as the anchor. This needs dataList to be non-empty.
                if (fetchCursor == -1) {
                    fetchCursor = dataList.size();
                    if (nextFileId <= 0) {
                        nextFileId = Integer.valueOf(dataList.get(dataList.size() - 1).get("fileID"));
                    }
                }
                ((ColumnPresenterImpl) presenter).loadMore(true, nextPageStart, fetchCursor, nextFileId, nextCount);
            } else {
                presenter.load();
            }
        }

    }

    /**
     * 设置viewPager的数据，以及页面切换的监听
     */
    private void initViewPager() {
        (viewPagerAdapter = new ViewPagerLoopAdapter<NewColumn>(viewPager, simpleIndicatorView) {
            // Binds one column page. It creates a new FlyCardPageAdapter for the page's
            // SlideRootView and stores both under p, replacing any earlier adapter for that
            // position. It then wires the card slide listener, a gesture detector that drags the
            // top preview view, and the slide-state listener that locks that preview while a card
            // moves.
            @Override
            public void bindItem(ViewPagerHolder holder, int p, NewColumn column) {
                // Set so that the delayed snap check in the tab bar's onScrolled does not scroll
                // the pager back while pages are being bound.
                tabScrolled = true;
                SlideRootView slideRootView = holder.itemView.findViewById(R.id.rvContent);
                FlyCardPageAdapter adapter = new FlyCardPageAdapter(context, true);
                slideRootView.setAdapter(adapter);
                // The earlier adapter for this position is only read for a log line before it is
                // replaced; its items are not carried over.
                FlyCardPageAdapter oldAdapter = pageAdapters.get(p);
                if (oldAdapter != null) {
                    LogUtils.d(TAG, "dataList:" + oldAdapter.getAllData().size());
                }
                pageAdapters.put(p, adapter);
                slideRootViews.put(p, slideRootView);
                // Sliding a card off the end asks for the next page of the column, and each change
                // of top card refreshes the bottom bar with that card's map.
                adapter.setOnSlideListener(new BaseSlideAdapter.OnSlideListener() {
                    @Override
                    public void onSlideStart() {
                    }

                    @Override
                    public void onSlideEnd(Object item) {
                        //加载更多
                        loadColumnData(true);
                    }

                    @Override
                    public void onSlideCancel(Object item) {

                    }

                    @Override
                    public void onSlideIdle() {

                    }

                    @Override
                    public void onSlideChanged(int currentPosition, Object item) {
                        if (item instanceof HashMap) {
                            updateBottomViewData((HashMap<String, String>) item);
                        }
                    }
                });
                // Drives the top preview view from vertical scrolls on the card list; a fling
                // snaps it back through resetTopView.
                GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        //当滑动接近结束时回弹
                        resetTopView();
                        return false;
                    }

                    // GestureDetector gives distanceY as previous minus current y, so a positive
                    // value means the finger moved up. Up moves call moveTopView with isShow false
                    // and leave the event to the list; down moves call it with isShow true and
                    // consume the event. y1 - y2, the drag since the first touch, is passed as
                    // canScroll to scale the stacked cards. Nothing moves while a card slide holds
                    // slideLocked.
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        if (e1 != null && e2 != null) {
                            float y1 = e1.getY();
                            float y2 = e2.getY();
                            if (distanceY > 0) {
                                if (!slideLocked) {
                                    moveTopView(false, false, Math.abs(distanceY), 0F, y1 - y2);
                                }
                            } else {
                                if (!slideLocked) {
                                    moveTopView(true, false, Math.abs(distanceY), 0F, y1 - y2);
                                    return true;
                                }
                            }
                        }
                        return false;
                    }

                    // A tap opens the last visible item, which the bottom bar also treats as the
                    // top card, through SubAdapter.showItem.
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        SubAdapter subAdapter = new SubAdapter();
                        subAdapter.context = context;

                        List<HashMap<String, String>> lists = adapter.getVisibleData();
                        if (lists != null && lists.size() > 0) {
                            subAdapter.showItem(null, lists.get(lists.size() - 1));
                        }
                        return false;
                    }

                    @Override
                    public boolean onDown(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {

                    }

                    @Override
                    public void onShowPress(MotionEvent e) {

                    }
                });

                // On finger release the preview springs back; the event then goes to the gesture
                // detector, whose return value decides whether the list still receives it.
                slideRootView.getSlideRecyclerview().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        //手指抬起
                        if (action == MotionEvent.ACTION_UP) {
                            resetTopView();
                        }
                        return gestureDetector.onTouchEvent(event);
                    }
                });

                // While a card is being slid, slideLocked stops gesture scrolls from moving the
                // preview; resetTopView also clears it.
                slideRootView.slideHelper.addSlideStateListener(context, new SlideStateHelper.SlideStateListener() {
                    @Override
                    public void onSlideStart() {
                        slideLocked = true;
                    }

                    @Override
                    public void onSlideEnd() {
                        slideLocked = false;
                    }
                });

            }

            // Every column page uses the same slide list layout.
            @Override
            public int getLayoutId(int p, NewColumn newColumn) {
                return R.layout.slide_recyclerview_layout;
            }

            @Override
            public void onItemDestroyed(ViewPagerHolder holder, int p, NewColumn newColumn) {
            }

            // The first call takes p as the starting page, sets currentColumn from it and loads
            // it. Later calls act only for pager drags, not while the tab bar scrolls and not
            // before a touch start index exists: the tab center index moves by the number of pages
            // travelled since the drag began, and message 4 centers the tab bar on it. For
            // example, a drag from page 3 to page 4 with the center tab tagged 5 sets centerIndex
            // to 6.
            @Override
            public void onPageSelected(ViewPagerHolder holder, int p, NewColumn newColumn) {
                super.onPageSelected(holder, p, newColumn);
                LogUtils.d("onPageSelected ViewPagerLoopAdapter", p + "");


                if (firstPageSelect) {
                    currentViewPagerPosition = p;
                    currentColumn = columns.get(currentViewPagerPosition);
                    firstPageSelect = false;
                    loadColumnData(false);
                } else {
                    if (FlyCardUtils.isTabBarScrolling || touchStartViewPagerIndex < 0) {
                        //点击或者滑动tab时的page position,不处理
                    } else {
                        View view = tabLayoutManager.getCenterView();
                        if (view != null) {
                            // The center tab's view tag is read as its index.
                            int centerViewIndex = (int) view.getTag();
                            long position = mPager.getCurrentItem();
                            if (position < touchStartViewPagerIndex) {
                                int reduce = (int) (touchStartViewPagerIndex - position);
                                centerViewIndex -= reduce;
                                tabLayoutManager.centerIndex = centerViewIndex;
                            } else if (position > touchStartViewPagerIndex || columns.size() == 2) {
                                int reduce = (int) (position - touchStartViewPagerIndex);
                                centerViewIndex += reduce;
                                tabLayoutManager.centerIndex = centerViewIndex;
                            }
                            // arg1 stays 0, so the handler compares centerIndex with the tab now
                            // in the center and scrolls only when they differ.
                            handler.sendEmptyMessage(4);
                        }
                    }
                }
            }

            // Tracks a pager drag from start to rest. Dragging records the start page and tab
            // center index and raises the scrolling flags; settling or idle clears
            // isViewPagerScrolling so loads can pass loadColumnData's guard. At idle on a
            // different page the speech bar is hidden, speech pauses and message 2 schedules a
            // column load; at idle on the same page the tab bar is sent back to the tab it showed
            // when the drag began.
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // The first state change of all seeds the start index, so onPageSelected's tab
                // sync has a value to compare against.
                if (touchStartViewPagerIndex < 0) {
                    touchStartViewPagerIndex = mPager.getCurrentItem();
                }
                //开始拖动
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    FlyCardUtils.isViewPagerScrolling = true;
                    FlyCardUtils.isPagerSettling = true;
                    touchStartViewPagerIndex = mPager.getCurrentItem();
                    // A center index of 0 is treated as not yet set and read from the tab in the
                    // center.
                    if (tabLayoutManager.centerIndex == 0) {
                        View centerView = tabLayoutManager.getCenterView();
                        if (centerView != null) {
                            tabLayoutManager.centerIndex = (int) centerView.getTag();
                        }
                    }
                    touchStartTabIndex = tabLayoutManager.centerIndex;
                } else if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_SETTLING) {
                    FlyCardUtils.isViewPagerScrolling = false;
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        int nowPosition = mPager.getCurrentItem();
                        if (touchStartViewPagerIndex != nowPosition) {
                            fly_audio_parent_layout.setVisibility(View.INVISIBLE);
                            pauseSpeech();
                            playing = false;
                            // Any earlier pending load is dropped, so only the last settle within
                            // 120 ms triggers a request.
                            handler.removeMessages(2);
                            LogUtils.d(TAG, "viewpager state=0请求数据，也调用handler2:" + currentColumn.columnName);
                            handler.sendEmptyMessageDelayed(2, 120);
                        } else {
                            if (tabLayoutManager.centerIndex != touchStartTabIndex) {
                                // arg1 carries the start tab for the handler to scroll to; the
                                // handler reads an index of 0 there as no target and falls back to
                                // centerIndex.
                                Message msg = new Message();
                                msg.what = 4;
                                msg.arg1 = (int) touchStartTabIndex;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }
            }

            // Turns pager drag progress into small tab bar scrolls so the tabs move with the
            // pages, and re-centers the tab bar when a drag comes to rest at its starting page.
            @Override
            public void onPageScrolled(int p, float positionOffset, int positionOffsetPixels, boolean fromUser) {
                super.onPageScrolled(p, positionOffset, positionOffsetPixels, fromUser);
                LogUtils.d(TAG, "lastScrollViewPagerXOffset:" + lastViewPagerOffset + " positionOffset:" + positionOffset + " positionOffsetPixels:" + positionOffsetPixels);
                if (FlyCardUtils.isViewPagerScrolling && positionOffset > 0&&lastViewPagerOffset!=positionOffset) {
                    // positionOffset范围是0-1
                    boolean leftSlide = positionOffset > 0.6;
                    int scrollX = (int) (DensityUtils.dp2px(context, 20) * (leftSlide ? 1 - positionOffset : positionOffset));
                    // This message has arg1 0, and the handler scrolls only by a nonzero amount,
                    // so it moves nothing.
                    handler.sendEmptyMessage(1);
                    Message msg = new Message();
                    msg.arg1 = scrollX / 2;
                    // The handler reads a nonzero arg2 as leftSlide and scrolls the tab bar by
                    // -arg1; that is the case when fromUser is false.
                    msg.arg2 = fromUser ? 0 : 1;
                    msg.what = 1;
                    handler.sendMessage(msg);
                    lastViewPagerOffset = positionOffset;
                    LogUtils.i(TAG, "handler一次：" + scrollX);
                }
                // The pager rests on the page where the touch began and the tab bar is not being
                // touched: if the center tab no longer matches the tab recorded at touch start,
                // message 4 with the current centerIndex moves the tab bar there. A centerIndex of
                // 0 is skipped.
                if (!FlyCardUtils.isTabBarScrolling && positionOffset == 0 && positionOffsetPixels == 0) {
                    if (touchStartViewPagerIndex == p) {
                        View view = tabLayoutManager.getCenterView();
                        if (view != null) {
                            int centerViewIndex = (int) view.getTag();
                            if (centerViewIndex != touchStartTabIndex && tabLayoutManager.centerIndex > 0) {
                                Message msg = new Message();
                                msg.what = 4;
                                msg.arg1 = tabLayoutManager.centerIndex;
                                handler.sendMessage(msg);
                                LogUtils.i(TAG, "手指按下滑动着不动位置了，但是按下时的tab下标和当前滑动过去的tab下标不一致，还原按下时的tab下标：" + tabLayoutManager.centerIndex);
                            }
                        }
                    }
                }
                LogUtils.d(TAG, "touchStartViewPagerIndex:" + touchStartViewPagerIndex + " p:" + p + "  touchStartTabBarIndex:" + tabLayoutManager.centerIndex);
            }

        }).setLoopEnabled(false);
        // The pager gets the adapter before setData and refresh fill it with the filtered columns.
        viewPager.setAdapter(viewPagerAdapter);
        // One page on each side is kept alive off screen.
        viewPager.setOffscreenPageLimit(1);
        viewPagerAdapter.setData(columns);
        viewPagerAdapter.refresh();
    }

    /**
     * Pauses when playing, otherwise resumes and shows the pause icon at once; on pausing, the
     * icon change comes from the synthesizer's onSpeakPaused callback.
     */
    private void toggleSpeech() {
        if (playing) {
            LogUtils.v(TAG, TAG + "--tts - pause");
            pauseSpeech();
        } else {
            LogUtils.v(TAG, TAG + "--tts - resume");
            resumeSpeech();
            setVideoPlayIcon(true);
        }

    }

    /**
     * Fetches the detail of currentArticleId and splits its cleaned content into sentences at each
     * ideographic full stop. It then makes sure a configured synthesizer exists where privacy
     * consent allows, and starts reading from the first sentence. A response without articleType
     * is ignored, leaving the speech bar as it was.
     */
    private void loadArticleAndSpeak() {
        String url = NewsDetailService.getDetailUrl(Integer.valueOf(currentArticleId));
        ApiClient.getInstance().get(url, new RequestCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFail(String json) {

            }

            @Override
            public void onSuccess(String json) {
                HashMap<String, Object> map = JSON.parseObject(json, HashMap.class);
                if (map != null) {
                    if (!map.containsKey("articleType")) {
                        return;
                    }
                    fly_audio_parent_layout.setVisibility(View.VISIBLE);
                    // Stops the audio player so it does not play over the speech.
                    AudioPlayerManager.stopAudio(false);
                    String content = StringUtils.clean(MapUtils.getString(map, "content"));
                    String[] sentences = content.split("。");
                    speechSentences.clear();
                    speakIndex = -1;
                    // split drops trailing empty strings, so content made only of full stops gives
                    // no sentences and nothing is read, while content with none is read as one
                    // sentence.
                    if (sentences != null && sentences.length > 0) {
                        for (String sentence : sentences) {
                            speechSentences.add(sentence);
                        }

                        // Without consent and with the SDK not yet started, a consent dialog is
                        // shown and the synthesizer is created only in its agree callback, once
                        // the user answers; the lines after this if-else run straight away with
                        // whatever synthesizer already exists.
                        if (!readApp.isAgreePrivacy && !readApp.isInitedSDK) {
                            showPrivacyDialog();
                            setOnPrivacyClickListener(new BaseActivity.PrivacyClickListener() {
                                @Override
                                public void onClick(boolean isAgree) {
                                    materialPrivacyDialog = null;
                                    if (isAgree) {//同意按钮点击事件
                                        initSDKMethod();
                                        checkReadPhoneStatusPermissions();
                                        speechSynthesizer = SpeechSynthesizer.createSynthesizer(context,initListener);
                                        configureTts();

                                    }
                                }
                            });
                        } else if (readApp.isAgreePrivacy) {//已经同意
                            readApp.initXunfeiSDK();
                            speechSynthesizer = SpeechSynthesizer.createSynthesizer(context, initListener);
                            configureTts();

                        }

                        // Any utterance still running is stopped before the first sentence starts.
                        stopSpeech();
                        playNextSentence();
                        // The close button stops reading and hides the speech bar.
                        fly_audio_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                stopSpeech();
                                fly_audio_parent_layout.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * True while a card slide is in progress, set by the slide-state listener; gesture scrolls
     * then leave the preview alone.
     */
    private boolean slideLocked;

    /**
     * Springs the top preview view back and hides it. When it was dragged less than half the
     * screen height, the last data item is added to the card list again, shown at the front and
     * used for the bottom bar; for example, with a 2000 px screen an offset of -300 gives 300 <
     * 1000. Afterwards the offset is set to the view height, and moveTopView with isEnd sets the
     * margin to minus that height, which also makes the view fully transparent.
     */
    private void resetTopView() {
        int start = Math.abs(topViewOffset);
        if (start < readApp.screenHeight / 2) {
            //向下回弹
            List<HashMap<String, String>> data = getCurrentPageSlideAdapter().getDataList();
            //显示最后一个
            if (data.size() > 0) {
                HashMap<String, String> targetItem = data.get(data.size() - 1);
                if (targetItem != null) {
                    updateBottomViewData(targetItem);
                    List<HashMap<String, String>> targetItems = new ArrayList<>();
                    targetItems.add(targetItem);
                    getCurrentPageSlideAdapter().addItems(targetItems, true);
                    getCurrentPageSlideAdapter().refresh();
                    getCurrentPageSlideAdapter().scrollToPosition(data.size() - 1);
                }
            }
        }
        slideLocked = false;
        topViewOffset = topViewHeight;
        moveTopView(false, true, 1, 0F, 0F);
    }

    /**
     * Sets the audio icon to a square of size dp; callers use 27 for the pause and idle icons and
     * 37 for the start icon.
     */
    private void setAudioIconSize(int size) {
        ViewGroup.LayoutParams layoutParams = audio_icon.getLayoutParams();
        layoutParams.width = DensityUtils.dp2px(context, size);
        layoutParams.height = DensityUtils.dp2px(context, size);
        audio_icon.setLayoutParams(layoutParams);
    }

    /**
     * Keeps the play icons and flags in step with the synthesizer: begin and resume show pause
     * icons and set playing, pause shows start icons and clears it, and a completion without error
     * moves on to the next sentence.
     */
    private final SynthesizerListener synthesizerListener = new SynthesizerListener() {

        @Override
        public void onSpeakBegin() {
            fly_audio_start.setImageDrawable(getResources().getDrawable(R.drawable.fly_audio_pause_icon));
            speaking = true;
            playing = true;
            setVideoPlayIcon(true);
        }

        @Override
        public void onSpeakPaused() {
            fly_audio_start.setImageDrawable(getResources().getDrawable(R.drawable.fly_audio_start_icon));
            setVideoPlayIcon(false);
            playing = false;
        }

        @Override
        public void onSpeakResumed() {
            fly_audio_start.setImageDrawable(getResources().getDrawable(R.drawable.fly_audio_pause_icon));
            setVideoPlayIcon(true);
            playing = true;
        }

        int bufferPercent = 0;
        int speakPercent = 0;

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            bufferPercent = percent;
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            speakPercent = percent;
            LogUtils.v(TAG, TAG + "--tts -onSpeakProgress,percent:" + percent + ",beginPos:" + beginPos + ",endPos:" + endPos);
        }

        // An error shows the synthesizer's description and ends the sentence chain; speaking is
        // cleared in both cases.
        @Override
        public void onCompleted(SpeechError error) {
            if (error == null) {
                playing = false;
                playNextSentence();
            } else {
                ToastUtils.show(error.getPlainDescription(true));
            }
            speaking = false;
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * configureTts picks its cloud or local engine branch by this value.
     */
    private String engineType = "cloud";
    /**
     * Sentences of the article being read, in order; filled by loadArticleAndSpeak and walked by
     * playNextSentence.
     */
    private ArrayList<String> speechSentences = new ArrayList<>();

    /**
     * Applies speech settings to the synthesizer, or does nothing when there is none. Voice,
     * speed, pitch, volume and stream type come from the tts_setting preferences; when a
     * preference is absent, the voice name comes from resources and "50" or "3" is used. Output is
     * also written as a wav file under the external storage directory.
     */
    private void configureTts() {
        if (speechSynthesizer == null) {
            return;
        }
        SharedPreferences mSharedPreferences = getSharedPreferences("tts_setting", MODE_PRIVATE);
        voiceName = getResources().getString(R.string.tts_voice_name);
        // 清空参数
        speechSynthesizer.setParameter("params", null);

        if (engineType.equals("cloud")) {
            // 设置使用云端引擎
            speechSynthesizer.setParameter("engine_type", "cloud");
            voiceName = mSharedPreferences.getString("voice_name_preference", voiceName);
            speechSynthesizer.setParameter("voice_name", voiceName);
            speechSynthesizer.setParameter("speed", mSharedPreferences.getString("speed_preference", "50"));
            speechSynthesizer.setParameter("pitch", mSharedPreferences.getString("pitch_preference", "50"));
            speechSynthesizer.setParameter("volume", mSharedPreferences.getString("volume_preference", "50"));
        } else {
            // 设置使用本地引擎
            speechSynthesizer.setParameter("engine_type", "local");
            speechSynthesizer.setParameter("voice_name", "");
        }
        speechSynthesizer.setParameter("stream_type", mSharedPreferences.getString("stream_preference", "3"));
        // Lets the synthesizer request audio focus while speaking.
        speechSynthesizer.setParameter("request_audio_focus", "true");

        // 设置音频保存格式和路径
        speechSynthesizer.setParameter("audio_format", "wav");
        speechSynthesizer.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");
    }


    /**
     * Builds the gallery tab bar over columns and connects it to the pager. Tab clicks move the
     * pager up to two pages, touches mark the tab bar as scrolling and schedule a load on release,
     * and gallery selections step the pager and load the new column. initViewPager runs last
     * because the pager callbacks read tabLayoutManager.
     */
    private void initTabBar() {
        viewPager.setIsSmoothScroll(false);
        tabLayoutManager = new GalleryLayoutManager2(RecyclerView.HORIZONTAL, columns.size());
        tabLayoutManager.attach(topTabBar, tabCenterOffset);
        tabLayoutManager.addItemDecoration(new GalleryDecoration());
        tabAdapter = new TabAdapter(this, columns);
        topTabBar.setAdapter(tabAdapter);
        // Moves the pager toward the clicked tab by its distance from the center tab: one or two
        // pages are stepped, while larger distances and a click on the center tab leave the page
        // unchanged. For example, with the center tab at 4 and tab 2 clicked, the distance is 2
        // backward, so the pager goes from page 5 to 4 to 3. The column is then re-read from the
        // indicator, the tab bar is centered on the clicked tab and a load is attempted.
        tabAdapter.setOnTabClickListener(new TabAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(View view, String passedParam) {
                tabScrolled = true;
                View centerView = tabLayoutManager.getCenterView();
                //获取当前位置
                int clickTabIndex = Integer.valueOf(passedParam);
                int offsetDown = 0;
                boolean backward = false;
                if (centerView != null) {
                    int centerViewIndex = (int) centerView.getTag();
                    if (centerViewIndex < clickTabIndex) {
                        offsetDown = (clickTabIndex - centerViewIndex);
                    } else if (centerViewIndex > clickTabIndex) {
                        offsetDown = (centerViewIndex - clickTabIndex);
                        backward = true;
                    }
                    int current = viewPager.getCurrentItem();
                    if (offsetDown == 1) {
                        viewPager.setCurrentItem(backward ? current - 1 : current + 1);
                    } else if (offsetDown == 2) {

                        // Two single steps are made, reading the current item again between them.
                        viewPager.setCurrentItem(backward ? current - 1 : current + 1);
                        current = viewPager.getCurrentItem();
                        viewPager.setCurrentItem(backward ? current - 1 : current + 1);
                    }
                }

                // Recorded as the new touch start page, so later page callbacks measure drags from
                // here.
                touchStartViewPagerIndex = viewPager.getCurrentItem();
                syncCurrentPosition();
                currentColumn = columns.get(currentViewPagerPosition);

                tabLayoutManager.centerIndex = clickTabIndex;

                // arg1 0 makes the handler scroll to the centerIndex just set if the tab in the
                // center differs.
                handler.sendEmptyMessage(4);

                loadColumnData(false);
                LogUtils.d(TAG, "顶部tabBar 点击请求数据:" + currentColumn.columnName);
            }
        });
        // Marks the tab bar as scrolling from the first down or move, capturing the center tab's
        // index once per touch. 120 ms after release it schedules message 3, which leads to
        // message 2 clearing the flag and loading the column. Returning false lets the tab bar
        // handle the touch itself.
        topTabBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        FlyCardUtils.isTabBarScrolling = true;
                        if (tabTouchReleased) {
                            tabTouchReleased = false;
                            View view = tabLayoutManager.getCenterView();
                            if (view != null) {
                                tabLayoutManager.centerIndex = (int) view.getTag();
                            }
                            // A new tab touch means the pager is no longer settling from an
                            // earlier drag, which re-enables the delayed snap-back check.
                            FlyCardUtils.isPagerSettling = false;
                        }
                        // The pager position is captured on each down, or on a move when none is
                        // stored.
                        if (event.getAction() == MotionEvent.ACTION_DOWN || lastScrollX == 0) {
                            lastScrollX = viewPager.getScrollX();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        tabTouchReleased = true;
                        handler.sendEmptyMessageDelayed(3, 120);
                        break;
                }
                return false;
            }

        });

        topTabBar.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // Runs when the gallery settles on a new tab. The pager steps one page in the gallery's
        // direction, the new page becomes the touch start, columnLoadPending forces a load and the
        // column is re-read. tabCenterOffset keeps the position modulo the column count; for
        // example, position 9 with 7 columns gives 2.
        tabLayoutManager.setOnItemSelectedListener(new GalleryLayoutManager2.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View item, int position, boolean downOffset) {
                int afterPosition = position % tabAdapter.columns.size();
                tabCenterOffset = afterPosition;
                int current = viewPager.getCurrentItem();
                viewPager.setCurrentItem(downOffset ? --current : ++current);
                touchStartViewPagerIndex = current;
                // If the scrolling guard in loadColumnData blocks the load below, the flag stays
                // set for the load that message 2 makes after the finger lifts.
                columnLoadPending = true;
                syncCurrentPosition();
                currentColumn = columns.get(currentViewPagerPosition);
                tabLayoutManager.centerIndex = position;
                loadColumnData(false);
                // Becomes the baseline that the delayed snap check compares against.
                lastScrollX = viewPager.getScrollX();
                LogUtils.i(TAG, "onItemSelected：" + touchStartViewPagerIndex + " lastScrollX:" + lastScrollX);

            }

            // Mirrors tab bar scrolling onto the pager. A nonzero offset scrolls the pager by a
            // scaled amount. An offset of 0 snaps the pager to a whole number of screen widths,
            // and 240 ms later scrolls it back to lastScrollX when the snapped position differs,
            // unless isPagerSettling or tabScrolled is set.
            @Override
            public void onScrolled(RecyclerView recyclerView, View item, int p, int offset, boolean dx) {
                int screenWidth = readApp.screenWidth;
                LogUtils.i(TAG, "isTabBarScrolling:" + FlyCardUtils.isTabBarScrolling + " isViewPagerScrolling:" + FlyCardUtils.isViewPagerScrolling);
                if (offset == 0) {
                    int scrollX = viewPager.getScrollX();
                    // Snaps to a whole number of screen widths, because the division is on ints.
                    // With screenWidth 1080, scrollX 2300 gives 2300 / 1080 = 2: snappedX 2160.
                    int snappedX = screenWidth * (Math.abs(scrollX) / screenWidth);
                    // Scroll positions under 500 px from the start snap to the first page.
                    if (Math.abs(scrollX) < 500) {
                        viewPager.scrollTo(0, 0);
                    } else {
                        if (scrollX < 0) {
                            viewPager.scrollTo(-snappedX, 0);
                        } else {
                            viewPager.scrollTo(snappedX, 0);
                        }
                        LogUtils.d(TAG, " scrollX:" + scrollX + "  scrollX%1080=" + (scrollX % screenWidth) + "    v2:" + snappedX + " lastScrollX:" + lastScrollX);
                        getWindow().peekDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Compared by magnitude, so negative and positive scroll positions
                                // of the same size count as equal.
                                if (Math.abs(snappedX) != Math.abs(lastScrollX)) {
                                    if (!FlyCardUtils.isPagerSettling && !tabScrolled) {
                                        LogUtils.d(TAG, "===========错位了，要往回滑动屏幕宽度的距离");
                                        viewPager.scrollTo(lastScrollX, 0);
                                    }
                                }
                                tabScrolled = false;
                            }
                        }, 240);
                    }

                } else {
                    //Resources.getSystem().getDisplayMetrics().density 是手机密度
                    int scrollBy = (int) ((offset * (screenWidth / DensityUtils.dp2px(context, 25.5f))) / Resources.getSystem().getDisplayMetrics().density);
                    // The offset is scaled by screenWidth over the pixel width of 25.5 dp, then
                    // divided by the density. On a 1080 px screen at density 3.0, where 25.5 dp is
                    // about 76 px, the factor is about 14, so an offset of 10 scrolls the pager
                    // roughly 46 px.
                    viewPager.scrollBy(scrollBy, 0);

                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
            }
        });
        tabLayoutManager.setOnScrollStateListener(new GalleryLayoutManager2.OnScrollStateListener() {

            @Override
            public void onScroll(int newState, int offsetToCenter) {
            }
        });


        initViewPager();
    }

    /**
     * Current top margin of the preview view; 0 means not yet set, and moveTopView then starts
     * from topViewHeight.
     */
    private int topViewOffset = 0;
    /**
     * Preview height, 0 until the first moveTopView sizes the view from
     * FlyCardUtils.defaultTopViewHeight.
     */
    private int topViewHeight = 0;

    /**
     * Moves the preview view above the card stack by changing its top margin: isShow adds
     * distanceY, otherwise it is subtracted, and isEnd parks the view at minus its height. On the
     * first move of a drag it binds the current card's data into the preview. Its opacity, and the
     * scale and lift of the stacked cards, follow from the new offset and the drag length.
     */
    private void moveTopView(boolean isShow, boolean isEnd, float distanceY, float distanceX, float canScroll) {
        int size = getCurrentPageSlideAdapter().getDataList().size();
        // No move happens for a zero or negative distance, or when the page has no cards, unless
        // this ends the drag.
        if (distanceY <= 0 || (size == 0 && !isEnd)) {
            return;
        }
        if (getTopView() != null) {
            // detailShown limits binding to once per drag; isEnd resets it for the next one.
            if (!detailShown && !isEnd) {
                HashMap<String, String> targetItem = getCurrentPageSlideAdapter().getCurrentItem();
                if (targetItem != null) {
                    FlyCardUtils.bindArticleView(context, -1, targetItem, ratioFrameLayout, slide_item_bottom_layout, title, pic, content, video_play_icon, null, living_status_layout, living_status_tv, null);
                    detailShown = true;
                }
            }
            if (isEnd) {
                detailShown = false;
            }

            // The first call sizes the view and hides it above its place with a negative top
            // margin equal to its height.
            if (topViewHeight == 0) {
                topViewHeight = FlyCardUtils.defaultTopViewHeight;
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getTopView().getLayoutParams();
                layoutParams.height = topViewHeight;
                layoutParams.width = FlyCardUtils.topViewWidth;
                layoutParams.topMargin = -topViewHeight;
                getTopView().setLayoutParams(layoutParams);
            }
            if (topViewOffset == 0) {
                topViewOffset = topViewHeight;
            }
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getTopView().getLayoutParams();
            if (isShow) {
                // For example, an offset of -300 with distanceY 20 becomes -280 when showing and
                // -320 when hiding.
                layoutParams.topMargin = (int) (topViewOffset + distanceY);
            } else {
                layoutParams.topMargin = (int) (topViewOffset - distanceY);
            }
            if (isEnd) {
                layoutParams.topMargin = topViewOffset = -topViewHeight;
            }
            getTopView().setLayoutParams(layoutParams);

            topViewOffset = layoutParams.topMargin;
            try {
                // Opacity falls with distance from the resting position; with height 600 and
                // offset -150 it is 1 - 150 / 600 = 0.75.
                float alpha = 1 - Math.abs(topViewOffset) / ((float) topViewHeight);
                getTopView().setAlpha(alpha);
                // Drag length relative to 1.5 list widths, capped at 1. Callers pass distanceX 0,
                // so with a 1000 px list and canScroll 300 it is 300 / 1500 = 0.2.
                float dragStrength = (float) Math.hypot(distanceX, canScroll) / (getCurrentSlideRootView().getSlideRecyclerview().getWidth() * 1.5f);
                if (dragStrength > 1) {
                    dragStrength = 1;
                }
                int maxVisibleSlides = FlyCardUtils.maxVisibleSlides;
                int offsetStep = DensityUtils.dp2px(context, FlyCardUtils.slideOffsetDp); // 移动块之间的像素差

                int currentRecyclerPages = getCurrentSlideRootView().getSlideRecyclerview().getChildCount();
                int pageCount = getCurrentPageSlideAdapter().getVisibleData().size();
                for (int i = 0; i < currentRecyclerPages; i++) {
                    if (pageCount > maxVisibleSlides) {
                        currentRecyclerPages = maxVisibleSlides;
                    }
                    View child = getCurrentSlideRootView().getSlideRecyclerview().getChildAt(i);
                    // Depth counts from the front: with 3 children, i = 0 gets depth 2 (rear) and
                    // i = 2 gets depth 0 (front). If scaleStep were 0.05, depth 2 at drag strength
                    // 0.2 scales to 1 - 0.1 - 0.01 = 0.89. Lowering currentRecyclerPages inside
                    // the loop also ends the loop at maxVisibleSlides children.
                    int depth = currentRecyclerPages - i - 1; // 逆序深度
                    child.setScaleX(1f - depth * FlyCardUtils.scaleStep - FlyCardUtils.scaleStep * dragStrength);
                    child.setTranslationY((depth * offsetStep) + offsetStep * dragStrength);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns the adapter bound to the current page, or a new empty adapter attached to nothing
     * when that page has not been bound, so callers never get null; changes made to that fallback
     * show nowhere.
     */
    public synchronized FlyCardPageAdapter getCurrentPageSlideAdapter() {
        FlyCardPageAdapter flyCardPageAdapter = pageAdapters.get(currentViewPagerPosition);

        return flyCardPageAdapter == null ? new FlyCardPageAdapter(context) : flyCardPageAdapter;
    }

    /**
     * Same fallback as getCurrentPageSlideAdapter: a new, unattached SlideRootView when the
     * current page has none.
     */
    public SlideRootView getCurrentSlideRootView() {
        SlideRootView slideRootView = slideRootViews.get(currentViewPagerPosition);
        return slideRootView == null ? new SlideRootView(this) : slideRootView;
    }

    public View getTopView() {
        return topView;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void loadingEnd() {

    }

    @Override
    public void loadingStart() {

    }

    @Override
    public void showNetError() {

    }

    public void showException(String msg) {

    }

    /**
     * Hides the video container of every view holder that the current page's adapter keeps, keyed
     * by file id. It runs each time updateBottomViewData gets a non-null item.
     */
    private void clearSlideIcons() {
        FlyCardPageAdapter adapter = pageAdapters.get(currentViewPagerPosition);
        if (adapter != null) {
            HashMap<Integer, FlyCardPageAdapter.FlyCardViewHolder> holders = adapter.holders;
            if (holders != null && holders.size() > 0) {
                Set<Integer> holderKeys = holders.keySet();
                Iterator<Integer> holderIterator = holderKeys.iterator();
                while (holderIterator.hasNext()) {
                    Integer fileID = holderIterator.next();
                    FlyCardPageAdapter.FlyCardViewHolder holder = holders.get(fileID);
                    if (holder != null && holder.videoContainer != null) {
                        holder.videoContainer.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Applies loaded items to the page whose column id matches passColumnId: append adds them,
     * otherwise they replace the page's items, with isNoData passed on. The adapter is then
     * refreshed, and when it has visible items the last one drives the bottom bar and the adapter
     * is set on its root view again. Every other bound page with data is refreshed and set again
     * too. Nothing happens before the pager adapter exists.
     */
    private void refreshSlideData(String passColumnId, ArrayList<HashMap<String, String>> items, boolean append, boolean isNoData) {
        if (viewPagerAdapter == null) {
            return;
        }
        for (int index = 0; index < columns.size(); index++) {
            // Ids are compared as strings, so columnID 12 matches "12".
            if (passColumnId.equals(columns.get(index).columnID + "")) {
                FlyCardPageAdapter adapter = pageAdapters.get(index);
                if (append) {
                    adapter.addItems(items, true);
                } else {
                    adapter.setItems(items, isNoData);

                }
                adapter.refresh();
                List<HashMap<String, String>> visibleDatas = adapter.getVisibleData();
                if (visibleDatas != null && visibleDatas.size() > 0) {
                    updateBottomViewData(visibleDatas.get(visibleDatas.size() - 1));
                    slideRootViews.get(index).setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            } else {
                FlyCardPageAdapter adapter = pageAdapters.get(index);
                if (adapter != null) {
                    adapter.refresh();
                    List<HashMap<String, String>> dataList = adapter.getAllData();
                    if (dataList != null && dataList.size() > 0) {
                        slideRootViews.get(index).setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }

    /**
     * Created on the main thread in initView, so its messages run there. It reaches the activity
     * only through a weak reference, so delayed messages do not hold a finished activity, and
     * messages that arrive after it is collected are dropped. Codes: 1 scrolls the tab bar by arg1
     * pixels, 2 loads the column at the indicator position, 3 schedules 2 after a tab touch ends,
     * and 4 centers the tab bar on a tab.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<FlyCardHomeActivity> mActivity;

        public MessageHandler(FlyCardHomeActivity activity) {
            mActivity = new WeakReference<FlyCardHomeActivity>(activity);//弱引用
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FlyCardHomeActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // A nonzero arg2 makes the scroll go left, by -arg1.
                    boolean leftSlide = msg.arg2 != 0;
                    int scrollX = msg.arg1;
                    LogUtils.d(TAG, "lastScrollViewPagerXOffset:" + activity.lastViewPagerOffset + " scrollX:" + scrollX);
                    if (scrollX != activity.lastViewPagerOffset) {
                        if (scrollX != 0) {
                            activity.topTabBar.smoothScrollBy((leftSlide ? -scrollX : scrollX), 0);
                        }
                    }

                    break;
                // Clears the tab scrolling flag before loading, so loadColumnData's scrolling
                // guard lets the request through unless the pager is still being dragged.
                case 2:
                    activity.syncCurrentPosition();
                    activity.currentColumn = activity.columns.get(activity.currentViewPagerPosition);
                    FlyCardUtils.isTabBarScrolling = false;
                    activity.loadColumnData(false);
                    LogUtils.d(TAG, "顶部tabBar请求数据:" + activity.currentColumn.columnName);
                    break;
                // Only when a tab sits in the center, any pending load is replaced by one 10 ms
                // later.
                case 3:

                    View currentView = activity.tabLayoutManager.getCenterView();
                    if (currentView != null) {
                        removeMessages(2);
                        sendEmptyMessageDelayed(2, 10);
                    }
                    break;
                case 4:
                    int centerIndex = activity.tabLayoutManager.centerIndex;
                    // A nonzero arg1 is a target position: any running fling stops and the bar
                    // scrolls there. arg1 0 instead re-centers on centerIndex, and only if the tab
                    // now in the center differs. Each scroll to a position is followed by a 2 px
                    // smoothScrollBy.
                    if (msg.arg1 != 0) {
                        activity.topTabBar.stopScroll();
                        activity.topTabBar.smoothScrollToPosition(msg.arg1);
                        activity.topTabBar.smoothScrollBy(2, 0);
                    } else {
                        View centerView = activity.tabLayoutManager.getCenterView();
                        if (centerView != null) {
                            int centerViewIndex = (int) centerView.getTag();
                            if (centerIndex != centerViewIndex) {
                                activity.topTabBar.smoothScrollToPosition(centerIndex);
                                activity.tabLayoutManager.centerIndex = centerIndex;
                                activity.topTabBar.smoothScrollBy(2, 0);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Created in initView just before loadColumns, which begins the chain of callbacks that send
     * it messages.
     */
    private MessageHandler handler;

    /**
     * Receives the first page of a column from the presenter. Nothing is done once the activity is
     * finishing or destroyed, or before the views are bound. A non-empty list replaces dataList;
     * an empty one clears the bottom bar and becomes a single placeholder card. The column's
     * update time is cached, and the page is refreshed through a post to the decor view, which
     * runs it on the main thread after the current work.
     */
    @Override
    public void getNewData(int columnId, ArrayList<HashMap<String, String>> arrayList, boolean isDataReset, boolean nonFull, boolean isUpdate) {
        if (isFinishing() || context == null || isDestroyed()) {
            //防止销毁后请求回调更新UI
            return;
        }
        if (topTabBar == null) {
            return;
        }
        // isDataReset and nonFull each drop the first element, so both together drop two.
        if (isDataReset) {
            arrayList.remove(0);
        }
        if (nonFull) {
            arrayList.remove(0);
        }
        boolean isNoData;
        if (arrayList.size() > 0) {
            isNoData = false;
            dataList.clear();
            dataList.addAll(arrayList);
        } else {
            updateBottomViewData(null);
            isNoData = true;
            //空页面
            HashMap<String, String> empty = new HashMap<>();
            // The placeholder card carries isHint and isNoData as "true"; updateBottomViewData
            // hides sharing for such items.
            empty.put("isHint", "true");
            empty.put("isNoData", "true");
            arrayList.add(empty);
            dataList.clear();
            dataList.addAll(arrayList);
        }
        //更新最新时间
        mCache.put("key_news_column_update_time_" + columnId, System.currentTimeMillis() + "");

        getWindow().peekDecorView().post(new Runnable() {
            @Override
            public void run() {
                refreshSlideData(columnId + "", arrayList, false, isNoData);
            }
        });


    }

    /**
     * Receives a further page: an empty list is ignored; otherwise the items are appended to
     * dataList, the column's update time is cached and the page's adapter is told to add them.
     */
    @Override
    public void getNextData(int columnId, final ArrayList<HashMap<String, String>> dataList) {
        if (dataList.size() > 0) {
            LogUtils.v(TAG, TAG + "-getNextData-" + dataList.size());
            this.dataList.addAll(dataList);
            mCache.put("key_news_column_update_time_" + columnId, System.currentTimeMillis() + "");
            getWindow().peekDecorView().post(new Runnable() {
                @Override
                public void run() {
                    refreshSlideData(columnId + "", dataList, true, false);
                }
            });

        }
    }

    @Override
    public void canPlayNext(boolean show) {

    }

    @Override
    public void canPlayLast(boolean show) {

    }

    /**
     * Stores the presenter's paging state for the next append load; a fetchCursor from here
     * replaces the -1 that makes the first append compute its own cursor.
     */
    @Override
    public void setHasMoreData(boolean hasMoreData, int nextPageStart, int fetchCursor, int nextFileId, int nextCount) {
        this.hasMoreData = hasMoreData;
        this.nextPageStart = nextPageStart;
        this.fetchCursor = fetchCursor;
        this.nextFileId = nextFileId;
        this.nextCount = nextCount;
    }


    @Override
    public void setSubColumn(NewColumn newColumn, ArrayList<NewColumn> arrayList) {

    }

    @Override
    public void getCurrentColumn(NewColumn newColumn) {

    }

    /**
     * The field is set to the given list itself, so the clear and addAll calls in getNewData and
     * getNextData later change the caller's list.
     */
    public void loadLocalData(ArrayList<HashMap<String, String>> newsList) {
        dataList = newsList;
    }

    @Override
    public void startLoadNetData(boolean hasSubColumn, boolean needReq) {

    }

    /**
     * On a load error the page index is re-read from the indicator and the bottom actions are
     * hidden through a null item.
     */
    @Override
    public void showError(String errorId) {
        if (viewPagerAdapter != null) {
            syncCurrentPosition();
        }
        updateBottomViewData(null);

    }

    @Override
    public void onNetConnected(NetworkUtils.NetType netType) {

    }

    @Override
    public void onNetDisConnect() {

    }

    @Override
    public void articleRecall(int linkType, String id) {

    }

    @Override
    protected boolean needLogin() {
        return false;
    }

    @Override
    protected String getPageTitle() {
        return null;
    }

    /**
     * Sets up the screen before any data arrives: a transparent status bar with the content padded
     * below it, dark and gray theme colors on the shape backgrounds, EventBus and player listener
     * registration, badge colors, the home button, and tighter margins on screens up to 1920 px
     * tall. It then creates the handler and calls loadColumns, which starts the data flow.
     */
    @Override
    protected void initView() {

        StatusBarUtils.setTransparentStatusBar(this);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(context);
        parent_layout.setPadding(0, statusBarHeight, 0, 0);
        if (readApp.isDarkMode) {
            //获取 GradientDrawable 对象
            GradientDrawable drawable1 = (GradientDrawable) layout1.getBackground();
            // These casts need the backgrounds to be GradientDrawable shapes; their colors are
            // changed in place and the drawables are set back.
            GradientDrawable drawable2 = (GradientDrawable) layout2.getBackground();
            GradientDrawable drawable3 = (GradientDrawable) shadow_layout_child.getBackground();
            GradientDrawable drawable4 = (GradientDrawable) home_layout.getBackground();
            //设置深色背景
            int darkColor = getResources().getColor(R.color.card_bg_color_dark);
            drawable1.setColor(darkColor);
            drawable2.setColor(darkColor);
            drawable3.setColor(darkColor);
            drawable4.setColor(darkColor);
            //设置背景
            layout1.setBackground(drawable1);
            layout2.setBackground(drawable2);
            shadow_layout_child.setBackground(drawable3);
            home_layout.setBackground(drawable4);

            comment_icon.setColorFilter(getResources().getColor(R.color.white_dark));
            share_icon.setColorFilter(getResources().getColor(R.color.white_dark));
            home_icon.setColorFilter(getResources().getColor(R.color.white_dark));

        }

        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (readApp.isOneKeyGray) {
            GradientDrawable drawable2 = (GradientDrawable) center_icon_parent_layout.getBackground();
            drawable2.setColor(getResources().getColor(R.color.one_key_grey));
        }

        // Registered here and again in each onResume; onStop removes it.
        PlayerManager.getInstance().addListener(this);
        GradientDrawable likeDrawable = (GradientDrawable) like_count.getBackground();
        GradientDrawable commentDrawable = (GradientDrawable) comment_count.getBackground();
        // The like and comment count badges take dialogColor as their fill.
        likeDrawable.setColor(dialogColor);
        commentDrawable.setColor(dialogColor);

        home_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // On screens up to 1920 px tall, the pager starts 85 dp from the top and the bottom bar
        // sits 15 dp above the edge.
        if (readApp.screenHeight <= 1920) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dp2px(context, 85);
            viewPager.setLayoutParams(layoutParams);
            ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) bottom_layout.getLayoutParams();
            layoutParams2.bottomMargin = DensityUtils.dp2px(context, 15);
            bottom_layout.setLayoutParams(layoutParams2);
        }
        handler = new MessageHandler(this);
        loadColumns();
    }

    /**
     * True once the preview view has been bound to a card during the current drag; cleared when
     * the drag ends.
     */
    private boolean detailShown = false;

    /**
     * Fits the bottom bar to one card, normally the top card of the current page, and null hides
     * the audio, like, comment and share actions. Otherwise the audio button is shown for article
     * types 0, 2, 6, 21 and 22 with a click action per type, and like, comment and share are shown
     * or hidden by the item's closed flags, with counts and click actions from the item. Every
     * call ends by hiding the speech bar and pausing speech, so changing cards stops reading.
     */
    public void updateBottomViewData(HashMap<String, String> targetItem) {
        // A video plays only on the top card of the shown column.
        FlyCardUtils.releaseVideo(targetItem);
        if (targetItem != null) {
            String thumbsClosed = targetItem.get("thumbsClosed");
            String discussClosed = targetItem.get("discussClosed");
            String shareClosed = targetItem.get("shareClosed");
            String title = targetItem.get("title");
            String articleType = targetItem.get("articleType");
            String fileId = targetItem.get("fileID");

            String isNoData = targetItem.get("isNoData");
            // Only these five article types get the audio button; other types hide it and the
            // speech bar.
            if ("0".equals(articleType) || "6".equals(articleType) || "2".equals(articleType)
                    || "22".equals(articleType) || "21".equals(articleType)) {
                if ("6".equals(articleType)) {
                    int state = FlyCardUtils.getAudioState(targetItem);
                    // getAudioState 0 hides the button and 1 or 2 shows it; other values leave the
                    // visibility unchanged.
                    if (state == 0) {
                        audio_layout.setVisibility(View.GONE);
                    } else if (state == 1) {
                        audio_layout.setVisibility(View.VISIBLE);
                    } else if (state == 2) {
                        audio_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    audio_layout.setVisibility(View.VISIBLE);
                }
                playing = false;
                // For types 0 and 22 the icon reflects the audio player: when it holds this card's
                // file, the pause icon shows while playing and the start icon otherwise; another
                // file gives the idle audio icon.
                if ("0".equals(articleType) || "22".equals(articleType)) {
                    String musicFileId = AudioPlayerManager.getInstance().currentFileId;
                    AudioPlayerManager.PlayState playState = AudioPlayerManager.playState;
                    if (fileId.equals(musicFileId)) {
                        if (playState == AudioPlayerManager.PlayState.Playing) {
                            setVideoPlayIcon(true);
                        } else {
                            setVideoPlayIcon(false);
                        }
                    } else {
                        setAudioIconSize(27);
                        audio_icon.setImageDrawable(getResources().getDrawable(R.drawable.fly_audio_icon));
                    }
                } else {
                    // Video types 2, 6 and 21 begin with the start icon.
                    setVideoPlayIcon(false);
                }
                audio_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With the speech bar hidden, the click starts or toggles this card's
                        // media by type; with it visible, the click toggles speech.
                        if (fly_audio_parent_layout.getVisibility() != View.VISIBLE) {
                            if ("22".equals(articleType)) {
                                String musicFileId = AudioPlayerManager.getInstance().currentFileId;
                                AudioPlayerManager.PlayState playState = AudioPlayerManager.playState;
                                // When the player holds this file, a playing state switches to the
                                // idle icon and any other state to the pause icon, and the player
                                // gets setPlaying(false) in both cases. Another file starts
                                // playback of this card.
                                if (fileId.equals(musicFileId)) {
                                    if (playState == AudioPlayerManager.PlayState.Playing) {
                                        setAudioIconSize(27);
                                        audio_icon.setImageDrawable(getResources().getDrawable(R.drawable.fly_audio_icon));
                                    } else {
                                        setVideoPlayIcon(true);
                                    }
                                    AudioPlayerManager.getInstance().setPlaying(false);
                                } else {
                                    setVideoPlayIcon(true);
                                    new FlyCardUtils().playAudio(targetItem);
                                }
                            } else if ("2".equals(articleType) || "6".equals(articleType) || "21".equals(articleType)) {
                                // The shared player view is toggled when it exists and is not
                                // locked; otherwise the play view of the top card, at the last
                                // visible index, is clicked to start it.
                                if (FlyCardUtils.playerView != null && !FlyCardUtils.isVideoLocked) {
                                    if (FlyCardUtils.playerView.isPlaying()) {
                                        FlyCardUtils.playerView.pause();
                                    } else {
                                        FlyCardUtils.playerView.play();
                                    }
                                } else {
                                    FlyCardPageAdapter adapter = pageAdapters.get(currentViewPagerPosition);
                                    if (adapter != null) {
                                        List<HashMap<String, String>> listData = adapter.getVisibleData();
                                        FlyCardPageAdapter.FlyCardViewHolder shadowViewHolder = adapter.getHolder(listData.size() - 1);
                                        shadowViewHolder.playView.performClick();
                                    }
                                }
                            } else {
                                // Only type 0 reaches this branch, so such articles are read
                                // aloud.
                                currentArticleId = fileId;
                                loadArticleAndSpeak();
                            }
                        } else {
                            toggleSpeech();
                        }
                    }
                });
            } else {
                fly_audio_parent_layout.setVisibility(View.INVISIBLE);
                audio_layout.setVisibility(View.GONE);
                audio_layout.setOnClickListener(null);
            }
            clearSlideIcons();
            // Like is hidden unless thumbsClosed is exactly "0", and always for type 3.
            if (!"0".equals(thumbsClosed) || "3".equals(articleType)) {
                like_layout.setVisibility(View.GONE);
            } else {
                // One-element arrays let the click callback below update the count and the praised
                // state.
                float[] articleRealityCount = {Float.valueOf(targetItem.get("countPraise"))};
                final boolean[] articleRealityPraised = {false};
                articleRealityPraised[0] = PraiseManager.getInstance().isPraised(fileId + "");
                // A locally praised article whose count is still 0 shows 1, and that value is
                // written back into the item.
                if (articleRealityPraised[0] && articleRealityCount[0] == 0) {
                    articleRealityCount[0] = 1;
                    targetItem.put("countPraise", "1");
                }
                if (articleRealityCount[0] == 0) {
                    like_count.setVisibility(View.GONE);
                } else {
                    like_count.setVisibility(View.VISIBLE);
                    // Counts over 99 show "99+"; otherwise the item's own string is shown.
                    like_count.setText(articleRealityCount[0] > 99 ? "99+" : articleRealityCount[0] == 0 ? "" : targetItem.get("countPraise"));
                }
                like_layout.setVisibility(View.VISIBLE);
                if (articleRealityPraised[0]) {
                    like_icon.setColorFilter(dialogColor);
                } else {
                    like_icon.setColorFilter(readApp.isDarkMode ? getResources().getColor(R.color.white_dark) : Color.BLACK);
                }
                // A second praise only shows a toast. A successful request saves the praise
                // locally, records statistics and the column record, tints the icon and adds one
                // to the shown count, then calls updateCurrentData, which adds one to the stored
                // count and rebuilds the bar.
                like_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (articleRealityPraised[0]) {
                            ToastUtils.show(context.getResources().getText(R.string.comment_dianzan_des));
                            return;
                        }

                        PraiseApi.getInstance().praise(fileId + "", "0", "2", "0", new RequestCallback<EventResponse>() {
                            @Override
                            public void onSuccess(EventResponse eventResponse) {
                                articleRealityPraised[0] = PraiseManager.getInstance().savePraise(context, fileId + "");
                                StatisticsUtils.getInstance().recordEvent(cid, currentColumn != null ? currentColumn.columnID + "" : "", currentColumn != null ? currentColumn.getColumnName() : "", title, "");
                                ColumnRecordManager.getInstance().saveRecord(currentColumn.columnName, fileId + "");
                                like_icon.setColorFilter(dialogColor);
                                PraiseManager.getInstance().savePraise(context, fileId + "");
                                articleRealityCount[0] += 1;
                                // The float count prints with a decimal part, which the replace
                                // drops; for example, 5.0 + 1 prints as 6.0 and shows as 6.
                                String append = articleRealityCount[0] > 99 ? ("99+") : (((articleRealityCount[0] + "")).replace(".0", ""));
                                append = append.replace(".0", "");
                                like_count.setText(append);
                                like_count.setVisibility(View.VISIBLE);
                                updateCurrentData("countPraise");
                            }

                            @Override
                            public void onFail(EventResponse eventResponse) {

                            }

                            @Override
                            public void onStart() {

                            }
                        });
                    }
                });
            }
            // Comments follow the same rule as likes, using discussClosed.
            if (!"0".equals(discussClosed) || "3".equals(articleType)) {
                comment_layout.setVisibility(View.GONE);
            } else {
                float articleDisplayCount = Float.valueOf(targetItem.get("countDiscuss"));


                if (articleDisplayCount == 0) {
                    comment_count.setVisibility(View.GONE);
                } else {
                    comment_count.setVisibility(View.VISIBLE);
                    comment_count.setText(articleDisplayCount > 99 ? ("99+") : (articleDisplayCount == 0 ? "" : targetItem.get("countDiscuss")));
                }

                comment_layout.setVisibility(View.VISIBLE);
                // Dims the status bar and the black overlay until onResume clears them, then opens
                // comments. Type 20 uses comment type 10 and type 6 uses type 1, both targeting a
                // numeric linkID when there is one; other types use type 0 and the item's fileID.
                comment_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        int color = Color.parseColor("#80000000");
                        if (DeviceChecker.supportsStatusBarColor()) {
                            getWindow().setStatusBarColor(color);
                        }

                        black_bg.setBackgroundColor(color);
                        black_bg.setVisibility(View.VISIBLE);
                        int realFileId = Integer.valueOf(fileId);
                        int type = 0;
                        if ("20".equals(articleType)) {
                            type = 10;
                            String linkId = targetItem.get("linkID");
                            if (StringUtils.isNumber(linkId)) {
                                realFileId = Integer.valueOf(linkId);
                            }
                        } else if ("6".equals(articleType)) {
                            String linkId = targetItem.get("linkID");
                            if (StringUtils.isNumber(linkId)) {
                                realFileId = Integer.valueOf(linkId);
                            }
                            type = 1;

                        }
                        Bundle option = new Bundle();
                        option.putString("ti", title);
                        option.putInt("id", realFileId);
                        option.putInt("ty", Integer.valueOf(articleType));
                        option.putBoolean("isDialogActivityStyle", true);
                        goToCommentActivity(option, type);


                    }
                });
            }
            // Share is hidden when shareClosed is "1" or the item is the no-data placeholder;
            // unlike like and comment, a missing flag leaves it shown.
            if ("1".equals(shareClosed) || "true".equals(isNoData)) {
                share_layout.setVisibility(View.GONE);
            } else {
                share_layout.setVisibility(View.VISIBLE);

                String sharePic = targetItem.get("sharePic");
                String abstracts = targetItem.get("abstract");
                String linkId = targetItem.get("linkID");
                final String[] shareUrl = {""};
                // A missing linkID is sent as "-1" in live and activity links.
                String realLinkId = StringUtils.isEmpty(linkId) ? "-1" : linkId;
                ShareHelper shareHelper = ShareHelper.getInstance(ReaderApplication.getInstance().getApplicationContext());
                // The share link is built at click time from the article type. Live and activity
                // links use the link id, types 2 and 21 come from ShareHelper, types 3, 4 and 16
                // use their own pages with fileID, type 22 adds cid and a layout value, and any
                // other type gets the default detail page.
                share_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("6".equals(articleType)) {//直播
                            shareUrl[0] = ShareUrlConfig.getInstance().getBaseUrl() + "/live_detail" + "?newsid=" + realLinkId + "_htfb";
                        } else if ("2".equals(articleType)) {
                            shareUrl[0] = shareHelper.getArticleUrl(Integer.valueOf(fileId), context);
                        } else if ("3".equals(articleType)) {//专题
                            shareUrl[0] = ShareUrlConfig.getInstance().getBaseUrl() + "/special_detail" + "?newsid=" + fileId + "_htfb" + "&columnStyle=" + readApp.configBean.DetailsSetting.selectStyle;
                        } else if ("4".equals(articleType)) {//H5
                            shareUrl[0] = ShareUrlConfig.getInstance().getBaseUrl() + "/link_detail" + "?newsid=" + fileId + "_htfb";
                        } else if ("20".equals(articleType)) {//活动
                            String params = StringUtils.isEmpty(fileId) ? "" : "?fileID=" + fileId;
                            String baseUrl = "https://h5.portal.example/api/";
                            String format = baseUrl.replace("api/", "");
                            format = format + "activeInfo/" + realLinkId + "_htfb" + ".html" + params;
                            shareUrl[0] = format;
                        } else if ("21".equals(articleType)) {
                            shareUrl[0] = shareHelper.getArticleUrl(Integer.parseInt(fileId), context);
                        } else if ("16".equals(articleType)) {
                            HashMap<String, String> params = SessionUtils.getSessionParams();
                            String baseUrl = "https://h5.portal.example/api/";
                            baseUrl = baseUrl.replace("api/", "");
                            baseUrl += "politicsDetail/";
                            // The theme color string is passed without its first character.
                            shareUrl[0] = baseUrl + fileId + "_htfb" + ".html?deviceID=" + params.get("deviceID") + "&thirdType=1,1&themeColor=" + themeData.themeColor.substring(1, themeData.themeColor.length()) + "&themeGray=" + themeData.themeGray + "&themeDark=" + (readApp.isDarkMode ? 1 : 0) + "&uid=" + readApp.getAccountInfo().getUid();
                        } else if ("22".equals(articleType)) {//音频
                            String source = ReaderApplication.getInstance().configBean.NewsListSetting.listThreeArticalImageShowNormalRatio;
                            boolean containsThirteen = source.contains("1.3");
                            // The layout value is 1 when the configured ratio text contains "1.3",
                            // otherwise 2.
                            int stereotype = containsThirteen ? 1 : 2;
                            String baseUrl = "https://h5.portal.example/api/";
                            String format = baseUrl.replace("api/", "");
                            shareUrl[0] = format + "audioInfo/" + fileId + "_" + cid + "_" + stereotype + "_htfb.html";

                        } else {//其他类型文章
                            shareUrl[0] = ShareUrlConfig.getInstance().getBaseUrl() + "/news_detail" + "?newsid=" + fileId + "_htfb";
                        }

                        NewShareAlertDialogRecyclerview mShareDialog = new NewShareAlertDialogRecyclerview(context, title, currentColumn.columnID, currentColumn.columnName, abstracts, articleType, "0", sharePic, shareUrl[0], fileId, fileId, null, null);
                        mShareDialog.attach(FlyCardHomeActivity.this, false);
                        mShareDialog.setArticleType(articleType);
                        if ("1".equals(shareClosed)) {
                            mShareDialog.setNoComment();
                        }
                        mShareDialog.show();

                    }
                });
            }


        } else {
            like_layout.setVisibility(View.GONE);
            comment_layout.setVisibility(View.GONE);
            audio_layout.setVisibility(View.GONE);
            share_layout.setVisibility(View.GONE);
        }
        // Runs for every item, null included.
        fly_audio_parent_layout.setVisibility(View.INVISIBLE);
        pauseSpeech();
        playing = false;
    }

    /**
     * 点赞与评论数自增
     */
    public void updateCurrentData(String countKey) {
        // Adds one to countKey on the top card of the current page and rebuilds the bottom bar
        // from it; for example, "7" becomes 8.0, prints as "8.0" and is stored as "8". An empty
        // page changes nothing.
        List<HashMap<String, String>> lists = getCurrentPageSlideAdapter().getVisibleData();
        if (lists.size() <= 0) {
            return;
        }
        HashMap<String, String> targetItem = lists.get(lists.size() - 1);
        if (targetItem != null) {
            String countStr = targetItem.get(countKey);
            Float currentNum = Float.valueOf(countStr) + 1;
            countStr = currentNum + "";
            countStr = countStr.replace(".0", "");
            targetItem.put(countKey, countStr);
            updateBottomViewData(targetItem);
        }
    }

    /**
     * Shows or hides the audio button when the event's fileID is that of the current page's last
     * item; events for other cards are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFlyCardBottomIcon(CommonEvents.AudioIconEvent event) {
        if (event != null) {
            boolean show = event.show;
            FlyCardPageAdapter currentPageSlideAdapter = getCurrentPageSlideAdapter();
            if (currentPageSlideAdapter != null && currentPageSlideAdapter.getVisibleData() != null) {
                HashMap<String, String> lastItem = currentPageSlideAdapter.getLastItem();
                if (event.fileID.equals(lastItem.get("fileID"))) {
                    audio_layout.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            }
        }
    }


    @Override
    public void noMediaSource() {

    }

    @Override
    public void firstFrameStart(int duration) {

    }

    @Override
    public void bufferListener(long progress) {

    }

    @Override
    public void playInfoListener(long progress) {

    }

    @Override
    public void playingArticleData(AudioArticleBean playingArticleData) {

    }

    /**
     * The audio player started, so the button shows the pause icon.
     */
    @Override
    public void start() {
        setVideoPlayIcon(true);
    }

    /**
     * The audio player paused, so the button goes back to the idle audio icon.
     */
    @Override
    public void pause() {
        setAudioIconSize(27);
        audio_icon.setImageDrawable(getResources().getDrawable(R.drawable.fly_audio_icon));
    }

    @Override
    public void stop() {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onTimingClosed() {

    }

    @Override
    public void playNext() {

    }

    @Override
    public void playLast() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void showCloseApp() {

    }


    /**
     * speaking is cleared even without a synthesizer; playing is cleared only when one exists.
     */
    private void stopSpeech() {
        speaking = false;

        if (null != speechSynthesizer) {
            speechSynthesizer.stopSpeaking();
            playing = false;
        }
    }

    /**
     * Without a synthesizer nothing changes.
     */
    private void pauseSpeech() {
        if (null != speechSynthesizer) {
            speechSynthesizer.pauseSpeaking();
            playing = false;
        }
    }

    /**
     * Strips markup from the sentence and hands it to the synthesizer; when it accepts (code 0),
     * the bar's start button is wired to toggleSpeech. Without a synthesizer, a toast with
     * R.string.detail_notsuccess_playvoice is shown.
     */
    private void startSpeech(String sentence) {
        if (null != speechSynthesizer) {
            int code = speechSynthesizer.startSpeaking(Html.fromHtml(sentence).toString(), synthesizerListener);
            if (code == 0) {
                fly_audio_start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSpeech();
                    }
                });
            }
        } else {
            ToastUtils.show(getResources().getString(R.string.detail_notsuccess_playvoice));
        }
    }

    /**
     * After the last sentence has ended, resuming reloads the article and starts again from the
     * first sentence; otherwise speech continues where it paused. playing is set right away,
     * before the synthesizer's callbacks.
     */
    private void resumeSpeech() {
        if (null != speechSynthesizer) {
            if (speakFinished) {
                loadArticleAndSpeak();
            } else {
                speechSynthesizer.resumeSpeaking();
            }
            playing = true;
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.TopicDetailTheme;
    }

    @Override
    protected int getDarkThemeResId() {
        return R.style.TopicDetailTheme_Dark;
    }

    /**
     * 更新音频按钮图标
     */
    public void setVideoPlayIcon(boolean playing) {
        // Playing shows the pause drawable at 27 dp; otherwise the start drawable shows at 37 dp.
        setAudioIconSize(playing ? 27 : 37);
        audio_icon.setImageDrawable(getResources().getDrawable(playing ? R.drawable.fly_audio_pause_icon : R.drawable.fly_audio_start_icon));
    }

    /**
     * Moves the shared video player with the orientation. In landscape it goes full screen inside
     * the black overlay with a black status bar. Back in portrait the overlay is emptied and
     * hidden, the status bar turns transparent and the player is put back into the top card's
     * video container. Nothing happens when no player exists.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (FlyCardUtils.playerView != null) {
            FlyCardUtils.playerView.toggleFullScreen();
            if (landscape) {
                black_bg.setBackgroundColor(Color.BLACK);
                black_bg.setVisibility(View.VISIBLE);
                black_bg.removeAllViews();
                black_bg.addView(FlyCardUtils.playerView);
                if (DeviceChecker.supportsStatusBarColor()) {
                    getWindow().setStatusBarColor(Color.BLACK);
                }
            } else {
                black_bg.removeAllViews();
                black_bg.setVisibility(View.GONE);

                if (DeviceChecker.supportsStatusBarColor()) {
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                }

                // The top card is the holder at the last visible index.
                FlyCardPageAdapter adapter = pageAdapters.get(currentViewPagerPosition);
                if (adapter != null) {
                    List<HashMap<String, String>> listData = adapter.getVisibleData();
                    FlyCardPageAdapter.FlyCardViewHolder shadowViewHolder = adapter.getHolder(listData.size() - 1);
                    if (shadowViewHolder != null) {
                        shadowViewHolder.videoContainer.removeAllViews();
                        shadowViewHolder.videoContainer.addView(FlyCardUtils.playerView);
                    }
                }


            }

        }
    }

    /**
     * A new comment adds one to the top card's countDiscuss and refreshes the bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentMsg(CommentMsg event) {
        DetailLivingFragment.forceRefresh = false;
        updateCurrentData("countDiscuss");
    }

    /**
     * Frees the synthesizer and unregisters from EventBus; the player listener was already removed
     * in onStop.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (speechSynthesizer != null) {
            speechSynthesizer.destroy();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * In landscape with a player, back leaves full screen and is consumed instead of closing the
     * screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (FlyCardUtils.playerView != null) {
                    FlyCardUtils.playerView.exitFullScreen(true);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The shared player pauses whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (FlyCardUtils.playerView != null) {
            FlyCardUtils.playerView.pause();
        }
    }

    /**
     * Undoes the dimming that the comment button applies, once this screen is back in front, and
     * listens to the player again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PlayerManager.getInstance().addListener(this);
        black_bg.setVisibility(View.GONE);
        if (DeviceChecker.supportsStatusBarColor()) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }


    }

    /**
     * The player listener is removed here and added again in onResume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        PlayerManager.getInstance().removeListener(this);
        // FlyCardUtils releases its resources each time the screen stops.
        FlyCardUtils.releaseResources();

    }
}
