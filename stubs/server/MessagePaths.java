// Stands in for the contacts and messages part of the app's server: the phone book a member uploads and gets back, and the comments and likes on the member's moments.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.Backend.map;

public class MessagePaths {

    public static void addTo(final Backend b) {
        // An upload is the whole phone book: it replaces the member's contacts (one per mobile) and raises their version.
        b.on("/uploadContacts", call -> {
            Backend.User user = call.user();
            JsonArray uploaded;
            try {
                uploaded = new JsonParser().parse(call.need("contacts", "通讯录不能为空")).getAsJsonArray();
            } catch (JsonParseException | IllegalStateException e) {
                throw new Backend.Fail("通讯录格式错误");
            }
            Map<String, Object> byMobile = new LinkedHashMap<>();
            for (JsonElement element : uploaded) {
                JsonObject contact = element.getAsJsonObject();
                String mobile = string(contact, "mobile");
                if (!mobile.isEmpty()) {
                    byMobile.put(mobile, map("name", string(contact, "name"), "mobile", mobile));
                }
            }
            synchronized (user) {
                user.props.put("contacts", new ArrayList<>(byMobile.values()));
                user.props.put("contactVersion", (Integer) user.props.getOrDefault("contactVersion", 0) + 1);
            }
            return map("count", byMobile.size());
        });

        b.on("/message/community/comment", call -> commentMessages(b, call.user(), CommunityPaths.longParam(call, "endTime")));

        b.on("/getContactsV2", call -> {
            Backend.User user = call.user();
            synchronized (user) {
                Object contacts = user.props.getOrDefault("contacts", new ArrayList<>());
                return map("data", map("version", user.props.getOrDefault("contactVersion", 0), "list", contacts));
            }
        });
    }

    /**
     * Comments and likes that other members left on the member's moments, newest first, ten a page older than endTime (0: the
     * newest). The community store keeps no time for a like: likes come undated (createdDate 0), after the dated messages, on
     * the last page.
     */
    static Map<String, Object> commentMessages(Backend b, Backend.User user, long endTime) {
        CommunityPaths.Store s = CommunityPaths.store(b);
        List<Map<String, Object>> dated = new ArrayList<>();
        List<Map<String, Object>> likes = new ArrayList<>();
        synchronized (s) {
            for (CommunityPaths.Moment m : CommunityPaths.moments(s, m -> m.author == user)) {
                for (CommunityPaths.Comment c : CommunityPaths.comments(m)) {
                    if (c.author != user && (endTime <= 0 || c.createdDate < endTime)) {
                        dated.add(message(b, c.author, c.createdDate, c.replyTo == null ? 1 : 3, c.content, c.replyTo));
                    }
                }
                for (Backend.User liker : m.likes.values()) {
                    if (liker != user) {
                        likes.add(0, message(b, liker, 0, 2, "", null));
                    }
                }
            }
        }
        dated.sort((x, y) -> Long.compare((Long) y.get("createdDate"), (Long) x.get("createdDate")));
        List<Map<String, Object>> page = new ArrayList<>(dated.subList(0, Math.min(10, dated.size())));
        long oldest = page.isEmpty() ? endTime : (Long) page.get(page.size() - 1).get("createdDate");
        boolean isEnd = dated.size() <= 10;
        if (isEnd) {
            page.addAll(likes);
        }
        return map("commentList", page, "isEnd", isEnd, "endTime", oldest);
    }

    private static Map<String, Object> message(Backend b, Backend.User from, long createdDate, int type, String content, Backend.User replyTo) {
        return map("fromMemberId", from.sid, "fromMemberName", CommunityPaths.name(from), "fromUserFace", b.url(from.avatar),
                "createdDate", createdDate, "type", type, "content", content,
                "replyId", replyTo == null ? "" : replyTo.sid, "replyName", replyTo == null ? "" : CommunityPaths.name(replyTo));
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }
}
