package cn.taltatra.mycar.imgselectlib;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.activity.CropImageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择：列出手机里的图片(MediaStore)，单选或最多选 maxNum 张，可拍照、可裁剪；
 * 选中的路径放在 "result"(ArrayList<String>) 里返回。
 */
public class ImgSelActivity extends AppCompatActivity {

    public static final String INTENT_RESULT = "result";
    private static final String INTENT_CONFIG = "config";

    private static final int REQUEST_STORAGE = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 2;
    private static final int REQUEST_CAMERA = 3;
    private static final int REQUEST_CROP = 4;
    private static final int SPAN_COUNT = 3;

    /** 图片选择器的配置由启动方法放进来，也随 Intent 带着，进程被杀后重建时从 Intent 取回 */
    private static ImgSelConfig config;

    private Button confirmBtn;
    private ImageAdapter adapter;
    private List<String> imageList = new ArrayList<>();
    private ArrayList<String> selectedList = new ArrayList<>();
    private Uri cameraUri;

    public static void start(Activity activity, ImgSelConfig config, int requestCode) {
        startForResult(activity, config, requestCode);
    }

    public static void startActivity(Activity activity, ImgSelConfig config, int requestCode) {
        startForResult(activity, config, requestCode);
    }

    public static void startForResult(Activity activity, ImgSelConfig config, int requestCode) {
        ImgSelActivity.config = config;
        activity.startActivityForResult(new Intent(activity, ImgSelActivity.class).putExtra(INTENT_CONFIG, config), requestCode);
    }

    public static void startForResult(Fragment fragment, ImgSelConfig config, int requestCode) {
        ImgSelActivity.config = config;
        fragment.startActivityForResult(new Intent(fragment.getActivity(), ImgSelActivity.class).putExtra(INTENT_CONFIG, config), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imgsel_activity);
        if (config == null) {
            config = (ImgSelConfig) getIntent().getSerializableExtra(INTENT_CONFIG);
        }
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }

        findViewById(R.id.imgsel_title_bar).setBackgroundColor(config.titleBgColor);
        ImageView backIv = (ImageView) findViewById(R.id.imgsel_back);
        backIv.setImageResource(config.backResId);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleTv = (TextView) findViewById(R.id.imgsel_title);
        titleTv.setText(config.title);
        titleTv.setTextColor(config.titleColor);
        confirmBtn = (Button) findViewById(R.id.imgsel_confirm);
        confirmBtn.setBackgroundColor(config.btnBgColor);
        confirmBtn.setTextColor(config.btnTextColor);
        // 单选时点一下图片就返回，不要完成按钮
        confirmBtn.setVisibility(config.multiSelect ? View.VISIBLE : View.GONE);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectedList.isEmpty()) {
                    finishWithResult(selectedList);
                }
            }
        });
        updateConfirmText();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.imgsel_grid);
        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        adapter = new ImageAdapter();
        recyclerView.setAdapter(adapter);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_STORAGE) {
            if (granted) {
                loadImages();
            } else {
                Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (granted) {
                openCamera();
            } else {
                Toast.makeText(this, "没有使用相机的权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 在子线程查出全部图片，新的在前
     */
    private void loadImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> paths = new ArrayList<>();
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA}, null, null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        paths.add(cursor.getString(0));
                    }
                    cursor.close();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageList.clear();
                        imageList.addAll(paths);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private void onCameraClick() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    /**
     * 照片由相机直接存进相册(MediaStore 先建好这一条)
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                onImagePicked(queryPath(cameraUri));
            } else if (cameraUri != null) {
                // 没拍，删掉预先建好的那一条
                getContentResolver().delete(cameraUri, null, null);
            }
        } else if (requestCode == REQUEST_CROP && resultCode == RESULT_OK && data != null) {
            ArrayList<String> result = new ArrayList<>();
            result.add(data.getStringExtra("cropImagePath"));
            finishWithResult(result);
        }
    }

    private String queryPath(Uri uri) {
        String path = null;
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 拍照或单选得到一张图片：要裁剪就先裁剪，否则直接返回
     */
    private void onImagePicked(String path) {
        if (config.needCrop) {
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("path", path);
            startActivityForResult(intent, REQUEST_CROP);
        } else {
            ArrayList<String> result = new ArrayList<>();
            result.add(path);
            finishWithResult(result);
        }
    }

    private void onImageClick(String path) {
        if (!config.multiSelect) {
            onImagePicked(path);
            return;
        }
        if (selectedList.contains(path)) {
            selectedList.remove(path);
        } else if (selectedList.size() >= config.maxNum) {
            Toast.makeText(this, "最多选择" + config.maxNum + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selectedList.add(path);
        }
        updateConfirmText();
        adapter.notifyDataSetChanged();
    }

    private void updateConfirmText() {
        confirmBtn.setText(config.btnText + "(" + selectedList.size() + "/" + config.maxNum + ")");
        confirmBtn.setEnabled(!selectedList.isEmpty());
    }

    private void finishWithResult(ArrayList<String> result) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(INTENT_RESULT, result);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {

        private int offset() {
            return config.needCamera ? 1 : 0;
        }

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int size = parent.getResources().getDisplayMetrics().widthPixels / SPAN_COUNT;
            FrameLayout itemView = new FrameLayout(parent.getContext());
            itemView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            itemView.setPadding(2, 2, 2, 2);
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            itemView.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            TextView checkTv = new TextView(parent.getContext());
            checkTv.setGravity(Gravity.CENTER);
            checkTv.setTextColor(Color.WHITE);
            checkTv.setBackgroundColor(config.btnBgColor);
            int checkSize = size / 5;
            itemView.addView(checkTv, new FrameLayout.LayoutParams(checkSize, checkSize, Gravity.TOP | Gravity.RIGHT));
            return new ImageHolder(itemView, imageView, checkTv);
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int position) {
            if (position < offset()) {
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
                holder.imageView.setBackgroundColor(Color.DKGRAY);
                holder.imageView.setImageResource(android.R.drawable.ic_menu_camera);
                holder.checkTv.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCameraClick();
                    }
                });
                return;
            }
            final String path = imageList.get(position - offset());
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.imageView.setBackgroundColor(Color.TRANSPARENT);
            config.loader.displayImage(ImgSelActivity.this, path, holder.imageView);
            int index = selectedList.indexOf(path);
            holder.checkTv.setVisibility(index > -1 ? View.VISIBLE : View.GONE);
            holder.checkTv.setText(String.valueOf(index + 1));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageClick(path);
                }
            });
        }

        @Override
        public int getItemCount() {
            return imageList.size() + offset();
        }
    }

    private static class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView checkTv;

        ImageHolder(View itemView, ImageView imageView, TextView checkTv) {
            super(itemView);
            this.imageView = imageView;
            this.checkTv = checkTv;
        }
    }
}
