package cn.taltatra.mycar.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.adapter.ContactRecyclerAdapter;
import cn.taltatra.mycar.bean.ContactBean;
import cn.taltatra.mycar.bean.ContactDownloadResponse;
import cn.taltatra.mycar.bean.ISideBarSelectCallBack;
import cn.taltatra.mycar.maillist.ContactImporter;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;
import cn.taltatra.mycar.util.DialogHelper;
import cn.taltatra.mycar.util.PinnedHeaderDecoration;
import cn.taltatra.mycar.util.PinyinUtil;
import cn.taltatra.mycar.util.PreferenceUtil;
import cn.taltatra.mycar.view.InputMyEditText;
import cn.taltatra.mycar.view.SideBar;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.litepal.crud.DataSupport;

/**
 * Shows the current user's contacts grouped under pinyin initials. Rows come from the LitePal
 * store when a version was saved, or from the server after an import. The SideBar jumps to a
 * section.
 */
public class ContactListActivity extends BaseActivity implements ISideBarSelectCallBack, ContactImporter.ContactPresenterCallback {

    @BindView(R.id.search_edit)
    InputMyEditText mSearchEdit;
    @BindView(R.id.contact_Rv)
    RecyclerView mContactRv;
    @BindView(R.id.load_bar)
    ProgressBar mLoadBar;
    @BindView(R.id.side_view)
    SideBar mSideView;
    @BindView(R.id.mail_list_empty)
    LinearLayout mMailListEmpty;
    @BindView(R.id.import_Btn)
    Button mImportBtn;
    @BindView(R.id.load_failed)
    LinearLayout mLoadFailed;
    @BindView(R.id.mailListRv)
    RelativeLayout mMailListRv;
    @BindView(R.id.mail_list)
    RelativeLayout mMailList;

    private ContactImporter contactImporter;
    private MenuItem menuRefresh;
    private boolean importDirect;

    private LinearLayoutManager layoutManager;
    private List<ContactBean> contacts;
    private ContactRecyclerAdapter adapter;

    /**
     * A value of 0 means nothing is stored locally. It decides whether cached rows load and the
     * refresh menu shows, and it is sent to the server.
     */
    private int contactVersion;

    /**
     * 取联系人姓名的拼音首字母
     */
    public static String getSectionLetter(ContactBean contact) {
        if (contact == null) {
            return "";
        }
        String name = contact.getName();
        if (name == null) {
            return "#";
        }
        if (name.trim().length() == 0) {
            return "#";
        }

        String initials = PinyinUtil.getPinyinInitials(name);
        if (initials.trim().length() == 0) {
            return "#";
        }

        // Only the first character of the trimmed initials decides the section.
        char c = initials.trim().substring(0, 1).charAt(0);
        // The pattern tests a single character, so anything outside A-Z and a-z falls into "#".
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            return "#";
        }

    }

    /**
     * 取得sectionedList
     */
    private List<ContactBean> buildSectionedList(List<ContactBean> list) {
        List<ContactBean> resultList = new ArrayList<>();
        Map<String, List<ContactBean>> map = new TreeMap<>(new Comparator<String>() {

            // "#" sorts before every letter, and two "#" keys compare equal so they share one
            // section.
            private int compareSections(String s1, String s2) {
                if (s1.equals("#") && !s2.equals("#")) {
                    return -1;
                } else if (s2.equals("#") && !s1.equals("#")) {
                    return 1;
                } else if (s2.equals("#") && s1.equals("#")) {
                    return 0;
                }
                return s1.compareTo(s2);
            }

            @Override
            public int compare(String lhs, String rhs) {
                return compareSections(lhs, rhs);
            }
        });

        for (int i = 0; i < list.size(); i++) {
            ContactBean contact = list.get(i);
            String letter = getSectionLetter(contact);
            contact.setPy(letter);
            // A section list is created the first time its letter is seen.
            List<ContactBean> sectionList = map.get(letter);
            if (sectionList == null) {
                sectionList = new ArrayList<>();
            }
            sectionList.add(contact);
            map.put(letter, sectionList);
        }

        if (map.size() > 0) {
            final Set<Map.Entry<String, List<ContactBean>>> entries = map.entrySet();
            Iterator<Map.Entry<String, List<ContactBean>>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<ContactBean>> entry = iterator.next();
                String key = entry.getKey();
                ContactBean head = new ContactBean();
                head.setPy(key);
                head.setType(0);
                resultList.add(head);

                List<ContactBean> values = entry.getValue();
                int size = values.size();
                for (int i = 0; i < size; i++) {
                    ContactBean contact = values.get(i);
                    contact.setType(1);
                    resultList.add(contact);
                }
            }
            iterator.remove();
            entries.clear();
            map.clear();
        }

        return resultList;
    }

    /**
     * Reads the rows stored under the current sid on a worker thread. It appends to contacts
     * without clearing, and only initData calls it.
     */
    private void loadLocalContacts() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ContactBean> list = DataSupport.where("sid = ?", MyCarApplication.getInstance().getUserInfo().getSid()).find(ContactBean.class);
                final List<ContactBean> sectioned = buildSectionedList(list);
                // The rows are added and the adapter notified on the UI thread, because
                // RecyclerView must only be changed there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        contacts.addAll(sectioned);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Sends the stored contactVersion. On success it replaces the list and stores the returned
     * version and rows. A null response, non-zero code or null data leaves the screen unchanged,
     * with the progress bar still showing.
     */
    private void requestContactsFromServer() {
        // Continues from the 20 set when the import starts.
        mLoadBar.setProgress(70);
        mMailListRv.setVisibility(View.VISIBLE);
        mMailListEmpty.setVisibility(View.GONE);
        if (menuRefresh != null) {
            menuRefresh.setVisible(true);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("sid", MyCarApplication.getInstance().getUserInfo().getSid());
        params.put("token", MyCarApplication.getInstance().getUserInfo().getToken());
        params.put("contactVersion", contactVersion);
        HttpClient.postIfNetworkAvailable(AppConstants.ApiUrls.getContactsV2Url, params, ContactDownloadResponse.class, new ResultCallback() {

            @Override
            public void onSuccess(Object response) {
                if (response == null) {
                    return;
                }
                ContactDownloadResponse downloadResponse = (ContactDownloadResponse) response;
                if (downloadResponse.getCode() != 0) {
                    return;
                }
                final ContactDownloadResponse.ContactDownload contactDownload = downloadResponse.getData();
                if (contactDownload == null) {
                    return;
                }
                List<ContactBean> list = contactDownload.getList();
                // The version is taken from the response before saving, so the stored preference
                // matches the saved rows.
                refreshContactList(list);
                contactVersion = contactDownload.getVersion();
                saveContactsLocally(contactVersion, list);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                showLoadFailed();
            }
        }, getClass().getSimpleName());
    }

    private void showLoadFailed() {
        mLoadBar.setProgress(100);
        mLoadBar.setVisibility(View.GONE);
        // Contacts already shown stay visible on failure. The failure view only replaces an empty
        // list.
        if (contacts.isEmpty()) {
            mMailList.setVisibility(View.GONE);
            mLoadFailed.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Deletes every row for the current sid, stamps the new rows with that sid and saves them. The
     * version preference is written last on the same thread. The parameter shadows the contacts
     * field.
     */
    public void saveContactsLocally(final int version, final List<ContactBean> contacts) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataSupport.deleteAll(ContactBean.class, "sid = ?", MyCarApplication.getInstance().getUserInfo().getSid());
                for (ContactBean contactBean : contacts) {
                    contactBean.setSid(MyCarApplication.getInstance().getUserInfo().getSid());
                }
                DataSupport.saveAll(contacts);
                PreferenceUtil.putUserInt(ContactListActivity.this, "local_contact_version", version);
            }
        }).start();
    }

    @Override
    public void showPermissionRationale(String permission, boolean never) {
        if (alertDialog == null)
            alertDialog = new DialogHelper(this);

        alertDialog.createFull(getString(R.string.contact_permission_title), getString(R.string.contact_permission_tip),
                getString(R.string.contact_permission_refuse), getString(R.string.contact_permission_ok))
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {

                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Clears the progress and failure views, then rebuilds the sectioned list in place so the
     * adapter keeps the same list instance.
     */
    public void refreshContactList(List<ContactBean> list) {
        mLoadBar.setProgress(100);
        mLoadBar.setVisibility(View.GONE);
        mMailList.setVisibility(View.VISIBLE);
        mLoadFailed.setVisibility(View.GONE);

        contacts.clear();
        contacts.addAll(buildSectionedList(list));
        adapter.notifyDataSetChanged();
    }

    /**
     * Scans the header rows (view type 0) for the letter and returns -1 when no section has it.
     * This relies on adapter positions matching indices in contacts.
     */
    public int findPositionByLetter(String letterStr) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 0) {
                if (contacts.get(i).getPy().equals(letterStr)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mLoadBar.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(this);
        mContactRv.setLayoutManager(layoutManager);
        mContactRv.setItemAnimator(new DefaultItemAnimator());
        PinnedHeaderDecoration decoration = new PinnedHeaderDecoration();
        // Every header row (view type 0) stays pinned while its section scrolls.
        decoration.registerCallback(0, new PinnedHeaderDecoration.PinnedChecker() {
            @Override
            public boolean isPinned(RecyclerView recyclerView, int adapterPosition) {
                return true;
            }
        });
        mContactRv.addItemDecoration(decoration);
    }

    @Override
    public void onPermissionResult(int requestCode) {
        // 150 is the request code passed for READ_CONTACTS in onViewClicked.
        switch (requestCode) {
            case 150:
                mLoadBar.setVisibility(View.VISIBLE);
                mLoadBar.setProgress(20);
                contactImporter.startImport();
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        setToolbarTitleRes(R.string.contacts);

        contactImporter = new ContactImporter(this);
        contactImporter.setCallback(this);

        contacts = new ArrayList<>();
        adapter = new ContactRecyclerAdapter(this, contacts);
        mContactRv.setAdapter(adapter);

        // A direct import skips the local cache and goes straight to the permission and import
        // flow.
        importDirect = getIntent().getBooleanExtra("importDirect", false);
        if (importDirect) {
            mImportBtn.performClick();
        } else {
            // A stored version above 0 means rows were saved earlier for this user.
            contactVersion = PreferenceUtil.getUserInt(this, "local_contact_version", 0);
            if (contactVersion > 0) {
                mMailListRv.setVisibility(View.VISIBLE);
                mMailListEmpty.setVisibility(View.GONE);
                loadLocalContacts();
            } else {
                mMailListRv.setVisibility(View.GONE);
                mMailListEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mSideView.setOnStrSelectCallBack(this);
    }

    /**
     * All retry hooks re-request the list from the server.
     */
    @Override
    public void onNetworkRetry() {
        requestContactsFromServer();
    }

    @Override
    public void onServerRetry() {
        requestContactsFromServer();
    }

    @Override
    public void onLoginRetry() {
        requestContactsFromServer();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_contact_list);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            mImportBtn.performClick();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menuRefresh = menu.findItem(R.id.menu_refresh);
        // The refresh item only shows once a version exists. requestContactsFromServer also turns
        // it on.
        menuRefresh.setVisible(contactVersion > 0);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSelectStr(int index, String selectStr) {
        int position;
        position = findPositionByLetter(selectStr);
        // -1 means the letter has no section, so nothing scrolls.
        if (position > -1) {
            if (mContactRv != null) {
                mContactRv.scrollToPosition(position);
                // An offset of 0 puts the header at the top, not merely into view.
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

    /**
     * The import button, importDirect and the refresh menu all pass through this permission
     * request.
     */
    @OnClick(R.id.import_Btn)
    public void onViewClicked() {
        // 检测通讯录权限
        askPermissions(0, true, 150, Manifest.permission.READ_CONTACTS);
    }
}
