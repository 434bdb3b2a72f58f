/*
 * Loads the current user's followed ask bars and own questions, each through a signed relative
 * path sent with getApiRequest. Results go to MyAskBarFollowsView or MyAskBarQuestionsView. The
 * three constructors decide which of the two views is set, and a load whose view is null drops its
 * result. On error each view receives a hand-written list that is always empty instead of null.
 * cancelRequests nulls both views before cancelling the stored calls, so callbacks that fire later
 * return early.
 */
package com.galvovex.hatie.askbar.presenter;

import android.content.Context;

import com.galvovex.hatie.askbar.view.MyAskBarFollowsView;
import com.galvovex.hatie.askbar.view.MyAskBarQuestionsView;
import com.galvovex.hatie.askbarPlus.bean.MyAskBarFollowsBean;
import com.galvovex.hatie.askbarPlus.bean.MyAskBarQuestionBean;
import com.galvovex.hatie.core.network.service.ApiClient;
import com.galvovex.hatie.crypto.sign.SignUtil;
import com.galvovex.hatie.digital.callback.RequestCallback;
import com.galvovex.hatie.util.StringUtils;
import com.galvovex.hatie.welcome.presenter.BasePresenter;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import retrofit2.Call;

/**
 * A <b>MyAskBarPresenter</b> 我的提问与关注
 */
public class MyAskBarPresenter implements BasePresenter {
    private Context context;
    /**
     * Either view may be null, depending on which constructor was used.
     */
    private MyAskBarQuestionsView questionsView;
    private MyAskBarFollowsView followsView;
    /**
     * Latest handles from loadFollows and loadQuestions, cancelled by cancelRequests.
     */
    private Call followListCall;
    private Call questionListCall;

    /**
     * Sets only the questions view, so loadFollows results are dropped.
     */
    public MyAskBarPresenter(Context context, MyAskBarQuestionsView questionsView) {
        this.context = context;
        this.questionsView = questionsView;
    }

    /**
     * Sets only the follows view, so loadQuestions results are dropped.
     */
    public MyAskBarPresenter(Context context, MyAskBarFollowsView followsView) {
        this.context = context;
        this.followsView = followsView;
    }


    public MyAskBarPresenter(Context context, MyAskBarQuestionsView questionsView, MyAskBarFollowsView followsView) {
        this.context = context;
        this.questionsView = questionsView;
        this.followsView = followsView;
    }

    /**
     * The views are cleared before cancelling, so a response already being delivered is ignored
     * rather than shown.
     */
    public void cancelRequests() {
        questionsView = null;
        followsView = null;
        if (followListCall != null) {
            followListCall.cancel();
        }

        if (questionListCall != null) {
            questionListCall.cancel();
        }
    }

    @Override
    public void onDestroy() {
    }

    /**
     * An empty success body calls nothing on the view. A non-empty one passes on whatever list the
     * parsed bean holds.
     */
    public void loadFollows(String pageNum, String uid) {
        String url = buildFollowsUrl(pageNum, uid);
        followListCall = ApiClient.getInstance().getApiRequest(url, new RequestCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String t) {
                if (followsView == null) {
                    return;
                }
                if (!StringUtils.isEmpty(t)) {
                    MyAskBarFollowsBean followsBean = MyAskBarFollowsBean.objectFromData(t);
                    List<MyAskBarFollowsBean.ListEntity> followsList = followsBean.getList();
                    followsView.getMyAskBarFollowsList(followsList);
                }
            }

            @Override
            public void onError(String t) {
                if (followsView != null) {
                    // 请求失败时回传一个不含数据的列表实现
                    followsView.getMyAskBarFollowsList(new List<MyAskBarFollowsBean.ListEntity>() {
                        @Override
                        public void add(int i, MyAskBarFollowsBean.ListEntity entity) {
                        }

                        @Override
                        public boolean addAll(int i, Collection<? extends MyAskBarFollowsBean.ListEntity> collection) {
                            return false;
                        }

                        @Override
                        public boolean addAll(Collection<? extends MyAskBarFollowsBean.ListEntity> collection) {
                            return false;
                        }

                        @Override
                        public boolean add(MyAskBarFollowsBean.ListEntity entity) {
                            return false;
                        }

                        // Returns null for any index instead of throwing, so callers that skip the
                        // size check get null.
                        @Override
                        public MyAskBarFollowsBean.ListEntity get(int i) {
                            return null;
                        }

                        @Override
                        public void clear() {
                        }

                        @Override
                        public boolean contains(Object o) {
                            return false;
                        }

                        @Override
                        public boolean containsAll(Collection<?> collection) {
                            return false;
                        }

                        // remove and set also return null for any index without changing anything.
                        @Override
                        public MyAskBarFollowsBean.ListEntity remove(int i) {
                            return null;
                        }

                        @Override
                        public MyAskBarFollowsBean.ListEntity set(int i, MyAskBarFollowsBean.ListEntity entity) {
                            return null;
                        }

                        // equals is false even when compared with itself, and hashCode is always
                        // 0.
                        @Override
                        public boolean equals(Object o) {
                            return false;
                        }

                        @Override
                        public int hashCode() {
                            return 0;
                        }

                        // Both index searches report -1, meaning not found.
                        @Override
                        public int indexOf(Object o) {
                            return -1;
                        }

                        @Override
                        public boolean isEmpty() {
                            return true;
                        }

                        @Override
                        public Iterator<MyAskBarFollowsBean.ListEntity> iterator() {
                            return Collections.emptyIterator();
                        }

                        @Override
                        public int lastIndexOf(Object o) {
                            return -1;
                        }

                        @Override
                        public ListIterator<MyAskBarFollowsBean.ListEntity> listIterator() {
                            return Collections.emptyListIterator();
                        }

                        @Override
                        public ListIterator<MyAskBarFollowsBean.ListEntity> listIterator(int i) {
                            return Collections.emptyListIterator();
                        }

                        @Override
                        public boolean remove(Object o) {
                            return false;
                        }

                        @Override
                        public boolean removeAll(Collection<?> collection) {
                            return false;
                        }

                        @Override
                        public boolean retainAll(Collection<?> collection) {
                            return false;
                        }

                        @Override
                        public int size() {
                            return 0;
                        }

                        // Delegates to the empty list, so only subList(0, 0) succeeds and every
                        // other range throws IndexOutOfBoundsException.
                        @Override
                        public List<MyAskBarFollowsBean.ListEntity> subList(int fromIndex, int toIndex) {
                            return Collections.<MyAskBarFollowsBean.ListEntity>emptyList().subList(fromIndex, toIndex);
                        }

                        @Override
                        public Object[] toArray() {
                            return new Object[0];
                        }

                        // Delegates to the empty list, which returns the given array and, under
                        // the Collection contract, sets its first slot to null when the array has
                        // room.
                        @Override
                        public <T> T[] toArray(T[] array) {
                            return Collections.emptyList().toArray(array);
                        }
                    });
                }
            }
        });
    }

    /**
     * Only the site id and uid are signed; pageNum is sent but not signed. Parameters go in the
     * order sid, pageNum, uid, sign. If signing throws, url stays null and that null is passed to
     * getApiRequest.
     */
    private String buildFollowsUrl(String pageNum, String uid) {
        String url = null;
        String s = "YOUR_SITE_ID" + uid;
        try {
            String sign = SignUtil.sign("YOUR_SIGN_KEY", s);
            url = "getMyAskBarPlusFollows?sid=YOUR_SITE_ID&pageNum=" + pageNum + "&uid=" + uid
                    + "&sign=" + sign;
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * Mirrors loadFollows for the user's own questions: a null view drops the result, and an empty
     * body calls nothing.
     */
    public void loadQuestions(String pageNum, String uid) {
        String url = buildQuestionsUrl(pageNum, uid);
        questionListCall = ApiClient.getInstance().getApiRequest(url, new RequestCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String t) {
                if (questionsView == null) {
                    return;
                }
                if (!StringUtils.isEmpty(t)) {
                    MyAskBarQuestionBean questionBean = MyAskBarQuestionBean.objectFromData(t);
                    List<MyAskBarQuestionBean.ListEntity> questionList = questionBean.getList();
                    questionsView.getMyAskBarQuestionList(questionList);
                }
            }

            @Override
            public void onError(String t) {
                if (questionsView != null) {
                    // 请求失败时回传一个不含数据的列表实现
                    questionsView.getMyAskBarQuestionList(new List<MyAskBarQuestionBean.ListEntity>() {
                        @Override
                        public void add(int i, MyAskBarQuestionBean.ListEntity entity) {
                        }

                        @Override
                        public boolean addAll(int i, Collection<? extends MyAskBarQuestionBean.ListEntity> collection) {
                            return false;
                        }

                        @Override
                        public boolean addAll(Collection<? extends MyAskBarQuestionBean.ListEntity> collection) {
                            return false;
                        }

                        @Override
                        public boolean add(MyAskBarQuestionBean.ListEntity entity) {
                            return false;
                        }

                        // get, remove by index and set return null for any index rather than
                        // throwing.
                        @Override
                        public MyAskBarQuestionBean.ListEntity get(int i) {
                            return null;
                        }

                        @Override
                        public void clear() {
                        }

                        @Override
                        public boolean contains(Object o) {
                            return false;
                        }

                        @Override
                        public boolean containsAll(Collection<?> collection) {
                            return false;
                        }

                        @Override
                        public MyAskBarQuestionBean.ListEntity remove(int i) {
                            return null;
                        }

                        @Override
                        public MyAskBarQuestionBean.ListEntity set(int i, MyAskBarQuestionBean.ListEntity entity) {
                            return null;
                        }

                        // equals is false even for itself, and hashCode is fixed at 0.
                        @Override
                        public boolean equals(Object o) {
                            return false;
                        }

                        @Override
                        public int hashCode() {
                            return 0;
                        }

                        @Override
                        public int indexOf(Object o) {
                            return -1;
                        }

                        @Override
                        public boolean isEmpty() {
                            return true;
                        }

                        @Override
                        public Iterator<MyAskBarQuestionBean.ListEntity> iterator() {
                            return Collections.emptyIterator();
                        }

                        @Override
                        public int lastIndexOf(Object o) {
                            return -1;
                        }

                        @Override
                        public ListIterator<MyAskBarQuestionBean.ListEntity> listIterator() {
                            return Collections.emptyListIterator();
                        }

                        @Override
                        public ListIterator<MyAskBarQuestionBean.ListEntity> listIterator(int i) {
                            return Collections.emptyListIterator();
                        }

                        @Override
                        public boolean remove(Object o) {
                            return false;
                        }

                        @Override
                        public boolean removeAll(Collection<?> collection) {
                            return false;
                        }

                        @Override
                        public boolean retainAll(Collection<?> collection) {
                            return false;
                        }

                        @Override
                        public int size() {
                            return 0;
                        }

                        // Only the range 0 to 0 is valid; any other range throws through the empty
                        // list.
                        @Override
                        public List<MyAskBarQuestionBean.ListEntity> subList(int fromIndex, int toIndex) {
                            return Collections.<MyAskBarQuestionBean.ListEntity>emptyList().subList(fromIndex, toIndex);
                        }

                        @Override
                        public Object[] toArray() {
                            return new Object[0];
                        }

                        // Returns the caller's array, with its first slot nulled when it has room.
                        @Override
                        public <T> T[] toArray(T[] array) {
                            return Collections.emptyList().toArray(array);
                        }
                    });
                }
            }
        });
    }

    /**
     * Signs the site id plus uid only and builds the relative path in the order sid, pageNum, uid,
     * sign. If signing throws, the result is null.
     */
    private String buildQuestionsUrl(String pageNum, String uid) {
        String url = null;
        String s = "YOUR_SITE_ID" + uid;
        try {
            String sign = SignUtil.sign("YOUR_SIGN_KEY", s);
            url = "getMyAskPlusQuestionList?sid=YOUR_SITE_ID&pageNum=" + pageNum + "&uid=" + uid
                    + "&sign=" + sign;
        } catch (Exception e) {
        }
        return url;
    }
}
