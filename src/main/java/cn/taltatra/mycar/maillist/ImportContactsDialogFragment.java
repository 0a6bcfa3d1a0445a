/*
 * Shows a two-button dialog. The import button starts ContactListActivity with the importDirect
 * extra set to true. The other button has no listener, so it only closes the dialog.
 */
package cn.taltatra.mycar.maillist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import cn.taltatra.mycar.activity.ContactListActivity;

/**
 * 注册后询问是否导入通讯录；确定后打开通讯录并直接导入。
 */
public class ImportContactsDialogFragment extends DialogFragment {

    /**
     * Takes no arguments, so the fragment keeps no state that would need restoring after it is
     * recreated.
     */
    public static ImportContactsDialogFragment newInstance() {
        return new ImportContactsDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("导入通讯录")
                .setMessage("导入手机通讯录，看看哪些好友也在用")
                .setNegativeButton("以后再说", null)
                .setPositiveButton("导入", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getActivity() is read when the button is clicked, so the fragment must
                        // still be attached to an activity at that moment.
                        Intent intent = new Intent(getActivity(), ContactListActivity.class);
                        intent.putExtra("importDirect", true);
                        startActivity(intent);
                    }
                })
                .create();
    }
}
