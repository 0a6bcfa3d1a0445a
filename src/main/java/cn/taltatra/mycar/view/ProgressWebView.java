/*
 * A WebView that carries its own horizontal progress bar as a child view and drives it from
 * page-load progress. The bar is placed with absolute layout params. It is moved to the scroll
 * offset on every scroll so it stays at the top of the visible area, and it is updated by the
 * inner chrome client set in the constructor.
 */
package cn.taltatra.mycar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import cn.taltatra.mycar.R;

public class ProgressWebView extends WebView {

    public ProgressBar progressbar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        progressbar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        // Full width and wrap-content height, placed at x 0 with y taken from the progresswebview
        // dimension.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, getResources().getDimensionPixelOffset(R.dimen.progresswebview)));

        addView(progressbar);

        setWebChromeClient(new WebChromeClient());
    }

    //滚动时让进度条跟随可见区域的顶部
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        //这里更新x,y值
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar
                .getLayoutParams();
        // Copying the scroll offsets into x and y keeps the bar pinned to the visible top edge
        // while the content scrolls beneath it.
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);

        super.onScrollChanged(l, t, oldl, oldt);
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {

        //载入进度发生改变
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            //当页面加载完毕,设置进度条的隐藏
            if (newProgress == 100) {
                // Hiding at 100 lets a later load below 100 show the bar again through the branch
                // below.
                progressbar.setVisibility(GONE);
            } else {
                //显示进度条,并且隐藏后可以重新显示
                if (progressbar.getVisibility() == GONE) {
                    progressbar.setVisibility(VISIBLE);
                }
                //设置进度条显示的进度数值
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
