// A small stand-in written for this project for an outside library (the Zrc pull-to-refresh
// list), with only the members the app calls.
package zrc.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A ListView with a refresh header and a load-more footer. refresh(), or a downward pull of about
 * 60dp from the top, shows the header and calls the OnStartListener. Positions given to the
 * ZrcListView.OnItemClickListener leave out header rows, so they index the adapter's data.
 */
public class ZrcListView extends ListView {

    public interface OnStartListener {
        void onStart();
    }

    public interface OnItemClickListener {
        void onItemClick(ZrcListView parent, View view, int position, long id);
    }

    private SimpleHeader header;
    private SimpleFooter footer;
    private OnStartListener onRefreshStartListener;
    private OnItemClickListener onItemClickListener;
    private int topInAnim;
    private int bottomInAnim;
    private int lastFirst = -1;
    private int lastLast = -1;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    /** Where the current pull started, or -1 when no pull is being tracked. */
    private float pullStartY = -1;
    private float pullDistance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideHeader = new Runnable() {
        @Override
        public void run() {
            header.setVisibility(View.GONE);
        }
    };

    public ZrcListView(Context context) {
        this(context, null);
    }

    public ZrcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZrcListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        pullDistance = 60 * getResources().getDisplayMetrics().density;
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - getHeaderViewsCount();
                int dataCount = getCount() - getHeaderViewsCount() - getFooterViewsCount();
                if (onItemClickListener != null && index >= 0 && index < dataCount) {
                    onItemClickListener.onItemClick(ZrcListView.this, view, index, id);
                }
            }
        });
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                int last = first + visibleCount - 1;
                if (scrollState != SCROLL_STATE_IDLE && lastFirst >= 0 && getChildCount() > 0) {
                    if (first >= lastFirst && last > lastLast) {
                        startItemAnim(getChildAt(getChildCount() - 1), bottomInAnim);
                    } else if (first < lastFirst) {
                        startItemAnim(getChildAt(0), topInAnim);
                    }
                }
                lastFirst = first;
                lastLast = last;
            }
        });
    }

    private void startItemAnim(View child, int animRes) {
        if (child != null && animRes != 0) {
            child.startAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
        }
    }

    /** Hiding the wrapped view (GONE) collapses its list row. */
    private FrameLayout wrap(View view) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        view.setVisibility(View.GONE);
        return frame;
    }

    public void setHeadable(SimpleHeader header) {
        this.header = header;
        setHeaderDividersEnabled(false);
        addHeaderView(wrap(header), null, false);
    }

    public void setFootable(SimpleFooter footer) {
        this.footer = footer;
        setFooterDividersEnabled(false);
        addFooterView(wrap(footer), null, false);
    }

    public void setItemAnimForTopIn(int animRes) {
        topInAnim = animRes;
    }

    public void setItemAnimForBottomIn(int animRes) {
        bottomInAnim = animRes;
    }

    public void setOnRefreshStartListener(OnStartListener listener) {
        onRefreshStartListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Shows the header as refreshing, hides the footer, then calls the OnStartListener. */
    public void refresh() {
        handler.removeCallbacks(hideHeader);
        if (footer != null) {
            footer.setVisibility(View.GONE);
        }
        if (header != null) {
            header.showCircle(true);
            header.setText("Refreshing\u2026");
            header.setVisibility(View.VISIBLE);
        }
        if (onRefreshStartListener != null) {
            onRefreshStartListener.onStart();
        }
    }

    public void setRefreshSuccess(String msg) {
        setRefreshFail(msg);
    }

    /** Ends the refresh: an empty msg hides the header at once, any other shows for about 1.5 s. */
    public void setRefreshFail(String msg) {
        handler.removeCallbacks(hideHeader);
        if (header != null) {
            header.showCircle(false);
            header.setText(msg);
            header.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(msg)) {
                handler.postDelayed(hideHeader, 1500);
            }
        }
    }

    /** Shows the footer with its progress mark and no text. */
    public void startLoadMore() {
        if (footer != null) {
            footer.setText("");
            footer.showCircle(true);
            footer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN
                || (action == MotionEvent.ACTION_MOVE && pullStartY < 0)) {
            // A pull is measured from the first point seen with the first row at the top.
            boolean atTop = getFirstVisiblePosition() == 0
                    && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
            pullStartY = atTop ? ev.getY() : -1;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            boolean pulled = action == MotionEvent.ACTION_UP && pullStartY >= 0
                    && ev.getY() - pullStartY > pullDistance;
            pullStartY = -1;
            if (pulled) {
                refresh();
            }
        }
        return super.onTouchEvent(ev);
    }
}
