/*
 * Runs a search screen with a tag page and a user page in a ViewPager, both driven by one
 * EditText. initViews builds the two fragments in a fixed order, tag at index 0 and user at index
 * 1, and both onNext and the hint logic depend on that order. Text changes and editor actions are
 * merged, debounced for one second and moved to the main thread. Each non-empty keyword is then
 * passed to both fragments. Touching the right compound drawable clears the box, and choosing a
 * history item writes its tag name into the box, which then flows through the same stream.
 */
package com.dorvania.z13.community;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.module.HistoryModel;
import com.dorvania.z13.search.SearchBaseFragment;
import com.dorvania.z13.search.SearchTagFragment;
import com.dorvania.z13.search.SearchUserFragment;
import com.dorvania.z13.util.RxViewBindings;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class UserSearchActivity extends BaseActivity implements SearchBaseFragment.HistoryItemListener {
    public static String TAG = UserSearchActivity.class.getName();

    @BindView(R.id.editSearch)
    public EditText editSearch;
    @BindView(R.id.tv_cancel_search)
    public TextView tvCancelSearch;
    @BindView(R.id.tabLayout)
    public TabLayout mTabView;
    @BindView(R.id.view_pager)
    public ViewPager mViewPager;

    private List<BasePageFragment> fragments = new ArrayList<>();
    /**
     * Wraps each keyword in an Observable that logs it and emits it once without completing; under
     * switchMap each new keyword replaces the previous inner stream.
     */
    private final Func1<String, Observable<String>> searchFunc = new Func1<String, Observable<String>>() {
        @Override
        public Observable<String> call(final String s) {
            return Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    Logger.log(TAG, "Edit text input content : " + s);
                    subscriber.onNext(s);
                }
            });
        }
    };


    private void initViews() {
        editSearch.setHint(R.string.search_tag);
        // A limit of 2 keeps both pages' fragments alive while switching between them.
        mViewPager.setOffscreenPageLimit(2);
        // These two listeners link tabs and pager both ways: swiping selects the tab, and
        // selecting a tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabView));
        mTabView.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {}
            public void onPageScrolled(int arg0, float arg1, int arg2) {}
            @Override
            public void onPageSelected(int position) {
                // The hint follows the page only while the box is empty, because an EditText shows
                // its hint only when it has no text.
                if(TextUtils.isEmpty(editSearch.getText().toString())) {
                    if (position == 0) {
                        editSearch.setHint(R.string.search_tag);
                    } else if (position == 1) {
                        editSearch.setHint(R.string.search_user);
                    }
                }
            }
        });

        SearchTagFragment tagFragment = new SearchTagFragment();
        tagFragment.setItemListener(this);
        Bundle bundle = new Bundle();
        // search_type 0 marks the tag page and 1 the user page, matching their positions in
        // fragments.
        bundle.putInt("search_type", 0);
        tagFragment.setArguments(bundle);
        fragments.add(tagFragment);

        SearchUserFragment userFragment = new SearchUserFragment();
        userFragment.setItemListener(this);
        Bundle userBundle = new Bundle();
        userBundle.putInt("search_type", 1);
        userFragment.setArguments(userBundle);
        fragments.add(userFragment);

        TagPagerAdapter adapter = new TagPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);

        // Typing and editor actions share one stream; debounce waits until 1000 ms pass with no
        // new value, so quickly typing three letters gives one search for the final text, and
        // observeOn brings it to the main thread before the fragments are touched.
        RxViewBindings.textChanges(editSearch)
                .doOnNext(new Action1<String>() {
                    public void onTextInput(String s) {
                    }

                    @Override
                    public void call(String s) {
                        onTextInput(s);
                    }
                })
                .mergeWith(RxViewBindings.editorActions(editSearch))
                .debounce(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .switchMap(searchFunc).subscribe(new Subscriber<String>() {

            @Override
            public void onCompleted() {
                Logger.log(TAG, "onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.log(TAG, "onError");
            }

            @Override
            public void onNext(String s) {
                Logger.log(TAG, "onNext");
                // Empty text, for example after the clear icon is tapped, starts no search, so
                // both pages keep their last keyword.
                if(!TextUtils.isEmpty(s)) {
                    ((SearchTagFragment)fragments.get(0)).setKeyword(s);
                    ((SearchUserFragment)fragments.get(1)).setKeyword(s);
                }
            }
        });

        // Cancel just runs the normal back handling, which closes this screen.
        RxViewBindings.bindClick(tvCancelSearch).subscribe(new Action1<View>() {
            public void onCancelClick(View view) {
                onBackPressed();
            }

            @Override
            public void call(View view) {
                onCancelClick(view);
            }
        });
        // Index 2 of getCompoundDrawables is the right drawable; alpha 0 makes the clear icon
        // invisible, but touches over its area still clear the text.
        editSearch.getCompoundDrawables()[2].setAlpha(0);
        editSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // A release counts as a tap on the icon when its raw X is at or past the
                    // icon's left edge, the view's right minus its right padding minus the icon
                    // width; right 1000, padding 20 and width 48 give a threshold of 952.
                    if (event.getRawX() >= (editSearch.getRight() - editSearch.getPaddingRight()
                            - editSearch.getCompoundDrawables()[2].getBounds().width())) {
                        editSearch.setText("");
                        hideKeyboard();
                        // Returning true consumes this release; any other touch returns false and
                        // gets the EditText's normal handling.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onHistoryClick(HistoryModel historyModel) {
        // A history item with an empty tag name leaves the box unchanged; otherwise setText feeds
        // the text-change stream and so starts a search.
        if(!TextUtils.isEmpty(historyModel.getTagName())) {
            editSearch.setText(historyModel.getTagName());
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_search_layout);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden each time the screen pauses, so it does not stay open once the
        // screen leaves the foreground.
        hideKeyboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Serves the activity's fragments list directly, so page count and order are exactly those set
     * up in initViews.
     */
    public class TagPagerAdapter extends FragmentPagerAdapter {

        public TagPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
