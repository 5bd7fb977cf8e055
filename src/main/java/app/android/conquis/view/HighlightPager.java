/*
 * Carousel of highlight pages that turns to the next page every five seconds and loops back to the
 * first. setHighlights swaps in a new fragment adapter and starts the timer, or shows a spinner
 * when the list is null or empty. The adapter also listens for page changes, so any change, by
 * hand or by timer, restarts the countdown. Attaching and detaching the view start and stop the
 * timer, and pagerTask, the handler and the adapter are the state these parts share.
 */
package app.android.conquis.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.android.conquis.HighlightFragment;
import app.android.conquis.R;
import app.android.conquis.content.Highlight;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public class HighlightPager extends FrameLayout {

    private MyPagerAdapter pagerAdapter;

    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.progress)
    ProgressBar progressBar;


    public HighlightPager(Context context) {
        super(context);
        init();
    }

    public HighlightPager(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        init();
    }

    public HighlightPager(Context context, AttributeSet attrSet, int defStyle) {
        super(context, attrSet, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.highlight_pager, this);
        ButterKnife.bind(this);
    }

    /**
     * Milliseconds between automatic page changes.
     */
    public static final int SCROLL_DURATION = 5000;

    /**
     * The handler runs pagerTask on the looper of the thread that builds the view.
     */
    private Handler handler = new Handler();

    public void setHighlights(List<Highlight> highlights, FragmentManager fragManager) {

        if (highlights != null && highlights.size() > 0) {
            // The adapter being replaced stops listening, so only the shown one reacts to pages.
            viewPager.removeOnPageChangeListener(pagerAdapter);
            pagerAdapter = new MyPagerAdapter(fragManager, highlights);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
            viewPager.addOnPageChangeListener(pagerAdapter);

            // Removing the task before posting keeps a single pending task when highlights are set
            // again.
            handler.removeCallbacks(pagerTask);
            handler.postDelayed(pagerTask, SCROLL_DURATION);

            progressBar.setVisibility(GONE);
            viewPager.setVisibility(VISIBLE);
        } else {
            viewPager.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Paging runs while the view is attached: it stops when the view leaves its window (a recycled
     * row, a destroyed screen) and starts again when it comes back with highlights set.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // No adapter means no highlights have been set yet, and pagerTask needs the adapter for
        // the page count.
        if (pagerAdapter != null) {
            handler.removeCallbacks(pagerTask);
            handler.postDelayed(pagerTask, SCROLL_DURATION);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(pagerTask);
        super.onDetachedFromWindow();
    }

    Runnable pagerTask = new Runnable() {
        @Override
        public void run() {

            // Wraps around: with 3 pages, on page 2 the next item is 3, which equals the count, so
            // it goes back to 0.
            int nextItem = viewPager.getCurrentItem() + 1;
            if (nextItem == pagerAdapter.getCount()) {
                nextItem = 0;
            }

            // smooth scroll
            viewPager.setCurrentItem(nextItem, true);

            // schedule the next automatic page change
            handler.postDelayed(pagerTask, SCROLL_DURATION);
        }
    };

    public class MyPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

        List<Highlight> highlights;

        /**
         * The list is kept as given, so later changes to it change what getCount reports.
         */
        public MyPagerAdapter(FragmentManager fm, List<Highlight> highlights) {
            super(fm);
            this.highlights = highlights;
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a new fragment for the highlight at this position whenever the adapter asks
            // for that page.
            return HighlightFragment.newInstance(highlights.get(position));
        }

        @Override
        public int getCount() {
            return highlights.size();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // This also fires for automatic turns, and it gives a page chosen by hand the full
            // five seconds before the next automatic turn.
            Log.d("PAGE CHANGE LISTENER", "onPageSelected: " + position);

            // restart the auto-scroll timer after any page change
            handler.removeCallbacks(pagerTask);
            handler.postDelayed(pagerTask, SCROLL_DURATION);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }
}
