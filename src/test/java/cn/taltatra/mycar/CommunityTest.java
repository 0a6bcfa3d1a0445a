/*
 * Robolectric tests for the community screens: the timeline, discover page, topic list, moment
 * detail, member page, publish screen and picture preview. Each test seeds the shared backend
 * through CommunityPaths or form POSTs sent as other members, opens a screen, drives it with
 * clicks and dialog picks, and then checks both the views and the server's own answer read back
 * through detail. The fields backend, me and tag are reset before every test. The field fragment
 * is set only by timeline, so discover and any direct refresh need timeline to run first.
 */
package cn.taltatra.mycar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.taltatra.mycar.activity.CommunityActivity;
import cn.taltatra.mycar.activity.CommunityContentDetailActivity;
import cn.taltatra.mycar.activity.MemberInfoActivity;
import cn.taltatra.mycar.activity.PreViewBigImageActivity;
import cn.taltatra.mycar.activity.ReleaseMessageActivity;
import cn.taltatra.mycar.activity.TabMainActivity;
import cn.taltatra.mycar.fragment.CommunityDiscoverFragment;
import cn.taltatra.mycar.fragment.CommunityFragment;
import cn.taltatra.mycar.fragment.CommunityTabFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

import server.Backend;
import server.CommunityPaths;

import static cn.taltatra.mycar.CarInfoTest.row;
import static cn.taltatra.mycar.Server.click;
import static cn.taltatra.mycar.Server.open;
import static cn.taltatra.mycar.Server.picture;
import static cn.taltatra.mycar.Server.toast;
import static cn.taltatra.mycar.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J32 moments timeline, J33 discover, J34 topic list, J35 moment detail, J36 member page, J37 publish, J38 preview. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    Backend backend;
    Backend.User me;
    /**
     * Every posted text gets this suffix, a number from 0 to 999999, so row lookups match only
     * this test's moments even though the backend is shared.
     */
    String tag;

    @Before
    public void setUp() throws Exception {
        backend = Server.backend();
        me = Server.loggedIn();
        // The nickname is built from the session id, so member rows can be found by exact text,
        // for example "我" followed by the sid.
        me.props.put("nickName", "我" + me.sid);
        tag = "#" + new Random().nextInt(1000000);
    }

    @After
    public void settle() throws Exception {
        // JUnit runs this after every test, including failed ones.
        Server.settle();
    }

    Backend.User member(String name) {
        // Each member gets a fresh mobile number, so addUser never reuses an account, and the
        // nickname is name plus sid, which keeps it unique.
        Backend.User user = backend.addUser(AccountTest.newMobile(), "secret1");
        user.props.put("nickName", name + user.sid);
        return user;
    }

    String post(Backend.User user, String text) {
        // Returns the moment's objectId, which detail and the like and comment calls take; these
        // moments have no pictures.
        return CommunityPaths.addMoment(backend, user, text + tag, new ArrayList<>());
    }

    /** What another member's app (or this one's) sends: a form POST; the answer. */
    JsonObject call(Backend.User user, String path, String... pairs) {
        // Wraps the checked exceptions, so calls can sit inside until conditions and other
        // expressions without a throws clause.
        try {
            return send(user, path, pairs);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    JsonObject send(Backend.User user, String path, String... pairs) throws Exception {
        // A new token is issued for each request. The pairs alternate key and value, and only
        // values are URL-encoded, so ("content", "a b") becomes "&content=a+b". An odd count
        // throws ArrayIndexOutOfBoundsException.
        StringBuilder form = new StringBuilder("token=" + backend.newToken(user));
        for (int i = 0; i < pairs.length; i += 2) {
            form.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        // Turning on output and then writing the body makes HttpURLConnection send a POST.
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The "\A" delimiter makes next() return the whole body as one token. An empty body throws
        // NoSuchElementException, and a non-2xx status makes getInputStream throw.
        try (InputStream in = http.getInputStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JsonParser().parse(all.next()).getAsJsonObject();
        }
    }

    JsonObject detail(String objectId) {
        // Always asks as me, so fields such as "liked" report whether the test's own user liked
        // the moment.
        return call(me, "/community/moments/detail", "objectId", objectId);
    }

    /** The list's row that shows the text; null when none does. */
    static View item(RecyclerView list, String text) {
        // Lays the list out, as every lookup here does, before its attached children are read;
        // rows scrolled off screen are not children and so are never found.
        row(list, "");
        for (int i = 0; i < list.getChildCount(); i++) {
            // This is a breadth-first walk of one row's view tree. Children are appended while the
            // loop runs, and j keeps reaching them. The match must equal the whole text, and the
            // top-level row is returned, not the matching TextView.
            List<View> views = new ArrayList<>(Collections.singletonList(list.getChildAt(i)));
            for (int j = 0; j < views.size(); j++) {
                View view = views.get(j);
                if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                    return list.getChildAt(i);
                }
                for (int k = 0; view instanceof ViewGroup && k < ((ViewGroup) view).getChildCount(); k++) {
                    views.add(((ViewGroup) view).getChildAt(k));
                }
            }
        }
        return null;
    }

    static View waitItem(RecyclerView list, String text) throws InterruptedException {
        until(text, () -> item(list, text) != null);
        // Looks the row up again after waiting, because the row found during the wait is not kept.
        return item(list, text);
    }

    /** The activity of that class that the list's screen started (skipping others it started), launched. */
    static Activity next(RecyclerView list, Class<? extends Activity> type) throws Exception {
        Intent intent;
        do {
            // Each call removes one intent from the shadow's started queue. Intents of other
            // classes, or with no component, are consumed and lost. The list's context must be an
            // Activity.
            intent = org.robolectric.Shadows.shadowOf((Activity) list.getContext()).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())));
        if (intent == null) {
            throw new AssertionError(type.getSimpleName() + " not started");
        }
        return AppStart.open(intent);
    }

    /** Picks the item of the list dialog shown last. */
    static void pick(int index) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Simulates a tap by calling the dialog's selection callback with a throwaway view. The
        // main looper is then idled so that work posted by the handler runs. An index past the
        // items throws.
        dialog.onItemSelected(dialog, new View(dialog.getContext()), index, dialog.getItems().get(index), false);
        ShadowLooper.idleMainLooper();
    }

    static void confirm() {
        // Presses the positive button of the dialog shown last.
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
    }

    /**
     * Set by timeline; read by j32's refresh and by discover to reach the tab's parent fragment.
     */
    CommunityFragment fragment;

    /** The moments list of the community tab. */
    RecyclerView timeline() throws Exception {
        // Opens a new TabMainActivity on every call, which lets the like test reopen the tab and
        // read from the cache.
        Activity tabs = open(TabMainActivity.class);
        click(tabs, R.id.tab_community);
        // The moments list sits two fragment managers deep: the activity's manager holds the
        // CommunityTabFragment, and its child manager holds the CommunityFragment.
        for (Fragment f : ((TabMainActivity) tabs).getSupportFragmentManager().getFragments()) {
            if (f instanceof CommunityTabFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof CommunityFragment) {
                        fragment = (CommunityFragment) child;
                        return (RecyclerView) child.getView().findViewById(R.id.community_Rv);
                    }
                }
            }
        }
        throw new AssertionError("no timeline");
    }

    @Test
    public void j32TimelineLoadsRefreshesAndPagesOn() throws Exception {
        Backend.User other = member("他");
        // Posts eleven moments, numbered 0 to 10.
        for (int i = 0; i <= 10; i++) {
            post(other, "动态" + i);
        }
        RecyclerView list = timeline();
        waitItem(list, "动态10" + tag);
        // The first page shows the newest moment but not the oldest, which proves the list is
        // paged.
        assertNull(item(list, "动态0" + tag));

        post(other, "新动态");
        // Calls the refresh callback directly instead of performing a swipe gesture.
        fragment.onRefresh();
        waitItem(list, "新动态" + tag);

        // Scrolling to the last adapter position lets the next page load, and that page holds
        // moment 0.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitItem(list, "动态0" + tag);
    }

    @Test
    public void j32LikeUnlikeAndShare() throws Exception {
        String id = post(member("他"), "可赞");
        RecyclerView list = timeline();
        View praise = waitItem(list, "可赞" + tag).findViewById(R.id.praise_Txt);
        click(praise);
        // Waits on the server's state, not the view's, so the like request has really arrived.
        until("liked", () -> detail(id).getAsJsonObject("moment").get("liked").getAsBoolean());
        assertEquals("1", Server.text(item(list, "可赞" + tag), R.id.praise_Txt));
        // The cache is written on a thread of its own after the answer; reopen the tab once it is.
        until("the like written to the cache", () -> {
            // Each poll reads the whole community_dynamic table, ORs together the rows whose
            // objectId matches and whose liked is 1, and closes the cursor before returning.
            android.database.Cursor row = new cn.taltatra.mycar.community.CommunityDao(RuntimeEnvironment.getApplication()).queryTable("community_dynamic");
            boolean liked = false;
            while (row.moveToNext()) {
                liked |= id.equals(row.getString(row.getColumnIndex("objectId"))) && row.getInt(row.getColumnIndex("liked")) == 1;
            }
            row.close();
            return liked;
        });
        // This list comes from a freshly opened tab, so its selected praise state and count of "1"
        // must come from the cache.
        RecyclerView cached = timeline();
        until("the like in the cache", () -> item(cached, "可赞" + tag) != null
                && item(cached, "可赞" + tag).findViewById(R.id.praise_Txt).isSelected());
        assertEquals("1", Server.text(item(cached, "可赞" + tag), R.id.praise_Txt));
        click(item(cached, "可赞" + tag).findViewById(R.id.praise_Txt));
        until("unliked", () -> !detail(id).getAsJsonObject("moment").get("liked").getAsBoolean());

        click(item(cached, "可赞" + tag).findViewById(R.id.iv_share));
        // There is no share target on the test device, so the share dialog's first option should
        // only show a toast.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wei_chat));
        until("the share's toast", () -> "您还未安装微信".equals(toast()));
    }

    @Test
    public void j32DeletesOwnCommentAndMomentAfterConfirm() throws Exception {
        String mine = post(me, "我的");
        Backend.User other = member("他");
        String theirs = post(other, "他的");
        // The comment comes from me, which makes it deletable from this account.
        call(me, "/community/moments/comment", "momentObjectId", theirs, "content", "我评论");
        RecyclerView list = timeline();
        assertEquals(View.VISIBLE, waitItem(list, "他的" + tag).findViewById(R.id.comment_list).getVisibility());
        // Clicking the comment line opens a list dialog. Item 0 and then confirm delete the
        // comment, and the server's commentList must end up empty.
        click(item(list, "他的" + tag).findViewById(R.id.reply_tv_one));
        pick(0);
        confirm();
        until("comment deleted", () -> detail(theirs).getAsJsonArray("commentList").size() == 0);

        // A long press on your own moment opens its menu. Item 0 and then confirm delete it, after
        // which detail answers with code -1 and the row leaves the list.
        item(list, "我的" + tag).performLongClick();
        pick(0);
        confirm();
        until("moment deleted", () -> detail(mine).get("code").getAsInt() == -1);
        until("row gone", () -> item(list, "我的" + tag) == null);
    }

    /** The discover page of the community tab, its list laid out. */
    RecyclerView discover() throws Exception {
        RecyclerView moments = timeline();
        // The timeline's parent is the tab fragment, and page 1 of its pager is the discover page.
        // Idling the looper lets the page's fragment be created before the search.
        Fragment tab = fragment.getParentFragment();
        ((android.support.v4.view.ViewPager) tab.getView().findViewById(R.id.community_tab_viewpager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        for (Fragment child : tab.getChildFragmentManager().getFragments()) {
            if (child instanceof CommunityDiscoverFragment) {
                return (RecyclerView) child.getView().findViewById(R.id.community_Rv);
            }
        }
        throw new AssertionError("no discover page");
    }

    /** The first child of the list (laid out as on a phone), clicked; the activity it opened. */
    static Activity openChild(RecyclerView list, int index) throws Exception {
        // Clicks the child at the given index once the list is laid out, then expects a
        // CommunityActivity to have been started.
        row(list, "");
        click(list.getChildAt(index));
        return next(list, CommunityActivity.class);
    }

    @Test
    public void j33DiscoverShowsTopicsHotMembersAndMoments() throws Exception {
        Backend.User star = member("星");
        String hot = post(star, "热门");
        for (int i = 0; i < 20; i++) {
            // Twenty distinct new members each like the moment once, so the card must show "20".
            call(member("粉"), "/community/moments/like", "momentObjectId", hot);
        }
        RecyclerView list = discover();
        View card = waitItem(list, "热门" + tag);
        assertEquals("20", Server.text(card, R.id.praise_Txt));
        click(card);
        // Clicking the card must start the detail screen with the moment's objectId as an extra.
        Activity detail = next(list, CommunityContentDetailActivity.class);
        assertEquals(CommunityContentDetailActivity.class, detail.getClass());
        assertEquals(hot, detail.getIntent().getStringExtra("objectId"));

        row(list, "");
        // The hot-members list is nested inside the discover list; tapping a member's avatar opens
        // that member's page.
        RecyclerView owners = (RecyclerView) list.findViewById(R.id.owner_list);
        click(item(owners, "星" + star.sid).findViewById(R.id.owner_avatar));
        next(list, MemberInfoActivity.class);

        RecyclerView topics = (RecyclerView) list.findViewById(R.id.recy_top);
        Activity topic = openChild(topics, 0);
        assertEquals(CommunityActivity.class, topic.getClass());
        // The first topic opens the topic list with a type extra of "1".
        assertEquals("1", topic.getIntent().getStringExtra("type"));
    }

    @Test
    public void j34TopicListsItsMomentsWithTheRowActions() throws Exception {
        Backend.User other = member("他");
        String trip = post(other, "周末自驾去海边");
        post(other, "今天洗车");
        // Opens a topic list directly with type "1". Of the two posts, only the first is expected
        // to be listed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityActivity.class)
                .putExtra("type", "1").putExtra("title", "自驾游");
        RecyclerView list = (RecyclerView) AppStart.open(intent).findViewById(R.id.community_Rv);
        View row = waitItem(list, "周末自驾去海边" + tag);
        assertNull(item(list, "今天洗车" + tag));
        click(row.findViewById(R.id.praise_Txt));
        until("liked", () -> detail(trip).getAsJsonObject("moment").get("liked").getAsBoolean());
        assertEquals("1", Server.text(item(list, "周末自驾去海边" + tag), R.id.praise_Txt));
    }

    Activity openDetail(String objectId) throws Exception {
        return AppStart.open(new Intent(RuntimeEnvironment.getApplication(), CommunityContentDetailActivity.class)
                .putExtra("objectId", objectId));
    }

    static RecyclerView detailList(Activity detail) {
        return (RecyclerView) detail.findViewById(R.id.renmai_detail_recycle);
    }

    JsonObject lastComment(String objectId) {
        // Index 0 is the newest comment. After thirteen comments, deleting the newest one ("我的评论")
        // leaves "评论11" at index 0, as the j35 test checks.
        return detail(objectId).getAsJsonArray("commentList").get(0).getAsJsonObject();
    }

    @Test
    public void j35CommentReplyAndLikeFromTheDetail() throws Exception {
        Backend.User other = member("他");
        String id = post(other, "详情");
        call(other, "/community/moments/comment", "momentObjectId", id, "content", "他先说");
        RecyclerView list = timeline();
        click(waitItem(list, "详情" + tag).findViewById(R.id.content_Txt));
        Activity detail = next(list, CommunityContentDetailActivity.class);
        RecyclerView rows = detailList(detail);
        waitItem(rows, "他先说");
        View send = detail.findViewById(R.id.tv_send);
        Server.type(detail, R.id.reply_edt, "  ");
        // Text made only of spaces keeps the send button disabled.
        assertFalse(send.isEnabled());
        click(detail, R.id.iv_face_emoji);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.chat_face_container).getVisibility());
        // Types 200 characters, and the box must keep only 140.
        Server.type(detail, R.id.reply_edt, new String(new char[200]).replace('\0', '好'));
        assertEquals(140, Server.text(detail, R.id.reply_edt).length());
        Server.type(detail, R.id.reply_edt, "好看");
        assertTrue(send.isEnabled());
        click(send);
        until("the comment", () -> "好看".equals(lastComment(id).get("content").getAsString()));
        waitItem(rows, "好看");
        // A plain comment on the moment has type 1.
        assertEquals(1, lastComment(id).get("type").getAsInt());

        click(item(rows, "他先说").findViewById(R.id.reply_content_Txt));
        // Clicking another member's comment turns the box into a reply, with "回复 " followed by
        // that member's nickname as the hint.
        assertEquals("回复 他" + other.sid, ((TextView) detail.findViewById(R.id.reply_edt)).getHint().toString());
        Server.type(detail, R.id.reply_edt, "同意");
        click(send);
        until("the reply", () -> "同意".equals(lastComment(id).get("content").getAsString()));
        assertEquals(other.sid, lastComment(id).get("replyId").getAsString());
        // A reply carries the replied-to member's sid in replyId and has type 3.
        assertEquals(3, lastComment(id).get("type").getAsInt());

        click(item(rows, "详情" + tag).findViewById(R.id.praise_Txt));
        until("liked", () -> detail(id).getAsJsonObject("moment").get("liked").getAsBoolean());
        // The first entry of likeList must now be me.
        assertEquals(me.sid, detail(id).getAsJsonArray("likeList").get(0).getAsJsonObject().get("authorId").getAsString());
    }

    @Test
    public void j35MoreCommentsCopyDeleteAndUnknownMoment() throws Exception {
        Backend.User other = member("他");
        String id = post(me, "多评论");
        // Twelve comments from the other member plus one of mine make more than one page of
        // comments.
        for (int i = 0; i < 12; i++) {
            call(other, "/community/moments/comment", "momentObjectId", id, "content", "评论" + i);
        }
        call(me, "/community/moments/comment", "momentObjectId", id, "content", "我的评论");
        Activity detail = openDetail(id);
        RecyclerView rows = detailList(detail);
        waitItem(rows, "我的评论");
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        // The scroll is repeated inside the wait, because every page that loads moves the end of
        // the list further down.
        until("the older comments", () -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return item(rows, "评论0") != null;
        });

        rows.scrollToPosition(0);
        // A long press on a comment opens a menu whose item 0 copies the comment and shows a
        // toast.
        item(rows, "我的评论").performLongClick();
        pick(0);
        assertEquals("内容已经复制到剪贴板", toast());
        // The moment's menu, opened and left, must not turn the comment's delete into the moment's.
        click(detail, R.id.toolbar_right_icon);
        ShadowDialog.getLatestDialog().cancel();
        // Clicking the comment opens its menu; item 0 and then confirm delete it, after which
        // "评论11" is the newest comment.
        click(item(rows, "我的评论").findViewById(R.id.reply_content_Txt));
        pick(0);
        confirm();
        until("deleted", () -> "评论11".equals(lastComment(id).get("content").getAsString()));

        // The toolbar menu's item 0 deletes the moment itself. The screen finishes, and the server
        // then reports the moment as missing.
        click(detail, R.id.toolbar_right_icon);
        pick(0);
        confirm();
        until("moment deleted", detail::isFinishing);
        assertEquals("动态不存在", detail(id).get("errorinfo").getAsString());

        // An objectId the server does not know makes the detail screen show a toast and finish.
        Activity unknown = openDetail("nope");
        until("the toast", () -> "动态不存在".equals(toast()));
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void j36MemberPageShowsHeaderAndMomentsAndGuardsLikes() throws Exception {
        Backend.User other = member("他");
        String id = post(other, "他的主页");
        RecyclerView list = timeline();
        click(waitItem(list, "他的主页" + tag).findViewById(R.id.user_avatar));
        Activity home = next(list, MemberInfoActivity.class);
        RecyclerView rows = (RecyclerView) home.findViewById(R.id.rv_memberInfo);
        // The header row shows the member's nickname, and its car-info text is expected to be
        // empty.
        assertEquals("", Server.text(waitItem(rows, "他" + other.sid), R.id.tv_car_info));
        // On the member page, a moment with no comments keeps its comment list hidden.
        assertEquals(View.GONE, waitItem(rows, "他的主页" + tag).findViewById(R.id.comment_list).getVisibility());
        View praise = item(rows, "他的主页" + tag).findViewById(R.id.praise_Txt);
        // Two quick clicks: the second is refused with a toast, while the first still reaches the
        // server and ends up selected.
        praise.performClick();
        praise.performClick();
        assertEquals("操作太频繁，请稍候再试", toast());
        until("liked", () -> detail(id).getAsJsonObject("moment").get("liked").getAsBoolean());
        until("shown", () -> item(rows, "他的主页" + tag).findViewById(R.id.praise_Txt).isSelected());
    }

    /** The text box takes the focus, as when the window gets it (Robolectric's window reports no focus by itself). */
    static void focus(Activity release) {
        // Lays the picture list out first, so the text box exists in the window before it takes
        // focus.
        row((RecyclerView) release.findViewById(R.id.publish_recy), "");
        View box = release.findViewById(R.id.edit_content);
        box.requestFocus();
        org.robolectric.Shadows.shadowOf(release).setCurrentFocus(box);
    }

    @Test
    public void j37PublishesTextAndPicturesIntoTheTimeline() throws Exception {
        RecyclerView list = timeline();
        // Starts publishing with two picture files, then takes the started screen from the
        // timeline activity's queue.
        ReleaseMessageActivity.start(list.getContext(), new ArrayList<>(Arrays.asList(picture("a.png", 0xFF3366CC), picture("b.png", 0xFF3366CC))));
        Activity release = next(list, ReleaseMessageActivity.class);
        focus(release);
        ((TextView) release.findViewById(R.id.edit_content)).setText("新发布" + tag);
        // Each picture described, then the second dragged before the first (past the header row), as ItemTouchHelper moves it.
        RecyclerView pictures = (RecyclerView) release.findViewById(R.id.publish_recy);
        // Positions 1 and 2 hold the two pictures, because position 0 is the header row.
        RecyclerView.ViewHolder first = pictures.findViewHolderForAdapterPosition(1), second = pictures.findViewHolderForAdapterPosition(2);
        ((TextView) first.itemView.findViewById(R.id.add_text)).setText("甲");
        ((TextView) second.itemView.findViewById(R.id.add_text)).setText("乙");
        // Reads the drag callback by reflection from the ItemTouchHelper, which is the list's
        // first item decoration. onMove returns true when it accepts the move, so the later
        // descriptions read "乙" then "甲".
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) Server.field(pictures.getItemDecorationAt(0), "mCallback");
        assertTrue(drag.onMove(pictures, second, first));
        click(release, R.id.toolbar_right_icon);
        until("published", release::isFinishing);
        View row = waitItem(list, "新发布" + tag);
        // A moment with two pictures shows the two-picture layout in its row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_two_pic).getVisibility());
        JsonObject mine = null;
        // Scans newList and keeps the last moment whose content matches. If none matches, mine
        // stays null and the next line throws.
        for (com.google.gson.JsonElement moment : call(me, "/community/moments/new").getAsJsonArray("newList")) {
            mine = ("新发布" + tag).equals(moment.getAsJsonObject().get("content").getAsString()) ? moment.getAsJsonObject() : mine;
        }
        JsonArray photos = mine.getAsJsonArray("photoList");
        assertEquals("乙甲", photos.get(0).getAsJsonObject().get("desc").getAsString() + photos.get(1).getAsJsonObject().get("desc").getAsString());
    }

    @Test
    public void j37NeedsTextOrAPictureAndDeletesPicturesAfterConfirm() throws Exception {
        // Opens the publish screen with one picture passed under "imageList".
        Activity release = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), ReleaseMessageActivity.class)
                .putStringArrayListExtra("imageList", new ArrayList<>(Collections.singletonList(picture("c.png", 0xFF3366CC)))));
        RecyclerView pictures = (RecyclerView) release.findViewById(R.id.publish_recy);
        row(pictures, "");
        // Deleting the only picture, after confirming, leaves neither text nor a picture, so
        // publishing shows the tip dialog and the screen stays open.
        click(pictures.findViewById(R.id.iv_delete));
        confirm();
        focus(release);
        click(release, R.id.toolbar_right_icon);
        until("the tip", () -> {
            Dialog tip = ShadowDialog.getLatestDialog();
            return tip != null && tip.isShowing() && release.getString(R.string.release_message_tip).equals(
                    ((TextView) tip.findViewById(R.id.md_content)).getText().toString());
        });
        assertFalse(release.isFinishing());
    }

    @Test
    public void j38PreviewShowsTheBigPictureAndSavesOnLongPress() throws Exception {
        // Stores the bytes of a generated picture as a backend file and attaches it to a new
        // moment.
        String id = CommunityPaths.addMoment(backend, member("他"), "有图" + tag,
                Collections.singletonList(backend.saveFile("p.png", java.nio.file.Files.readAllBytes(new java.io.File(picture("d.png", 0xFF3366CC)).toPath()))));
        Activity detail = openDetail(id);
        RecyclerView pics = (RecyclerView) waitItem(detailList(detail), "有图" + tag).findViewById(R.id.recycler_pic);
        row(pics, "");
        click(pics.getChildAt(0).findViewById(R.id.iv_publish));
        // The picture click must start the preview screen from the detail activity.
        Activity preview = Server.next(detail);
        assertEquals(PreViewBigImageActivity.class, preview.getClass());
        View photo = ((android.support.v4.view.ViewPager) preview.findViewById(R.id.vp_images)).getChildAt(0);
        until("the picture", () -> ((android.widget.ImageView) photo).getDrawable() != null);
        long now = android.os.SystemClock.uptimeMillis();
        // Sends only ACTION_DOWN and then advances the looper by one second, so a long press fires
        // without an ACTION_UP. Its menu's item 0 saves the picture and shows the success toast.
        photo.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        pick(0);
        until("saved", () -> "已成功保存至相册".equals(toast()));
    }
}
