/*
 * Collects the listed permissions that are not yet granted. It then either reports success at once
 * or asks the fragment to request only those.
 */
package cn.taltatra.mycar.permission;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment 里的权限请求：MPermission.with(fragment).addRequestCode(code).permissions(...).request(callback)。
 * 都已授予时直接回调 true；否则由 fragment 发起请求，结果在 fragment 的
 * onRequestPermissionsResult 里交给 MPermission.onRequestPermissionsResult。
 */
public class MPermission {

    private Fragment fragment;
    private int requestCode;
    /**
     * Must be set through permissions() before request, which loops over it.
     */
    private String[] permissions;

    public interface PermissionRequestCallBack {
        void permissionsResult(boolean grantResult, int requestCode);
    }

    private MPermission(Fragment fragment) {
        this.fragment = fragment;
    }

    public static MPermission with(Fragment fragment) {
        return new MPermission(fragment);
    }

    public MPermission addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(PermissionRequestCallBack callBack) {
        List<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            // Checked against the fragment's activity, so the fragment must be attached when
            // request is called.
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        if (needed.isEmpty()) {
            callBack.permissionsResult(true, requestCode);
        } else {
            // No callback is made on this path; the result comes only through
            // onRequestPermissionsResult.
            fragment.requestPermissions(needed.toArray(new String[needed.size()]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionRequestCallBack callBack) {
        // An empty array, as when the request is interrupted, counts as denied. Otherwise a single
        // denial makes the whole result false; for example, granted followed by denied gives
        // false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        // requestCode is passed through unchecked, so the callback must tell requests apart by it.
        callBack.permissionsResult(granted, requestCode);
    }
}
