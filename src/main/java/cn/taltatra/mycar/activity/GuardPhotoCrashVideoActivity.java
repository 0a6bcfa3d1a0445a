/*
 * Hosts either a picture fragment or a video fragment, chosen by the type, bind flag and title
 * passed to start. start puts the three values into the intent. initData reads them back, sets the
 * toolbar title, and places PictureFragment when type is 110 or VideoFragment for any other type
 * into the Fl_fragment container.
 */
package cn.taltatra.mycar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.BaseFragment;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.fragment.PictureFragment;
import cn.taltatra.mycar.fragment.VideoFragment;

/**
 * 布防照片、碰撞录像页面
 */

public class GuardPhotoCrashVideoActivity extends BaseActivity{

    public static void start(Context context, int type, boolean bind, String title){
        Intent intent = new Intent(context, GuardPhotoCrashVideoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("bind", bind);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_guard_photo_crash_video);
    }


    @Override
    protected void initData() {
        super.initData();
        String title = getIntent().getStringExtra("title");
        setToolbarTitle(title);
        // A missing type defaults to 100; because that is not 110, it leads to VideoFragment.
        int type = getIntent().getIntExtra("type", 100);
        boolean bindable = getIntent().getBooleanExtra("bind", false);

        BaseFragment fragment;
        if(type == 110){
            fragment = PictureFragment.newInstance(type, bindable);
        }else{
            fragment = VideoFragment.newInstance(type, bindable);
        }

        // replace leaves only the new fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.Fl_fragment, fragment).commit();
    }
}
