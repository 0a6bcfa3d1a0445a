/*
 * Renders a comment or reply string as styled text. Bracketed tokens become inline emoji images,
 * web addresses become coloured link spans, and the sender and reply names get a colour and a tap
 * that opens the member's profile. setContent shows the raw text at once. It then either reuses a
 * parsed copy from the static stringMemoryCache or starts an EmotionTask on the shared thread
 * pool. The task parses in workInBackground, sends the result to onProgressUpdate through
 * publishProgress, and stores it in the cache. loadReplyView lays the name styling on a fresh copy
 * each time, so cache entries hold only emoji and link spans.
 */
package cn.taltatra.mycar.view.edittext;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.activity.MemberInfoActivity;
import cn.taltatra.mycar.bean.ReplyTextBean;
import cn.taltatra.mycar.emoji.EmojiBytesProvider;
import cn.taltatra.mycar.emoji.UrlColorSpan;
import cn.taltatra.mycar.view.TextViewFixTouchConsume;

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

import org.aisen.android.common.a.b;
import org.aisen.android.common.a.d;
import org.aisen.android.common.context.GlobalContext;
import org.aisen.android.component.bitmaploader.a_2;
import org.aisen.android.component.bitmaploader.core.g;
import org.aisen.android.component.bitmaploader.core.h;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.ui.activity.basic.BaseActivity;

public class AisenReplyTextView extends TextView {
    
    static final String TAG = "AisenTextView";

    // Parsed text cache
    public static g<String, SpannableString> stringMemoryCache;

    // Thread Pool
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 128;
    /**
     * Threads above the core 5 end after sitting idle for this many seconds.
     */
    private static final int KEEP_ALIVE = 1;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Threads are numbered from 1 in creation order, giving names like "AisenTextView #1".
            return new Thread(r, "AisenTextView #" + mCount.getAndIncrement());
        }
    };

    /**
     * With this queue bounded at 10, ThreadPoolExecutor runs up to 5 tasks on core threads, queues
     * the next 10, and only then adds threads up to 128. For example, the 16th concurrent task
     * starts a sixth thread, and past 138 tasks in flight the default policy rejects new ones with
     * RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(10);

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    private static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);


    /**
     * Last string given to setContent. A repeat of the same non-empty string returns early, with
     * no reparse and no restyling.
     */
    private String content;

    /**
     * Task parsing the current content. It is cancelled when new content arrives, so its loop
     * stops at its next token check.
     */
    private EmotionTask emotionTask;
    private Context context;
    /**
     * When true, loadReplyView styles only the reply name, expected at index 2. Otherwise it
     * styles the sender name from index 0 and the reply name after it.
     */
    private boolean isNotShowSendName;
    /**
     * Source of names and ids. This and isNotShowSendName are read when parsed text is applied, so
     * set them before calling setContent.
     */
    private ReplyTextBean replyList;

    public AisenReplyTextView(Context context) {
        super(context);

        init(context);
    }

    public AisenReplyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public AisenReplyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    /**
     * Adds a colour span and a MessageMemberSpanClick over each name in ss, assuming the text
     * holds the sender name, then two characters, then the reply name. Example: sender "Tom" and
     * reply "Ann" give sender spans over 0 to 3 and reply spans over 5 to 8. The text must reach
     * these ends or setSpan throws. Nothing is styled when BaseActivity.p() returns null,
     * replyList is null, or its author name is empty.
     */
    private void loadReplyView(SpannableString ss) {
    	if(BaseActivity.p()!=null&&replyList!=null&&!TextUtils.isEmpty(replyList.getAuthorName())){
	    	String sendId = replyList.getAuthorId();
	    	String sendName = replyList.getAuthorName();
	    	String replyName = replyList.getReplyName();
	    	String replyId = replyList.getReplyId();
	
	    	if(isNotShowSendName){
	    		if(!TextUtils.isEmpty(replyName)){
	    			ss.setSpan(new ForegroundColorSpan(BaseActivity.p().getResources().getColor(R.color.TC7)), 2, (2+replyName.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	    			ss.setSpan(new MessageMemberSpanClick(replyId), 2, (2+replyName.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	    		}
	    	}else{
		    	ss.setSpan(new ForegroundColorSpan(BaseActivity.p().getResources().getColor(R.color.TC7)), 0, sendName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		    	ss.setSpan(new MessageMemberSpanClick(sendId), 0, sendName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		    	if(!TextUtils.isEmpty(replyName)){
		    		ss.setSpan(new ForegroundColorSpan(BaseActivity.p().getResources().getColor(R.color.TC7)), 2+sendName.length(), (2+sendName.length()+replyName.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		    		ss.setSpan(new MessageMemberSpanClick(replyId), 2+sendName.length(), (2+sendName.length()+replyName.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		    	}
	    	}
    	}
    }

    public int getEmojiSize() {
		// Emoji pixel size from dimension S5, read through BaseActivity.p() when that returns
		// non-null, else through the application's resources.
		return (BaseActivity.p()!=null)?BaseActivity.p().getResources().getDimensionPixelSize(R.dimen.S5):MyCarApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.S5);
    }

    public void setContent(String content) {
        if (stringMemoryCache == null) {
        	stringMemoryCache  = new g<String, SpannableString>(200) {};
		}

        // Empty or null content is shown as-is and recorded, so a later non-empty string is never
        // mistaken for a repeat.
        if (TextUtils.isEmpty(content)) {
            this.content = content;
            super.setText(content);
            return;
        } else if (!TextUtils.isEmpty(this.content) && this.content.equals(content)) {
            return;
        }

        this.content = content;

        if (emotionTask != null) {
            emotionTask.cancel(true);
        }

        // On a cache hit the entry is copied before loadReplyView runs, so the name spans land on
        // the copy and the cached value stays reusable with other reply beans.
        String key = d.a(content);
        SpannableString ss = stringMemoryCache.get(key);
        if (ss != null) {
            ss = new SpannableString(ss);
            loadReplyView(ss);
            super.setText(ss);
            super.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
        } else {
            // The raw text must be set before the task starts, because workInBackground reads the
            // string to parse back from this view.
            super.setText(content);
            emotionTask = new EmotionTask(this);
            emotionTask.executeOnExecutor(THREAD_POOL_EXECUTOR);
        }

        // Taps are left to the spans, and each touch is passed to the listener kept in
        // onTouchListener.
        setClickable(false);
        setOnTouchListener(onTouchListener);
    }

	public void setNotShowSendName(boolean isNotShowSendName) {
		this.isNotShowSendName = isNotShowSendName;
	}

	public void setReplyList(ReplyTextBean replyList) {
		this.replyList = replyList;
	}


    private OnTouchListener onTouchListener = new OnTouchListener() {

        org.aisen.android.support.b.a_2 listener = new org.aisen.android.support.b.a_2();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return listener.onTouch(v, event);
        }
    };
    
    /**
     * Span placed over a member name. A tap opens MemberInfoActivity with the stored id, and an
     * empty or null id does nothing.
     */
    public class MessageMemberSpanClick extends ClickableSpan implements OnClickListener{
        String id;
        public MessageMemberSpanClick(String id){
        	this.id = id;
        }
         
        @Override
        public void onClick(View widget) {
        	if(!TextUtils.isEmpty(id)){
        		 Intent intent = new Intent(context, MemberInfoActivity.class);
	             intent.putExtra(MemberInfoActivity.memberIdExtra, id);
	             context.startActivity(intent);
        	}
        }
        
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false); 
        }
     }
    

    /**
     * Parses emoji and links off the UI thread and publishes once at the end. The view is held
     * weakly, so a pending task does not keep a discarded view alive.
     */
    class EmotionTask extends WorkTask<Void, SpannableString, Boolean> {

        WeakReference<TextView> textViewRef;

        EmotionTask(TextView tv) {
            textViewRef = new WeakReference<TextView>(tv);
        }

        @Override
        protected void onProgressUpdate(SpannableString... values) {
            super.onProgressUpdate(values);

            TextView textView = textViewRef.get();
            if (textView == null || values == null) {
                return;
            }

            // Any exception, such as a name range past the end of the text, is printed and the
            // view keeps its previous text.
            try {
                if (values.length > 0) {
                	// Copied so the name spans from loadReplyView do not reach the object that
                	// workInBackground also puts into the cache.
                	SpannableString ss = new SpannableString(values[0]);
                	loadReplyView(ss);
                	
                    textView.setText(ss);
                    textView.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Boolean workInBackground(Void... values) throws TaskException {
            TextView textView = textViewRef.get();
            if (textView == null) {
                return false;
            }

            // Empty text leaves nothing to parse, and the task ends without publishing or caching.
            if (TextUtils.isEmpty(textView.getText())) {
                return false;
            }

            SpannableString ss = SpannableString.valueOf(textView.getText().toString());


            // Non-greedy match of a bracketed run without whitespace, so "[smile][cry]" yields two
            // tokens, "[smile]" and "[cry]", not one.
            Pattern pat = Pattern.compile("\\[(\\S+?)\\]");
            Matcher m = pat.matcher(ss);
            while (m.find()) {
                // Stopping here leaves the partly parsed text unpublished and uncached.
                if (isCancelled()) {
                    return false;
                }

                String emojiText = m.group(0);
                int emojiTextStartIndex = m.start();
                int emojiTextEndIndex = m.end();

                // A token keeps its plain text when it has no emoji bytes or when a_2.a() returns
                // null.
                byte[] data = EmojiBytesProvider.getEmojiBytes(emojiText);

                if (data != null && a_2.a() != null) {

                    Bitmap emotionBitmap = null;
						// The bitmap is looked up by token first. On a miss the bytes are decoded
						// and passed to b.a with getEmojiSize(), then the wrapped result is handed
						// to the three-argument call under the same token.
						h bitmapWrapper = a_2.a().c().a(emojiText, null);
						if (bitmapWrapper != null) {
							emotionBitmap = bitmapWrapper.a();
						} else {
							emotionBitmap = b.a(BitmapFactory.decodeByteArray(data, 0, data.length), getEmojiSize());
							bitmapWrapper = new h(emotionBitmap, emojiText);
							a_2.a().c().a(emojiText, null, bitmapWrapper);
						}


                    // The image span covers the whole token, brackets included, so the image is
                    // drawn in place of the token text.
                    ss.setSpan(new ImageSpan(GlobalContext.f(), emotionBitmap, ImageSpan.ALIGN_BASELINE),
                               emojiTextStartIndex, emojiTextEndIndex,
                               Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // 处理链接的下划线和颜色
            if (textView.getText().toString().contains("https")) {
                Linkify.addLinks(ss, Pattern.compile("((http[s]{0,1}|ftp)://|www)[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?"), "https://");
            } else {
                Linkify.addLinks(ss, Pattern.compile("((http[s]{0,1}|ftp)://|www)[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?"), "http://");
            }
            // Each URLSpan from Linkify is swapped for a UrlColorSpan with the same URL and range,
            // coloured #4492EC. The old span is removed first so only the coloured one stays.
            URLSpan[] spans = ss.getSpans(0, ss.length(), URLSpan.class);
            UrlColorSpan span = null;
            for (URLSpan span1 : spans) {
                span = new UrlColorSpan(span1.getURL(), false);
                span.setColor(Color.parseColor("#4492EC"));

                int inteval = ss.getSpanStart(span1);
                int insend = ss.getSpanEnd(span1);
                try {
                    ss.removeSpan(span1);
                } catch (Exception e) {
                }
                ss.setSpan(span, inteval, insend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // onProgressUpdate works on a copy, so ss goes into the cache without name spans.
            publishProgress(ss);

            // ss.toString() equals the text setContent wrote, so this key matches the one
            // setContent computes for the same string next time.
            String key = d.a(ss.toString());
            stringMemoryCache.put(key, ss);

            return null;
        }

    }
}
