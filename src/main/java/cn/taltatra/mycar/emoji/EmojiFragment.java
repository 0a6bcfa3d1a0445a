/*
 * Fragment that lays out the emoji picker as pages of a ViewPager, with a row of dots marking the
 * current page. onCreateView binds the views, sets the context and loads the emotion list from
 * EmojiBytesProvider into a static field shared by all instances. It then builds one GridView page
 * per 23 emotions, each ending with a delete entry keyed [删除]. FaceVPAdapter serves the prebuilt
 * pages, and PageChangeListener moves the selected dot. A tap hands the tapped Emotion to the
 * listener from setListener, which must be set before the user taps.
 */
package cn.taltatra.mycar.emoji;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.taltatra.mycar.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiFragment extends Fragment {

    /**
     * Loaded once per process; if EmojiBytesProvider returns null, the field stays null and
     * loading is tried again on the next onCreateView.
     */
    private static List<Emotion> emotionList;
    private static String emotionCacheKey = "hl_";
    private static String deleteKey = "[删除]";

    //default numbers
    private static int columns = 6;
    /**
     * A page has columns*rows = 24 cells, and one is kept for the delete entry, leaving 23
     * emotions per page.
     */
    private static int rows = 4;

    private LinearLayout dotsContainer;
    private ViewPager viewPager;
    private List<View> pages;

    private Context context;

    private View rootView;

    private OnEmotionClickListener listener;

    public static EmojiFragment newInstance() {
        return new EmojiFragment();
    }

    /**
     * load emotions and build pages
     */
    private void init() {
        loadEmotions();
        buildPages();
    }

    /**
     * bind listener
     */
    private void bindPageListener() {
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * build all pages
     */
    private void buildPages() {
        // With no emotions the count is 0, and the pager and dots are left as they were.
        int count = getPageCount();
        if (count != 0) {
            pages = new ArrayList<View>();

            dotsContainer.removeAllViews();

            for (int i = 0; i < count; i++) {
                pages.add(createPageView(i));

                // ViewGroup.LayoutParams sizes are in pixels, so each dot is 16 by 16 px.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(16, 16);
                dotsContainer.addView(createDot(i), layoutParams);
            }

            FaceVPAdapter mVpAdapter = new FaceVPAdapter(pages);
            viewPager.setAdapter(mVpAdapter);

            // The pager starts on page 0, so the first dot starts selected; createDot gives each
            // dot its page index as id.
            dotsContainer.getChildAt(0).setSelected(true);
        }
    }

    /**
     * load all emotions
     */
    private void loadEmotions() {
        if (emotionList == null) {
            Emotions emotions = EmojiBytesProvider.getEmotions(emotionCacheKey);
            if (emotions != null) {
                emotionList = emotions.getEmotions();
            }
        }
    }

    /**
     * compute the page count according to per page's column and row count
     *
     * @return page count
     */
    public int getPageCount() {
        int emotionCount = 0;
        if (emotionList != null) {
            emotionCount = emotionList.size();
        }
        // Ceiling division by 23: 46 emotions give 2 pages, while 50 give 50/23 = 2 plus 1 for the
        // remainder of 4, so 3.
        return emotionCount % (columns * rows - 1) == 0 ? emotionCount / (columns * rows - 1) : emotionCount / (columns * rows - 1) + 1;
    }

    /**
     * create single page<br/>
     * <b>NOTE:</b> find this layout by {@link R.layout#activity_emoji_gridview}
     *
     * @param num
     *            page number
     * @return page view
     */
    public View createPageView(int num) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_emoji_gridview, null);

        GridView gridView = (GridView) view.findViewById(R.id.chart_face_gv);

        // Page num takes emotions from num*23 up to 23*(num+1), clipped to the list size. With 50
        // emotions, page 2 gets indexes 46 to 49, four emotions, so its delete entry sits in the
        // fifth cell rather than the last.
        final List<Emotion> pageEmotions = new ArrayList<Emotion>();
        /**
         * each page holds columns * rows - 1 emotions, the last cell is the delete-button
         */
        pageEmotions.addAll(emotionList.subList(num * (columns * rows - 1), ((columns * rows - 1) * (num + 1)) > emotionList.size() ? emotionList.size() : ((columns * rows - 1) * (num + 1))));
        //add deletion
        Emotion delete = new Emotion();
        // The delete entry carries the image bytes stored under [删除]; EmotionEditor.applyEmotion
        // recognises this key and deletes text instead of inserting it.
        byte[] deleteBitmap = EmojiBytesProvider.getEmotionData(deleteKey);
        delete.setKey(deleteKey);
        delete.setData(deleteBitmap);
        pageEmotions.add(delete);

        EmotionAdapter mGvAdapter = new EmotionAdapter(pageEmotions, context, gridView);
        gridView.setAdapter(mGvAdapter);
        gridView.setNumColumns(columns);

        // handle emotion click
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the grid position, which indexes pageEmotions directly because the
                // adapter was built from that same list.
                listener.onEmotionClick(pageEmotions.get(arg2));
            }

        });

        return view;
    }

    public ImageView createDot(int viewId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.activity_emoji_dot_image, null);
        ImageView mImage = (ImageView) layout.findViewById(R.id.face_dot);

        mImage.setId(viewId);

        return mImage;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
    }

    /**
     * handle PageView's change
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // Clears every dot, then selects the one at the page index; this relies on there being
            // one dot per page, in page order.
            for (int i = 0; i < dotsContainer.getChildCount(); i++) {
                dotsContainer.getChildAt(i).setSelected(false);
            }
            dotsContainer.getChildAt(index).setSelected(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);

        // The root view is kept across view re-creation and detached from any old parent first,
        // since adding a view that still has a parent throws.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.activity_emoji_viewpage, null);
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null)
            p.removeView(rootView);

        // context and the bound views must be set before init, because buildPages and
        // createPageView use dotsContainer, viewPager and context.
        context = getActivity();
        bindViews(rootView);
        init();
        bindPageListener();

        return rootView;
    }

    protected void bindViews(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.face_viewpager);
        dotsContainer = (LinearLayout) rootView.findViewById(R.id.face_dots_container);
    }

    public void setListener(OnEmotionClickListener listener) {
        this.listener = listener;
    }

    public interface OnEmotionClickListener {
        void onEmotionClick(Emotion emotion);
    }
}
