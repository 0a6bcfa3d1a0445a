// Stands in for the map and car-service part of the app's server: destinations sent to the car, the car's position and daily tracks
// (reported by the car's device through the stand-in methods below), the car-services grid and nearby gas stations from the seed data.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static server.Backend.map;

public class MapPaths {

    /** Days of the track list before today; the list ends with 3 days to come, so that today is where the app centres it. */
    private static final int PAST_DAYS = 9;
    private static final int NEXT_DAYS = 3;
    /** Stations farther than this from the sent point are not near. */
    private static final int NEAR_METRES = 30000;

    public static void addTo(final Backend b) {
        // Form (lng, lat, address with sid and token) from the route screen; query params from the POI map.
        b.on("/remoteCarOp/sendGps", call -> {
            Backend.User user = call.user();
            double lng = number(call, "lng");
            double lat = number(call, "lat");
            String address = call.need("address", "地址不能为空");
            user.props.put("destination", map("longitude", lng, "latitude", lat, "address", address));
            b.log("destination for the car of member " + user.memberId + ": " + address + " " + lat + "," + lng);
            return map();
        });

        b.on("/remoteCarOp/getPosition", call -> {
            double[] position = (double[]) call.user().props.get("position");
            return map("data", map("latitude", position == null ? "" : String.valueOf(position[0]),
                    "longitude", position == null ? "" : String.valueOf(position[1])));
        });

        b.on("/remoteCarOp/getDailyMileage", call -> {
            Map<String, double[]> tracks = tracks(call.user());
            LocalDate today = LocalDate.now();
            List<Object> days = new ArrayList<>();
            for (LocalDate day = today.minusDays(PAST_DAYS); !day.isAfter(today.plusDays(NEXT_DAYS)); day = day.plusDays(1)) {
                double[] track = day.isAfter(today) ? null : tracks.get(day.toString());
                days.add(map("imei", call.user().props.getOrDefault("imei", ""), "recordDay", day.toString(),
                        "recordKilometre", track == null ? "" : String.format("%.1f", kilometres(track))));
            }
            double[] track = tracks.get(today.toString());
            return map("data", map("mileageList", days, "dailyTrack", track == null ? new double[0] : track));
        });

        b.on("/remoteCarOp/getDailyTrack", call -> {
            String day = call.need("day", "请选择日期");
            try {
                LocalDate.parse(day);
            } catch (DateTimeParseException e) {
                throw new Backend.Fail("日期无效: " + day);
            }
            double[] track = tracks(call.user()).get(day);
            return map("data", map("dailyTrack", track == null ? new double[0] : track));
        });

        b.on("/carService/list", call -> {
            Backend.User user = call.user();
            List<Object> modules = new ArrayList<>();
            for (JsonElement element : b.data().getAsJsonArray("carServiceModules")) {
                JsonObject module = element.getAsJsonObject();
                List<Object> services = new ArrayList<>();
                for (JsonElement service : module.getAsJsonArray("services")) {
                    JsonObject s = service.getAsJsonObject();
                    services.add(map("name", s.get("name").getAsString(), "bizType", s.get("bizType").getAsInt(),
                            "linkUrl", b.url(s.get("linkUrl").getAsString()), "picUrl", b.url(s.get("picUrl").getAsString())));
                }
                modules.add(map("moduleName", module.get("moduleName").getAsString(), "carServiceVoList", services));
            }
            return map("data", map("packageAccess", Boolean.TRUE.equals(user.props.get("packageAccess")), "list", modules));
        });

        b.on("/carService/nearByGasStationList", call -> {
            call.user();
            double lng = number(call, "longitude");
            double lat = number(call, "latitude");
            List<Map<String, Object>> stations = new ArrayList<>();
            for (JsonElement element : b.data().getAsJsonArray("gasStations")) {
                JsonObject station = element.getAsJsonObject();
                double stationLat = station.get("latitude").getAsDouble();
                double stationLng = station.get("longitude").getAsDouble();
                int distance = (int) Math.round(metres(lat, lng, stationLat, stationLng));
                if (distance > NEAR_METRES) {
                    continue;
                }
                List<Object> prices = new ArrayList<>();
                for (JsonElement price : station.getAsJsonArray("prices")) {
                    JsonObject p = price.getAsJsonObject();
                    prices.add(map("name", p.get("name").getAsString(), "price", p.get("price").getAsString(),
                            "tempPrice", p.get("price").getAsString()));
                }
                stations.add(map("name", station.get("name").getAsString(), "address", station.get("address").getAsString(),
                        "distance", String.valueOf(distance), "latitude", String.valueOf(stationLat),
                        "longitude", String.valueOf(stationLng), "prices", prices));
            }
            Collections.sort(stations, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> x, Map<String, Object> y) {
                    return Integer.parseInt((String) x.get("distance")) - Integer.parseInt((String) y.get("distance"));
                }
            });
            int limit = Math.max(1, call.intParam("limit", 10));
            return map("data", stations.subList(0, Math.min(limit, stations.size())));
        });
    }

    // ---- the car's device: what it reports to the server and what it fetches ----

    /** The device reports the car's position (AMap coordinates). */
    public static void position(Backend.User user, double latitude, double longitude) {
        user.props.put("position", new double[]{latitude, longitude});
    }

    /** The device uploads a day's track (yyyy-MM-dd), its points as longitude, latitude, longitude, latitude... */
    public static void track(Backend.User user, String day, double... lngLat) {
        tracks(user).put(day, lngLat);
    }

    /** The device fetches the destination last sent to the car: longitude, latitude, address; null when none. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> destination(Backend.User user) {
        return (Map<String, Object>) user.props.get("destination");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, double[]> tracks(Backend.User user) {
        return (Map<String, double[]>) user.props.computeIfAbsent("tracks", key -> Collections.synchronizedMap(new TreeMap<String, double[]>()));
    }

    private static double number(Backend.Call call, String name) {
        try {
            return Double.parseDouble(call.need(name, "位置无效"));
        } catch (NumberFormatException e) {
            throw new Backend.Fail("位置无效");
        }
    }

    /** The length of a track (longitude, latitude, ...) in km. */
    static double kilometres(double[] lngLat) {
        double metres = 0;
        for (int i = 2; i + 1 < lngLat.length; i += 2) {
            metres += metres(lngLat[i - 1], lngLat[i - 2], lngLat[i + 1], lngLat[i]);
        }
        return metres / 1000;
    }

    /** The great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
