/*
 * download() prepares the folder and the temp file, then enqueues the request on the shared
 * client. onResponse runs save, renames the temp file and posts 100 with the finished outcome.
 * Every failure goes through end instead. The progress field is written on OkHttp's thread by post
 * and compared in save, and each task instance has its own. setResumable and setBufferSize take
 * effect only if called before download.
 */
package cn.taltatra.mycar.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL to a file on OkHttp's thread and reports on the main thread: onProgress with the
 * percentage (0-100) as it changes, then onFinished, onFailed or onCancelled with the last
 * percentage. The bytes go to "path.tmp", renamed to path once complete. When resumable, a left-over
 * .tmp file is continued with a Range request.
 */
public abstract class DownloadTask {

    /**
     * A single client is shared by all tasks, so they share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The handler is bound to the main looper, so the hooks always run on the UI thread, whichever
     * thread calls post.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean resumable;
    /**
     * This is the size of each read chunk in save. The default is 8 KiB.
     */
    private int bufferSize = 8 * 1024;
    /**
     * This holds the last posted percentage. It is used to skip repeated values and is reported
     * again with a failure or a cancellation.
     */
    private int progress;

    protected void onProgress(int progress) {
    }

    protected void onFinished(int progress) {
    }

    protected void onFailed(int progress) {
    }

    protected void onCancelled(int progress) {
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    /**
     * Starts the download and returns at once.
     *
     * @throws IOException when the file's folder can't be made
     */
    public void download(String url, String path) throws IOException {
        final File target = new File(path);
        final File temp = new File(path + ".tmp");
        // getAbsoluteFile gives a relative path a parent folder to create.
        File dir = target.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // When the download isn't resumable, any left-over file is dropped, so start becomes 0 and
        // no Range header is sent.
        if (!resumable) {
            temp.delete();
        }
        // length() is 0 when the file doesn't exist, so only a left-over partial file leads to a
        // resumed request.
        final long start = temp.length();
        Request.Builder builder = new Request.Builder().url(url);
        if (start > 0) {
            // Example: with 5000 bytes left over, the header asks for "bytes=5000-".
            builder.header("Range", "bytes=" + start + "-");
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call reports onCancelled (2). Any other network failure reports
                // onFailed (1).
                end(call.isCanceled() ? 2 : 1);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    save(response, start, temp);
                    // The rename only runs after save has returned normally, so the target path
                    // never holds a partial file.
                    if (!temp.renameTo(target)) {
                        throw new IOException("cannot rename " + temp + " to " + target);
                    }
                    // This makes onProgress(100) and then onFinished(100). save never posts 100,
                    // so 100 appears exactly once.
                    post(100, 0);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Cancelling while the body is being read also surfaces as an IOException
                    // here, hence the isCanceled check.
                    end(call.isCanceled() ? 2 : 1);
                } finally {
                    // The response is closed on every path, success or failure, which releases its
                    // connection.
                    response.close();
                }
            }
        });
    }

    /**
     * Writes the body to temp: appended after start when the server answered the Range request
     * (206), from the beginning otherwise.
     */
    private void save(Response response, long start, File temp) throws IOException {
        // A 416 response means the requested range can't be served. The temp file is deleted, and
        // the isSuccessful check below then fails the download, so the next attempt starts from
        // zero.
        if (response.code() == 416) {
            // The left-over file doesn't fit what the server has: start over next time.
            temp.delete();
        }
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            throw new IOException("HTTP " + response.code());
        }
        // A plain 200 answer to a resumed request carries the whole file, so the temp file is
        // overwritten and counting restarts at 0.
        boolean append = response.code() == 206;
        long done = append ? start : 0;
        long length = body.contentLength();
        // Example: with start 5000 and a Content-Length of 15000, total is 20000. An unknown
        // length (-1) gives a total of -1, and then no percentages are posted.
        long total = length < 0 ? -1 : done + length;
        InputStream in = body.byteStream();
        FileOutputStream out = new FileOutputStream(temp, append);
        try {
            byte[] buffer = new byte[bufferSize];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    // Example: with done 10000 of a total of 20000, percent is 50.
                    int percent = (int) (done * 100 / total);
                    // Values of 100 and above are held back, so 100 is posted only after the
                    // rename succeeds.
                    if (percent != progress && percent < 100) {
                        post(percent, -1);
                    }
                }
            }
        } finally {
            out.close();
        }
        // A body that ends early fails the download but keeps the temp file, which a resumable
        // task continues from next time.
        if (total > 0 && done < total) {
            throw new IOException("download ended at " + done + " of " + total + " bytes");
        }
    }

    /**
     * Reports a failure (1) or cancellation (2) with the last percentage.
     */
    private void end(int outcome) {
        post(progress, outcome);
    }

    /**
     * Runs the callbacks on the main thread: outcome -1 is progress only, 0 is progress then
     * finished, 1 failed, 2 cancelled.
     */
    private void post(final int percent, final int outcome) {
        // progress is set on the calling thread before the runnable runs, so the next comparison
        // in save already sees the new value.
        progress = percent;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Outcome 0 also calls onProgress first, so listeners see the final percentage
                // before onFinished.
                if (outcome <= 0) {
                    onProgress(percent);
                }
                if (outcome == 0) {
                    onFinished(percent);
                } else if (outcome == 1) {
                    onFailed(percent);
                } else if (outcome == 2) {
                    onCancelled(percent);
                }
            }
        });
    }
}
