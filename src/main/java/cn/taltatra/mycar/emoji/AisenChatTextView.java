/*
 * TextView that shows chat text with bracketed emoji tokens drawn as images and web addresses
 * turned into coloured link spans. setContent first looks for ready-made spans under a key built
 * from the text plus openId. On a miss it shows the plain text at once and runs ParseEmojiTask on
 * a shared thread pool. The task reads the text back from the view and builds the spans off the
 * main thread. It then pushes the result to the view through progress and stores it in the static
 * spanCache. openId and webLinkColor feed the cache key and the link colour, so set them before
 * calling setContent.
 */
package cn.taltatra.mycar.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.aisen.android.common.context.GlobalContext;
import org.aisen.android.component.bitmaploader.core.g;
import org.aisen.android.component.bitmaploader.core.h;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.ui.activity.basic.BaseActivity;

public class AisenChatTextView extends TextView {

    /**
     * Names pool threads AisenTextView #1, #2 and so on; the factory is static, so the counter is
     * shared by every view.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {

        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            int c = counter.getAndIncrement();
            return new Thread(r, "AisenTextView #" + c);
        }
    };
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(10);
    /**
     * Up to 5 threads run tasks, and further tasks wait in the queue of 10. Only when that queue
     * is full do extra threads start, up to 128, each ending after 1 second idle. For example,
     * with 5 running and 10 queued, a 16th task starts a sixth thread; past 128 threads plus 10
     * queued, the default rejection policy throws.
     */
    private static final Executor executor = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, workQueue, threadFactory);

    /**
     * Static, so all instances share it; it is created on the first setContent call and written by
     * the background task.
     */
    public static g<String, SpannableString> spanCache;

    private ParseEmojiTask task;
    private String text;
    private String openId;// 作为缓存key的一部分
    private String webLinkColor;
    private boolean forceRefresh = true;

    public AisenChatTextView(Context context) {
        super(context);
    }

    public AisenChatTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AisenChatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Reads dimension S4 from the resources of BaseActivity.p() when that returns non-null,
     * otherwise from the application's; the background task scales each decoded emoji bitmap to
     * this size.
     */
    public int getEmojiSize() {
        int size;
        if (BaseActivity.p() != null) {
            size = BaseActivity.p().getResources().getDimensionPixelSize(R.dimen.S4);
        } else {
            size = MyCarApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.S4);
        }
        return size;
    }
    public String getOpenId() {
        return openId;
    }

    public String getWebLinkColor() {
        return webLinkColor;
    }

    /**
     * 转发触摸事件，处理链接的点击
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        org.aisen.android.support.b.a_2 helper = new org.aisen.android.support.b.a_2();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return helper.onTouch(v, event);
        }

    };

    /**
     * Empty text is set directly, and an unchanged non-empty text returns early; otherwise the new
     * text is stored, any earlier parse is cancelled and the cache is checked before a new parse
     * starts.
     */
    public void setContent(String text) {
        if (spanCache == null) {
            spanCache = new g<String, SpannableString>(200) {
            };
        }

        // forceRefresh为true，并且text没有变化，才不刷新
        boolean canRefresh = !forceRefresh;
        // 每次调用都复原
        forceRefresh = true;

        // 内容为空，直接设置原始的内容
        if (!canRefresh && TextUtils.isEmpty(text)) {
            super.setText(text);
            return;
        }

        // 新的内容与老内容相同，不刷新
        if (!canRefresh && !TextUtils.isEmpty(this.text) && this.text.equals(text)) {
            return;
        }

        this.text = text;

        // Cancelling makes the earlier task's match loop stop at its next isCancelled check.
        if (task != null) {
            task.cancel(true);
        }

        SpannableString spannableString;
        // The key is org.aisen.android.common.a.d.a(text) with openId appended, so the same text
        // under two openIds gets two entries; a null openId appends the string null.
        String key = org.aisen.android.common.a.d.a(text);
        if ((spannableString = spanCache.get(key + openId)) != null) {
            super.setText(spannableString);
        } else {
            // The plain text must be in the view before the task starts, because parseSpans reads
            // its input from getText rather than from this.text.
            super.setText(text);
            task = new ParseEmojiTask(this);
            task.executeOnExecutor(executor);
        }
        // Applied on every call so that touches on links go through touchListener's helper.
        this.setClickable(false);
        this.setOnTouchListener(touchListener);
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setWebLinkColor(String webLinkColor) {
        this.webLinkColor = webLinkColor;
    }

    class ParseEmojiTask extends WorkTask<Void, SpannableString, Boolean> {

        /**
         * Held weakly so a pending task does not keep a discarded view alive; once the view is
         * gone parseSpans returns false.
         */
        WeakReference<TextView> viewRef;

        ParseEmojiTask(TextView textView) {
            viewRef = new WeakReference<TextView>(textView);
        }

        public Boolean parseSpans(Void... values) throws TaskException {
            TextView textView = viewRef.get();

            if (textView == null) {
                return false;
            }

            if (TextUtils.isEmpty(textView.getText())) {
                return false;
            }

            SpannableString spannableString = SpannableString.valueOf(textView.getText());

            // Lazy match of a bracketed run without whitespace: [a][b] yields the two tokens [a]
            // and [b], not one token [a][b]. group(0) keeps the brackets, and that whole token is
            // the lookup key.
            Pattern pattern = Pattern.compile("\\[(\\S+?)\\]");
            Matcher matcher = pattern.matcher(spannableString);
            while (matcher.find() && !isCancelled()) {
                String key = matcher.group(0);
                int start = matcher.start();
                int end = matcher.end();
                byte[] data = EmojiBytesProvider.getEmotionData(key);
                // Tokens with no emoji data stay as plain text.
                if (data != null) {
                    Bitmap bitmap = null;
                    // The loader is asked for key first; only when that gives null are the bytes
                    // decoded, scaled to getEmojiSize() and handed back under the same key.
                    h drawable = org.aisen.android.component.bitmaploader.a_2.a().c().b(key, null);
                    if (drawable != null) {
                        bitmap = drawable.a();
                    } else {
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        bitmap = org.aisen.android.common.a.b.a(bitmap, getEmojiSize());
                        org.aisen.android.component.bitmaploader.a_2.a().c().b(key, null, new h(bitmap, key));
                    }
                    ImageSpan span = new ImageSpan(GlobalContext.f(), bitmap, ImageSpan.ALIGN_BASELINE);
                    // SPAN_EXCLUSIVE_EXCLUSIVE covers exactly the token's characters, so the image
                    // stands in for the whole bracketed text.
                    spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            Pattern webPath = Pattern.compile("((http[s]{0,1}|ftp)://|www)[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?");
            Linkify.addLinks(spannableString, webPath, "http://");

            // 替换网址的颜色
            URLSpan[] urlSpans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
            for (URLSpan urlSpan : urlSpans) {
                String url = urlSpan.getURL();

                // The range is read before removeSpan, since a removed span no longer has a start
                // or end in the text.
                int start = spannableString.getSpanStart(urlSpan);
                int end = spannableString.getSpanEnd(urlSpan);

                UrlColorSpan colorSpan = new UrlColorSpan(url, false);
                // An empty webLinkColor falls back to #4492EC; a string Color.parseColor cannot
                // read throws IllegalArgumentException out of the task.
                if (TextUtils.isEmpty(webLinkColor)) {
                    colorSpan.setColor(Color.parseColor("#4492EC"));
                } else {
                    colorSpan.setColor(Color.parseColor(webLinkColor));
                }

                try {
                    spannableString.removeSpan(urlSpan);
                } catch (Exception e) {
                }
                spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The result reaches the view through progress, not through the return value, which is
            // null.
            publishProgress(spannableString);

            // toString of the spanned text gives back the same characters, so this key equals the
            // one setContent looked up for that text and openId.
            String key = org.aisen.android.common.a.d.a(spannableString.toString());
            spanCache.put(key + openId, spannableString);

            return null;
        }

        /**
         * Uses setText, not setContent, so applying the result starts no new task; a missing view
         * or an empty values array is ignored.
         */
        protected void showProgress(SpannableString... values) {
            super.onProgressUpdate(values);

            TextView textView = viewRef.get();
            if (textView == null || values == null) {
                return;
            }

            try {
                if (values.length > 0) {
                    textView.setText(values[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(SpannableString... values) {
            showProgress(values);
        }

        @Override
        public Boolean workInBackground(Void... params) throws TaskException {
            return parseSpans(params);
        }

    }
}
