// Stands in for the community part of the app's server: moments, their photos, likes and comments, the discover page, topics and member pages.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import static server.Backend.map;

/**
 * Moments are kept per Backend. A moment pushed with pictures is published (and dated) when its
 * last picture has come in. The feed's startTime/endTime are createdDates: /new gives the newest
 * page, /renew what came after startTime, /more what came before endTime; each also carries the
 * current counts, comments and deletions of the moments it concerns (updateData).
 * Other areas publish a moment with {@link #addMoment}.
 */
public class CommunityPaths {

    static class Comment {
        String objectId;
        Moment moment;
        Backend.User author;
        Backend.User replyTo;
        String content;
        long createdDate;
        boolean deleted;
    }

    static class Moment {
        String objectId;
        Backend.User author;
        String content;
        long createdDate;
        int picCount;
        String[][] photos;
        boolean published;
        boolean deleted;
        final Map<String, Backend.User> likes = new LinkedHashMap<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static class Store {
        final List<Moment> moments = new ArrayList<>();
        final Map<String, Backend.User> members = new ConcurrentHashMap<>();
        final Map<String, String> pictures = new ConcurrentHashMap<>();
        long clock;
        int nextId = 1;

        synchronized long now() {
            clock = Math.max(clock + 1, System.currentTimeMillis());
            return clock;
        }
    }

    private static final Map<Backend, Store> stores = new ConcurrentHashMap<>();

    static Store store(Backend b) {
        return stores.computeIfAbsent(b, k -> new Store());
    }

    /** Publishes a moment of the user now, with the pictures (paths on this server or URLs); returns its objectId. */
    public static String addMoment(Backend b, Backend.User user, String content, List<String> pictureUrls) {
        Store s = store(b);
        Moment m = newMoment(s, user, content, pictureUrls.size());
        synchronized (s) {
            for (int i = 0; i < pictureUrls.size(); i++) {
                m.photos[i] = new String[]{pictureUrls.get(i), ""};
            }
            publish(s, m);
        }
        return m.objectId;
    }

    public static void addTo(final Backend b) {
        final Store s = store(b);

        b.on("/community/moments/new", call -> {
            Backend.User user = member(s, call.user());
            synchronized (s) {
                List<Moment> all = moments(s, m -> true);
                List<Moment> page = all.subList(0, Math.min(10, all.size()));
                long startTime = s.now();
                long endTime = page.isEmpty() ? startTime - 1 : page.get(page.size() - 1).createdDate;
                return feed(b, s, user, page, page, startTime, endTime, all.size() <= 10);
            }
        });

        b.on("/community/moments/renew", call -> {
            Backend.User user = member(s, call.user());
            long since = longParam(call, "startTime");
            synchronized (s) {
                List<Moment> fresh = moments(s, m -> m.createdDate > since);
                List<Moment> older = moments(s, m -> m.createdDate <= since);
                return feed(b, s, user, fresh, older, s.now(), 0, false);
            }
        });

        b.on("/community/moments/more", call -> {
            Backend.User user = member(s, call.user());
            long before = longParam(call, "endTime");
            synchronized (s) {
                List<Moment> all = moments(s, m -> m.createdDate < before);
                List<Moment> page = all.subList(0, Math.min(10, all.size()));
                long endTime = page.isEmpty() ? before : page.get(page.size() - 1).createdDate;
                return feed(b, s, user, page, page, 0, endTime, all.size() <= 10);
            }
        });

        b.on("/community/discover/index", call -> {
            Backend.User user = member(s, call.user());
            List<Object> banners = new ArrayList<>();
            for (JsonElement e : b.data().getAsJsonArray("communityBanners")) {
                JsonObject banner = e.getAsJsonObject();
                banners.add(map("pic", picture(b, s, banner.get("color").getAsString()), "url", b.url(banner.get("url").getAsString()),
                        "title", banner.get("title").getAsString()));
            }
            List<Object> topics = new ArrayList<>();
            for (JsonElement e : b.data().getAsJsonArray("communityTopics")) {
                JsonObject topic = e.getAsJsonObject();
                topics.add(map("pic", picture(b, s, topic.get("color").getAsString()), "url", topic.get("id").getAsString(),
                        "title", topic.get("title").getAsString()));
            }
            synchronized (s) {
                List<Moment> all = moments(s, m -> true);
                // Members by the likes their moments got, then by their number of moments.
                Map<String, int[]> score = new LinkedHashMap<>();
                for (Moment m : all) {
                    int[] sc = score.computeIfAbsent(m.author.sid, k -> new int[2]);
                    sc[0] += m.likes.size();
                    sc[1]++;
                }
                List<String> sids = new ArrayList<>(score.keySet());
                sids.sort((x, y) -> score.get(y)[0] != score.get(x)[0] ? score.get(y)[0] - score.get(x)[0] : score.get(y)[1] - score.get(x)[1]);
                List<Object> hotMembers = new ArrayList<>();
                for (String sid : sids.subList(0, Math.min(8, sids.size()))) {
                    Backend.User member = s.members.get(sid);
                    hotMembers.add(map("nickName", name(member), "sid", sid, "userface", b.url(member.avatar)));
                }
                List<Moment> hot = new ArrayList<>(all);
                hot.sort((x, y) -> x.likes.size() != y.likes.size() ? y.likes.size() - x.likes.size()
                        : comments(x).size() != comments(y).size() ? comments(y).size() - comments(x).size() : Long.compare(y.createdDate, x.createdDate));
                List<Object> hotMoments = new ArrayList<>();
                for (Moment m : hot.subList(0, Math.min(10, hot.size()))) {
                    hotMoments.add(moment(b, m, user));
                }
                return map("data", map("bannerList", banners, "divideList", topics, "hotMemberList", hotMembers, "hotMomentList", hotMoments));
            }
        });

        // A topic's moments are those whose text holds one of the topic's words.
        b.on("/community/discover/momentList", call -> {
            Backend.User user = member(s, call.user());
            JsonObject topic = null;
            for (JsonElement e : b.data().getAsJsonArray("communityTopics")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(call.param("type"))) {
                    topic = e.getAsJsonObject();
                }
            }
            if (topic == null) {
                throw new Backend.Fail("话题不存在");
            }
            List<String> words = new ArrayList<>();
            for (JsonElement word : topic.getAsJsonArray("words")) {
                words.add(word.getAsString());
            }
            long before = longParam(call, "endTime");
            synchronized (s) {
                List<Moment> all = moments(s, m -> (before <= 0 || m.createdDate < before) && words.stream().anyMatch(m.content::contains));
                List<Moment> page = all.subList(0, Math.min(10, all.size()));
                List<Object> list = new ArrayList<>();
                for (Moment m : page) {
                    list.add(moment(b, m, user));
                }
                long endTime = page.isEmpty() ? before : page.get(page.size() - 1).createdDate;
                return map("data", map("momentList", list, "isEnd", all.size() <= 10, "endTime", endTime));
            }
        });

        b.on("/community/moments/detail", call -> {
            Backend.User user = member(s, call.user());
            synchronized (s) {
                Moment m = find(s, call.param("objectId"));
                List<Object> likes = new ArrayList<>();
                List<Backend.User> likers = new ArrayList<>(m.likes.values());
                Collections.reverse(likers);
                for (Backend.User liker : likers) {
                    likes.add(map("authorId", liker.sid, "name", name(liker), "userface", b.url(liker.avatar)));
                }
                Map<String, Object> answer = comments(b, m, Long.MAX_VALUE, 10);
                answer.put("moment", moment(b, m, user));
                answer.put("likeList", likes);
                return answer;
            }
        });

        b.on("/community/moments/comments/more", call -> {
            member(s, call.user());
            long before = longParam(call, "endTime");
            synchronized (s) {
                return comments(b, find(s, call.param("objectId")), before, call.intParam("pageSize", 10));
            }
        });

        b.on("/community/moments/like", call -> {
            Backend.User user = member(s, call.user());
            synchronized (s) {
                find(s, call.param("momentObjectId")).likes.put(user.sid, user);
            }
            return map();
        });

        b.on("/community/moments/unlike", call -> {
            Backend.User user = member(s, call.user());
            synchronized (s) {
                find(s, call.param("momentObjectId")).likes.remove(user.sid);
            }
            return map();
        });

        Backend.Handler comment = call -> {
            Backend.User user = member(s, call.user());
            String content = call.need("content", "评论内容不能为空");
            if (content.length() > 140) {
                throw new Backend.Fail("评论不能超过140个字");
            }
            synchronized (s) {
                Comment c = new Comment();
                c.moment = find(s, call.param("momentObjectId"));
                if (call.path.endsWith("/reply")) {
                    c.replyTo = s.members.get(call.param("replyId"));
                    if (c.replyTo == null) {
                        throw new Backend.Fail("回复的用户不存在");
                    }
                }
                c.objectId = "c" + s.nextId++;
                c.author = user;
                c.content = content;
                c.createdDate = s.now();
                c.moment.comments.add(c);
                return map("comment", comment(b, c));
            }
        };
        b.on("/community/moments/comment", comment);
        b.on("/community/moments/reply", comment);

        b.on("/community/moments/deleteComment", call -> {
            Backend.User user = member(s, call.user());
            synchronized (s) {
                for (Moment m : s.moments) {
                    for (Comment c : m.comments) {
                        if (c.objectId.equals(call.param("objectId")) && !c.deleted) {
                            if (c.author != user) {
                                throw new Backend.Fail("只能删除自己的评论");
                            }
                            c.deleted = true;
                            return map();
                        }
                    }
                }
            }
            throw new Backend.Fail("评论不存在");
        });

        b.on("/community/moments/delete", call -> {
            Backend.User user = member(s, call.user());
            synchronized (s) {
                Moment m = find(s, call.param("objectId"));
                if (m.author != user) {
                    throw new Backend.Fail("只能删除自己的动态");
                }
                m.deleted = true;
            }
            return map();
        });

        b.on("/community/moments/shareInfo", call -> {
            Backend.User user = member(s, call.user());
            synchronized (s) {
                Moment m = find(s, call.param("momentId"));
                Map<String, Object> moment = moment(b, m, user);
                String words = m.content.isEmpty() ? name(m.author) + "的动态" : m.content;
                return map("data", map("shareInfo", map("words", words, "picUrl", moment.get("albumPhoto"),
                        "url", b.h5Url() + "/share/moment?momentId=" + m.objectId)));
            }
        });

        b.on("/community/moments/push2", call -> {
            Backend.User user = member(s, call.user());
            int picCount = call.intParam("picCount", 0);
            if (call.param("content").isEmpty() && picCount <= 0) {
                throw new Backend.Fail("请输入文字或添加图片");
            }
            if (picCount > 9) {
                throw new Backend.Fail("最多9张图片");
            }
            Moment m = newMoment(s, user, call.param("content"), Math.max(picCount, 0));
            if (picCount <= 0) {
                synchronized (s) {
                    publish(s, m);
                }
            }
            return map("data", map("momentId", m.objectId));
        });

        b.on("/community/moments/uploadPhoto", call -> {
            Backend.User user = member(s, call.user());
            Backend.Upload file = call.files.get("file");
            int index = call.intParam("index", 0);
            synchronized (s) {
                Moment m = null;
                for (Moment each : s.moments) {
                    if (each.objectId.equals(call.param("momentId")) && !each.deleted) {
                        m = each;
                    }
                }
                if (m == null || m.author != user) {
                    throw new Backend.Fail("动态不存在");
                }
                if (index < 1 || index > m.picCount) {
                    throw new Backend.Fail("图片序号错误");
                }
                if (file == null || file.data.length == 0) {
                    throw new Backend.Fail("请选择图片");
                }
                m.photos[index - 1] = new String[]{b.saveFile(file.name, file.data), call.param("description")};
                boolean all = true;
                for (String[] photo : m.photos) {
                    all &= photo != null;
                }
                if (all && !m.published) {
                    publish(s, m);
                }
                return map("data", map("isSuccess", all));
            }
        });

        b.on("/view/member/detail", call -> {
            Backend.User user = member(s, call.user());
            Backend.User viewed = s.members.get(call.param("viewMemberSId"));
            if (viewed == null) {
                throw new Backend.Fail("用户不存在");
            }
            int pageSize = Math.max(1, call.intParam("pageSize", 10));
            int pageNo = Math.max(1, call.intParam("pageNo", 1));
            Map<String, Object> vo;
            synchronized (viewed.car) {
                vo = map("name", name(viewed), "avatar", b.url(viewed.avatar), "carBrandName", viewed.car.getOrDefault("carBrandName", ""),
                        "carModelName", viewed.car.getOrDefault("carModelName", ""), "mileage", viewed.car.get("mileage"));
            }
            synchronized (s) {
                List<Moment> all = moments(s, m -> m.author == viewed);
                List<Object> list = new ArrayList<>();
                for (Moment m : all.subList(Math.min(all.size(), (pageNo - 1) * pageSize), Math.min(all.size(), pageNo * pageSize))) {
                    list.add(moment(b, m, user));
                }
                boolean more = all.size() > pageNo * pageSize;
                return map("memberDetailVo", vo, "moments", list, "more", more, "isMore", more);
            }
        });
    }

    static Moment newMoment(Store s, Backend.User user, String content, int picCount) {
        member(s, user);
        Moment m = new Moment();
        m.author = user;
        m.content = content == null ? "" : content;
        m.picCount = picCount;
        m.photos = new String[picCount][];
        synchronized (s) {
            m.objectId = "m" + s.nextId++;
            s.moments.add(m);
        }
        return m;
    }

    static void publish(Store s, Moment m) {
        m.createdDate = s.now();
        m.published = true;
    }

    static Backend.User member(Store s, Backend.User user) {
        s.members.put(user.sid, user);
        return user;
    }

    static String name(Backend.User user) {
        Object nickName = user.props.get("nickName");
        if (nickName instanceof String && !((String) nickName).isEmpty()) {
            return (String) nickName;
        }
        return "车主" + user.mobile.substring(Math.max(0, user.mobile.length() - 4));
    }

    static long longParam(Backend.Call call, String name) {
        try {
            return Long.parseLong(call.param(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The published, not deleted moments that pass the test, newest first. */
    static List<Moment> moments(Store s, Predicate<Moment> test) {
        List<Moment> list = new ArrayList<>();
        for (Moment m : s.moments) {
            if (m.published && !m.deleted && test.test(m)) {
                list.add(m);
            }
        }
        list.sort((x, y) -> Long.compare(y.createdDate, x.createdDate));
        return list;
    }

    static Moment find(Store s, String objectId) {
        for (Moment m : s.moments) {
            if (m.objectId.equals(objectId) && m.published && !m.deleted) {
                return m;
            }
        }
        throw new Backend.Fail("动态不存在");
    }

    /** The moment's comments that stand, oldest first. */
    static List<Comment> comments(Moment m) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : m.comments) {
            if (!c.deleted) {
                list.add(c);
            }
        }
        return list;
    }

    /** A page of comments older than the cursor, newest first. */
    static Map<String, Object> comments(Backend b, Moment m, long before, int pageSize) {
        List<Comment> older = new ArrayList<>();
        for (Comment c : comments(m)) {
            if (c.createdDate < before) {
                older.add(0, c);
            }
        }
        List<Object> page = new ArrayList<>();
        long endTime = before == Long.MAX_VALUE ? 0 : before;
        for (Comment c : older.subList(0, Math.min(pageSize, older.size()))) {
            page.add(comment(b, c));
            endTime = c.createdDate;
        }
        return map("commentList", page, "isEnd", older.size() <= pageSize, "endTime", endTime);
    }

    /** A page of the feed, with the state of the other moments concerned as updateData. */
    static Map<String, Object> feed(Backend b, Store s, Backend.User user, List<Moment> page, List<Moment> concerned,
                                    long startTime, long endTime, boolean isEnd) {
        List<Object> newList = new ArrayList<>();
        for (Moment m : page) {
            newList.add(moment(b, m, user));
        }
        List<Object> deleteMoments = new ArrayList<>();
        for (Moment m : s.moments) {
            if (m.deleted) {
                deleteMoments.add(m.objectId);
            }
        }
        List<Object> newComments = new ArrayList<>();
        List<Object> counts = new ArrayList<>();
        List<Object> deleteComments = new ArrayList<>();
        for (Moment m : concerned) {
            for (Comment c : m.comments) {
                if (c.deleted) {
                    deleteComments.add(c.objectId);
                } else {
                    newComments.add(comment(b, c));
                }
            }
            counts.add(map("objectId", m.objectId, "commentNum", comments(m).size(), "likeNum", m.likes.size(),
                    "liked", m.likes.containsKey(user.sid)));
        }
        Map<String, Object> answer = map("newList", newList, "updateData", map("deleteMoments", deleteMoments,
                "newComments", newComments, "momentList", counts, "deleteComments", deleteComments), "isEnd", isEnd, "end", isEnd);
        if (startTime > 0) {
            answer.put("startTime", startTime);
        }
        if (endTime > 0) {
            answer.put("endTime", endTime);
        }
        return answer;
    }

    static Map<String, Object> moment(Backend b, Moment m, Backend.User viewer) {
        List<Object> photos = new ArrayList<>();
        for (String[] photo : m.photos) {
            photos.add(map("photoUrl", b.url(photo[0]), "desc", photo[1], "description", photo[1]));
        }
        List<Object> comments = new ArrayList<>();
        for (Comment c : comments(m)) {
            comments.add(comment(b, c));
        }
        return map("objectId", m.objectId, "authorId", m.author.sid, "authorName", name(m.author), "userface", b.url(m.author.avatar),
                "createdDate", m.createdDate, "title", m.content, "content", m.content,
                "albumPhoto", m.photos.length > 0 ? b.url(m.photos[0][0]) : "", "likeNum", m.likes.size(),
                "commentNum", comments.size(), "liked", m.likes.containsKey(viewer.sid), "commentsList", comments, "photoList", photos);
    }

    static Map<String, Object> comment(Backend b, Comment c) {
        return map("objectId", c.objectId, "momentObjectId", c.moment.objectId, "type", c.replyTo == null ? 1 : 3,
                "authorId", c.author.sid, "authorName", name(c.author), "userface", b.url(c.author.avatar), "content", c.content,
                "createdDate", c.createdDate, "replyId", c.replyTo == null ? "" : c.replyTo.sid,
                "replyName", c.replyTo == null ? "" : name(c.replyTo));
    }

    /** A solid-colour picture of the colour (#rrggbb), made once; its URL. */
    static String picture(Backend b, Store s, String color) throws IOException {
        String path = s.pictures.get(color);
        if (path == null) {
            path = b.saveFile("picture.png", Backend.picture(Color.decode(color).getRGB(), 64, 32));
            s.pictures.put(color, path);
        }
        return b.url(path);
    }
}
