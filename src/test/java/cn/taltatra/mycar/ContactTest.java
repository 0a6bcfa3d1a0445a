/*
 * Drives the contacts screen end to end under Robolectric against the in-process Backend that
 * Server sets up. setUp logs a user in and registers PhoneBook as the contacts provider, so every
 * import in this class reads the same seven rows. The first test follows the Mine tab entry
 * through import, upload, the grouped list, the side bar, dialing and the saved local copy. The
 * second refuses the permission and follows the rationale dialog to the app's settings, and the
 * third starts from the tabs opened after register and accepts the import offer. The helpers shown
 * and waitForList read rows from the laid-out RecyclerView.
 */
package cn.taltatra.mycar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.taltatra.mycar.activity.ContactListActivity;
import cn.taltatra.mycar.activity.TabMainActivity;
import cn.taltatra.mycar.bean.ContactBean;
import cn.taltatra.mycar.util.PreferenceUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.Backend;

import static cn.taltatra.mycar.CarInfoTest.row;
import static cn.taltatra.mycar.Server.click;
import static cn.taltatra.mycar.Server.next;
import static cn.taltatra.mycar.Server.open;
import static cn.taltatra.mycar.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J51 contacts: import from the phone book, upload, the list back by pinyin, dialing; the import offered after register. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    /** The phone's contacts, as the contacts provider gives them: name, number. */
    public static class PhoneBook extends Server.Rows {
        /**
         * The numbers come in mixed formats on purpose: the first upload's mobile is asserted as
         * 13800001111, so spaces are gone, and the row with an empty number is not uploaded, which
         * leaves six of seven.
         */
        static final String[][] ROWS = {{"张三", "138 0000 1111"}, {"李四", "139-0000-2222"}, {"王五", "13700003333"},
                {"Alice", "13600004444"}, {"李明", "13500005555"}, {"123", "13400006666"}, {"没号码", ""}};

        public PhoneBook() {
            super(null, ROWS);
        }
    }

    /**
     * The exact order the list must show, with letter headers among the names; "123" sits under
     * "#", and 没号码 is absent because it has no number.
     */
    static final List<String> LISTED = Arrays.asList("#", "123", "A", "Alice", "L", "李四", "李明", "W", "王五", "Z", "张三");

    private Backend.User user;

    @Before
    public void setUp() throws Exception {
        // The returned user's props record what the app uploads, so the tests read the upload from
        // there.
        user = Server.loggedIn();
        // Must happen before any screen queries the contacts authority, or the import would find
        // no provider.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @After
    public void settle() throws Exception {
        Server.settle();
    }

    /** The rows the list shows, laid out as on a phone: headers and names in order. */
    static List<String> shown(RecyclerView list) {
        row(list, "");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Header and name rows both hold their label in the first child of a ViewGroup; only
            // attached children are read, so rows scrolled out of view would be missed.
            rows.add(((TextView) ((android.view.ViewGroup) list.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return rows;
    }

    static RecyclerView waitForList(Activity contacts) throws InterruptedException {
        RecyclerView list = (RecyclerView) contacts.findViewById(R.id.contact_Rv);
        // A non-zero count alone is not enough; the wait also needs the 张三 row, so the list has
        // bound its names.
        until("the contacts", () -> list.getAdapter().getItemCount() > 0 && row(list, "张三") != null);
        return list;
    }

    @Test
    public void j51ImportFromTheMineTabListsByPinyinAndDials() throws Exception {
        Activity tabs = open(TabMainActivity.class);
        click(tabs, R.id.tab_mine);
        click(tabs, R.id.address_book_Tv);
        Activity contacts = next(tabs);
        assertEquals(ContactListActivity.class, contacts.getClass());
        // Before any import the empty view is shown.
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.mail_list_empty).getVisibility());

        click(contacts, R.id.import_Btn);
        // The import button asks for the contacts permission; this answers it so the import can go
        // on.
        AppStart.allow(contacts);
        RecyclerView list = waitForList(contacts);
        List<?> uploaded = (List<?>) user.props.get("contacts");
        // Seven phone rows give six uploads, the one with an empty number dropped.
        assertEquals(6, uploaded.size());
        assertEquals("13800001111", ((Map<?, ?>) uploaded.get(0)).get("mobile"));
        assertEquals(LISTED, shown(list));

        View sideBar = contacts.findViewById(R.id.side_view);
        // The side bar is given a 40 by 2700 pixel box so a touch at y 50 falls on its first
        // letters.
        sideBar.layout(0, 0, 40, 2700);
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 50, 0));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        // The touch picks the letter A; in LISTED, "#" is at 0 and "123" at 1, so the A header at
        // position 2 must be the first one visible.
        assertEquals(2, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        click(row(list, "王五"));
        // Tapping a name opens the dialer with ACTION_DIAL and a tel: URI, not a direct call.
        Intent dial = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700003333", dial.getDataString());

        // The local save runs after the list is shown; the saved-contacts version preference
        // reaching 1 marks it done.
        until("the saved contacts", () -> PreferenceUtil.getUserInt(contacts, "local_contact_version", 0) == 1);
        // Six rows saved for this user's sid, matching the six uploaded.
        assertEquals(6, DataSupport.where("sid = ?", user.sid).find(ContactBean.class).size());
        Activity again = open(ContactListActivity.class);
        assertEquals(LISTED, shown(waitForList(again)));
    }

    @Test
    public void j51RefusedShowsTheRationaleThatLeadsToTheSettings() throws Exception {
        Activity contacts = open(ContactListActivity.class);
        click(contacts, R.id.import_Btn);
        // Takes the permissions the screen really asked for, so the reply below matches its
        // request.
        String[] asked = shadowOf(contacts).getLastRequestedPermission().requestedPermissions;
        // Stands for the system's answer to request code 150 with the permission denied.
        contacts.onRequestPermissionsResult(150, asked, new int[]{PackageManager.PERMISSION_DENIED});
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("读取通讯录", dialog.getTitleView().getText().toString());
        // A refusal uploads nothing.
        assertNull(user.props.get("contacts"));
        // The rationale's negative button leads to this app's details page in Settings and closes
        // the dialog.
        click(dialog.getActionButton(DialogAction.NEGATIVE));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(contacts).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void j51AfterRegisterTheDialogImports() throws Exception {
        // As the car info screen leaves a new member: the tabs with isRegister.
        Intent afterRegister = new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class).putExtra("isRegister", true);
        AppCompatActivity tabs = (AppCompatActivity) AppStart.open(afterRegister);
        // The import offer is looked up by its fragment tag; it exists only because the intent
        // carries isRegister.
        DialogFragment offer = (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("ImportContactsDialogFragment");
        assertNotNull(offer);
        Dialog dialog = offer.getDialog();
        click(((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE));
        Activity contacts = next(tabs);
        assertEquals(ContactListActivity.class, contacts.getClass());
        waitForList(contacts);
        // The import ran on its own after the offer was accepted, without a tap on the import
        // button.
        assertTrue(((List<?>) user.props.get("contacts")).size() > 0);
    }
}
