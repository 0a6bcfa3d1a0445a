package cn.taltatra.mycar.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.util.BitmapUtil;
import cn.taltatra.mycar.util.FileUtils;
import cn.taltatra.mycar.view.ClipImageView;

import java.io.ByteArrayOutputStream;

public class CropImageActivity extends BaseActivity {
    private String imagePath;
    private ClipImageView clipImageView;
    private Button saveButton;

    private Bitmap bitmap;

    /**
     * Starts as "" so the path is non-null before initViews reads the intent.
     */
    public CropImageActivity() {
        imagePath = "";
    }

    @Override
    protected void initViews() {
        super.initViews();
        setToolbarTitle("裁剪图片");
        clipImageView = (ClipImageView) findViewById(R.id.src_pic);
        saveButton = (Button) findViewById(R.id.saveBt);
        imagePath = getIntent().getStringExtra("path");
        if (!TextUtils.isEmpty(imagePath)) {
            // Decoded with sampling bounded to about 1000x1000 to limit memory.
            bitmap = BitmapUtil.decodeSampledBitmap(imagePath, 1000, 1000);
            if (bitmap == null) {
                Toast.makeText(getApplicationContext(), "未找到相关图片", Toast.LENGTH_SHORT).show();
                // Returning here skips attaching the save listener, so the button does nothing
                // when no image was found.
                return;
            }

            clipImageView.setBitmap(bitmap);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = clipImageView.clip();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.toByteArray();

                // Writes to a fixed path, so each crop overwrites the last one. The path is
                // returned with RESULT_OK (-1).
                FileUtils.saveBitmap(bitmap, FileUtils.externalDir + "/crop.png", 100);
                Intent intent = new Intent();
                intent.putExtra("cropImagePath", FileUtils.externalDir + "/crop.png");
                setResult(-1, intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.fragment_cropimage);
        // Locks the slide-to-close gesture on this screen.
        slidrInterface.lock();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
