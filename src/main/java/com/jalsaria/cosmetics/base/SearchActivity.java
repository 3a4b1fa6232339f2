/*
 * Runs a search screen that has two states. Before a search, a scroll panel shows the saved
 * keyword history and a set of tags fetched from the server; tapping a tag opens VedioTagActivity.
 * Running a search hides that panel and loads results into the base class's RecyclerView through a
 * CommentPresenter. The presenter returns data through onHeaderLoaded and onDataLoaded, which hand
 * off to onSearchInfoLoaded and onCoursesLoaded. Both of those append Search items to
 * searchResults, the list that SearchResultAdapter shows. History is kept as a JSON array under
 * "search_record" in UIApplication.cache, read at startup and written in onDestroy, and the
 * keyboard is hidden on touches and swipe-back gestures.
 */
package com.jalsaria.cosmetics.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalsaria.cosmetics.BaseRecycleFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.api.LoadCallback;
import com.jalsaria.cosmetics.adapter.SearchResultAdapter;
import com.jalsaria.cosmetics.adapter.SearchRecordAdapter;
import com.jalsaria.cosmetics.presenter.CommentPresenter;
import com.jalsaria.cosmetics.presenter.IRefresh;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.SearchConverter;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.ApiException;
import com.jalsaria.cosmetics.entity.CourseBean;
import com.jalsaria.cosmetics.entity.Search;
import com.jalsaria.cosmetics.entity.SearchInfo;
import com.jalsaria.cosmetics.entity.TagEntity;
import com.jalsaria.cosmetics.swipeback.SwipeBackLayout;
import com.jalsaria.cosmetics.vedio.VedioTagActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseRecycleFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LoadCallback<SearchInfo, List<CourseBean>>, IRefresh {
    /**
     * Shown until a search starts; performSearch and a history tap hide it, and clearing the
     * search box shows it again.
     */
    private ScrollView searchScrollView;//搜索记录和推荐视图集合
    private EditText searchEditText;//搜索框
    private Button searchButton;//搜索按钮
    private ListView recordListView;//搜索记录列表
    private TextView cleanRecordText;//清除全部记录
    private TagFlowLayout tagFlowLayout;//标签列表
    private TextView searchTabText;//标签分类
    private TextView searchHistoryText;//搜索历史
    /**
     * Backing list for tagAdapter, filled once by loadTags; a tag click uses the clicked position
     * to index this same list.
     */
    private List<TagEntity> tagEntities = new ArrayList<>();
    private SearchRecordAdapter recordAdapter;
    private SearchResultAdapter searchAdapter;
    /**
     * Keywords in the order they were first searched, with no duplicates, because performSearch
     * checks contains before adding; shared with recordAdapter.
     */
    private List<String> historyKeywords = new ArrayList<>();
    /**
     * Result rows shared with searchAdapter; resetPaging empties it, and both load callbacks
     * append to it.
     */
    private List<Search> searchResults = new ArrayList<>();

    /**
     * Gets this activity as its LoadCallback, so results come back through onHeaderLoaded,
     * onDataLoaded and the two error methods.
     */
    private CommentPresenter<SearchInfo, List<CourseBean>> presenter;

    @Override
    public void onDataLoaded(int page, List<CourseBean> result) {
        // Each course page is turned into Search rows by onCoursesLoaded.
        onCoursesLoaded(page, (List<CourseBean>) result);
    }

    @Override
    public void onHeaderLoaded(int page, SearchInfo result) {
        // The summary result is checked and turned into rows by onSearchInfoLoaded.
        onSearchInfoLoaded(page, (SearchInfo) result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_search);
        // translucent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            android.view.WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        getTitleBar().hide();
        // Kept as a string because it goes straight into the request parameters; both the course
        // and the summary requests ask for 10 items.
        pageSize = "10";
        presenter = new CommentPresenter<>(this);
        // Must run before findBlankViewStub, which uses searchEditText. It also binds
        // progressView, so the next line can only come after it.
        createLoadMoreListener();
        // The loading view stays hidden until a search; performSearch and onItemClick make it
        // visible.
        progressView.setVisibility(View.GONE);
        findBlankViewStub();
    }

    /**
     * 找到搜索布局，设置监听器
     */
    private void createLoadMoreListener() {
        searchEditText = ((EditText) findViewById(R.id.search_et));
        searchButton = ((Button) findViewById(R.id.search_btn));
        searchButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(textWatcher);
        initSearchViews();
        initRecycleView();
        // Delayed so the window can settle first; see showKeyboardDelayed.
        showKeyboardDelayed();
        // Both the idle panel and the result list hide the keyboard on any touch.
        searchScrollView.setOnTouchListener(touchListener);
        recyclerView.setOnTouchListener(touchListener);
        //监听滑动手势
        getSwipeBackLayout().addSwipeListener(swipeListener);
    }

    /**
     * 监听搜索事件
     */
    private void findBlankViewStub() {
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key runs the same search as the button. Other actions
                // return false so their default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 获取标签并显示
     */
    private void loadTags() {
        Subscription subscription = new ApiService().getTags()
                .subscribe(ErrorMessages.wrap(new Action1<List<TagEntity>>() {
                    @Override
                    public void call(List<TagEntity> tagEntities) {
                        onTagsLoaded(tagEntities);
                    }

                    public void onTagsLoaded(List<TagEntity> tagEntities) {
                        // A null or empty list leaves the tag label and flow layout hidden, since
                        // initSearchViews sets both to GONE first. Items are appended, and this
                        // runs once per screen.
                        if (tagEntities != null && !tagEntities.isEmpty()) {
                            searchTabText.setVisibility(View.VISIBLE);
                            tagFlowLayout.setVisibility(View.VISIBLE);
                            SearchActivity.this.tagEntities.addAll(tagEntities);
                            tagAdapter.notifyDataChanged();
                        }
                    }

                }));
        // Handed to the base class with this activity's other subscriptions.
        manageSubscription(subscription);
    }

    /**
     * 显示键盘
     */
    private void showKeyboardDelayed() {
        // Waits 200 ms, then on the main thread toggles the soft keyboard and gives focus to the
        // search box.
        Subscription subscription = Observable.timer(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        onTimerFired(aLong);
                    }

                    public void onTimerFired(Long tick) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        searchEditText.requestFocus();
                    }
                });
        manageSubscription(subscription);
    }

    @Override
    protected void onDestroy() {
        // Saved before the base teardown. saveSearchHistory skips an empty list, so clearing
        // history depends on the cache.remove in onClick.
        saveSearchHistory();//保存搜索记录
        super.onDestroy();
    }

    private void initSearchViews() {
        searchScrollView = ViewFinder.find(this, R.id.search_scrollview);
        recordListView = ViewFinder.find(this, R.id.record_listview);
        cleanRecordText = ViewFinder.find(this, R.id.clean_record);
        tagFlowLayout = ViewFinder.find(this, R.id.id_flowlayout);
        searchTabText = ViewFinder.find(this, R.id.search_tab_text);
        searchHistoryText = ViewFinder.find(this, R.id.search_history_text);
        // Hidden until loadTags gets a non-empty list.
        searchTabText.setVisibility(View.GONE);
        tagFlowLayout.setVisibility(View.GONE);
        recordListView.setOnItemClickListener(this);
        cleanRecordText.setOnClickListener(this);
        // The adapter must exist before loadSearchHistory, which notifies it.
        recordAdapter = new SearchRecordAdapter(this, historyKeywords);
        recordListView.setAdapter(recordAdapter);
        loadSearchHistory();
        // tagAdapter is a field initializer, so it is already set by the time onCreate reaches
        // this point.
        tagFlowLayout.setAdapter(tagAdapter);//设置标签adapter
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Intent intent = new Intent(SearchActivity.this, VedioTagActivity.class);
                intent.putExtra("tag_name", tagEntities.get(position).getName());
                intent.putExtra("tag_id", tagEntities.get(position).getTag_id());
                startActivity(intent);
                return true;
            }
        });
        loadTags();//获取标签
    }

    private void initRecycleView() {
        // searchAdapter is built before setupRecyclerView because createAdapter returns that
        // field.
        bindViews(R.id.ptr_parent_layout, R.id.ptr_recycle_view);
        setRefreshOnBlankClick(true);
        bindProgressView(R.id.loading_layout);
        searchAdapter = new SearchResultAdapter(this, searchResults);
        setupRecyclerView(new LinearLayoutManager(this));
    }

    /**
     * 从缓存中加载搜索记录
     */
    private void loadSearchHistory() {
        // The stored value is a JSON string array, for example ["mask","serum"]. A missing or
        // empty value hides the history label and the clear button.
        String search_history = UIApplication.cache.get("search_record");
        if (!TextUtils.isEmpty(search_history)) {
            historyKeywords.addAll(JSON.parseArray(search_history, String.class));
            recordAdapter.notifyDataSetChanged();
            cleanRecordText.setVisibility(View.VISIBLE);
            searchHistoryText.setVisibility(View.VISIBLE);
        } else {
            cleanRecordText.setVisibility(View.GONE);
            searchHistoryText.setVisibility(View.GONE);
        }
    }

    public void loadPage(int page) {
        // Forwards the page number to the presenter's loadMore; loadNextPage calls it with 1.
        presenter.loadMore(page);
    }

    /**
     * 保存搜索记录到本地缓存中
     */
    private void saveSearchHistory() {
        // An empty list is not written, so an earlier cache entry stays until clean_record removes
        // it.
        if (historyKeywords.size() > 0) {
            String search_history = JSON.toJSONString(historyKeywords);
            Logger.log("BaseFragmentActivity", "JSON 2 json = " + search_history);
            UIApplication.cache.put("search_record", search_history);
        }
    }

    /**
     * Declared after tagEntities, so the initializer gets the already-created list and not null.
     */
    private final TagAdapter<TagEntity> tagAdapter = new TagAdapter<TagEntity>(tagEntities) {
        @Override
        public View getView(FlowLayout parent, int position, TagEntity tag) {
            return createView(parent, position, tag);
        }

        public View createView(FlowLayout parent, int position, TagEntity tag) {
            // Inflated against tagFlowLayout without attaching it (false), so the layout params
            // apply and the flow layout adds the view itself; the text is fixed at 15sp.
            TextView tv = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.adapter_tag, tagFlowLayout, false);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setText(SearchActivity.this.tagEntities.get(position).getName());
            return tv;
        }
    };

    private void hideKeyword(EditText editText) {
        // Uses the search box's window token; the touch listener, the swipe listener and
        // performSearch all call this.
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean_record:
                // Clears the list in memory, hides the history views and deletes the cache key, so
                // an empty list is not brought back later.
                historyKeywords.clear();
                recordAdapter.notifyDataSetChanged();
                cleanRecordText.setVisibility(View.GONE);
                searchHistoryText.setVisibility(View.GONE);
                UIApplication.cache.remove("search_record");
                break;
            case R.id.search_btn:
                // The button's role depends on its label. On cancel, an empty box closes the
                // screen, and a non-empty box is cleared, which makes textWatcher show the idle
                // panel again.
                if (searchButton.getText().equals(resources.getString(R.string._cancle))) {
                    if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                        hideInputMethod();
                        finish();
                    } else {
                        searchEditText.setText("");
                    }
                } else {
                    // Scrolls back to the top so a new result set starts at its first row.
                    recyclerView.scrollToPosition(0);//滑动到顶部
                    performSearch();
                }
                break;
        }
    }

    /**
     * 搜索
     */
    private void performSearch() {
        String keyword = searchEditText.getText().toString();
        // An empty keyword shows a toast and sends no request; the keyboard is hidden in both
        // cases.
        if (!TextUtils.isEmpty(keyword)) {
            searchScrollView.setVisibility(View.GONE);
            // A new keyword is added at the end; a repeated keyword leaves the history unchanged.
            if (!historyKeywords.contains(keyword)) {
                historyKeywords.add(keyword);
                recordAdapter.notifyDataSetChanged();
            }
            if (blankContainer != null) {
                blankContainer.setVisibility(View.GONE);
            }
            ptrFrame.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            // loadData sets pageIndex back to 1 before refreshing.
            loadData(0);
        } else {
            ToastUtil.show(resources.getString(R.string.search_key));
        }
        hideKeyword(searchEditText);//隐藏键盘
    }

    /**
     * 搜索历史,点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideInputMethod();
        // Puts the tapped keyword in the box with the cursor at its end, then follows the same
        // steps as performSearch, without the empty check or a history update.
        searchEditText.setText(historyKeywords.get(position));
        searchEditText.setSelection(historyKeywords.get(position).length());
        searchScrollView.setVisibility(View.GONE);
        if (blankContainer != null) {
            blankContainer.setVisibility(View.GONE);
        }
        ptrFrame.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        loadData(0);
    }

    /**
     * 搜索关键字
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Non-empty text labels the button "search" and empty text labels it "cancel"; onClick
            // relies on this label.
            if (s != null && s.length() > 0) {
                searchButton.setText(resources.getString(R.string.search));
            } else {
                searchButton.setText(resources.getString(R.string._cancle));
            }
            // A positive before with a final length of 0 means the text was deleted down to
            // nothing, for example by backspacing the last character or by setText(""); the idle
            // panel then comes back.
            if (before > 0 && s != null && s.length() <= 0) {
                searchScrollView.setVisibility(View.VISIBLE);
                if (blankContainer != null) {
                    blankContainer.setVisibility(View.GONE);
                }
            }
            // The history views follow whether the list has entries, so one cleared earlier stays
            // hidden.
            if (historyKeywords == null || historyKeywords.isEmpty()) {
                searchHistoryText.setVisibility(View.GONE);
                cleanRecordText.setVisibility(View.GONE);
                recordListView.setVisibility(View.GONE);
            } else {
                searchHistoryText.setVisibility(View.VISIBLE);
                cleanRecordText.setVisibility(View.VISIBLE);
                recordListView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void loadNextPage() {
        // pageIndex is the page number createDataObservable sends. After a refresh and two
        // next-page calls, it requests page "3".
        pageIndex += 1;
        loadPage(1);
    }

    @Override
    public void loadData(int page) {
        // A refresh always asks for course page "1", whatever page argument is passed.
        pageIndex = 1;
        presenter.refresh(page);
    }

    @Override
    protected void resetPaging() {
        // Empties the list the adapter shows, before fresh results are appended.
        searchResults.clear();
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        return searchAdapter;
    }

    @Override
    public Observable<List<CourseBean>> createDataObservable(int page) {
        // Reads the box's current text at request time, so the next page uses whatever is typed
        // then, along with pageIndex and pageSize.
        return new ApiService()
                .searchCourses(
                        searchEditText.getText().toString(),
                        String.valueOf(pageIndex),
                        pageSize
                );
    }

    @Override
    public Observable<SearchInfo> createHeaderObservable(int page) {
        // Sends the keyword, the fixed value "6" and pageSize; pageIndex is not used here.
        return new ApiService().searchAll(
                searchEditText.getText().toString(),
                "6",
                pageSize);
    }

    public void onCoursesLoaded(int page, List<CourseBean> courseList) {
        // Null courses are skipped and each remaining one is wrapped in a Search. A null or empty
        // list gives no rows but still goes through the paging calls below.
        List<Search> newSearchs = new ArrayList<>();
        if (courseList != null && !courseList.isEmpty()) {
            int size = courseList.size();
            for (int i = 0; i < size; i++) {
                CourseBean course = courseList.get(i);
                if (course == null) {
                    continue;
                }
                //Course to Search
                Search search = new Search();
                search.setCourse(course);
                newSearchs.add(search);
            }
        }
        // The base class handles the page before the new rows are appended.
        handleLoadResult(page);
        searchResults.addAll(newSearchs);
        //高亮显示要搜索的字
        searchAdapter.setKeyword(searchEditText.getText().toString());
        searchButton.setText(resources.getString(R.string._cancle));
        onDataArrived(newSearchs);
        updateLoadMoreState(searchResults, newSearchs);
    }

    @Override
    public void onDataError(int page, Throwable error) {
        // Shows the mapped error message on the blank view for this page, then passes the error to
        // the base class.
        showBlankError(ErrorMessages.getMessage(error), page);
        onLoadError(page, error);
    }

    public void onSearchInfoLoaded(int page, SearchInfo searchInfo) {
        // A null result, or one with empty video-on-demand, teacher and live lists, goes through
        // onHeaderError with the no_data message.
        if (searchInfo == null ||
                (searchInfo.getVideodemand().isEmpty()
                        && searchInfo.getTeacher().isEmpty()
                        && searchInfo.getLive().isEmpty())) {
            onHeaderError(page, new ApiException(resources.getString(R.string.no_data)));
            return;
        }
        // SearchConverter builds the rows from the three groups; they are appended in the same way
        // as course rows.
        List<Search> newSearchs = SearchConverter.toSearchList(this, searchInfo);
        handleLoadResult(page);
        searchResults.addAll(newSearchs);
        //高亮显示要搜索的字
        searchAdapter.setKeyword(searchEditText.getText().toString());
        searchButton.setText(resources.getString(R.string._cancle));
        onDataArrived(newSearchs);
        updateLoadMoreState(searchResults, newSearchs);
    }

    @Override
    public void onHeaderError(int page, Throwable error) {
        // Handled the same way as onDataError.
        showBlankError(ErrorMessages.getMessage(error), page);
        onLoadError(page, error);
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        // Presenter subscriptions go to the same base-class handling as this activity's own.
        manageSubscription(subscription);
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideKeyword(searchEditText);
            // Returns false so the touch still reaches the view and scrolling works.
            return false;
        }
    };
    /**
     * Every swipe-back event (state change, edge touch and passing the threshold) hides the
     * keyboard.
     */
    private SwipeBackLayout.SwipeListener swipeListener = new SwipeBackLayout.SwipeListener() {
        @Override
        public void onScrollStateChange(int state, float scrollPercent) {
            hideKeyword(searchEditText);
        }

        @Override
        public void onEdgeTouch(int edgeFlag) {
            hideKeyword(searchEditText);
        }

        @Override
        public void onScrollOverThreshold() {
            hideKeyword(searchEditText);
        }
    };
}
