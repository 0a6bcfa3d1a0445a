// Stands in for the car-data part of the app's server: brands, models and configurations from the seed data, and the member's car info.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.Backend.map;

public class CarPaths {

    public static void addTo(final Backend b) {
        b.on("/choose/car/brand", call -> {
            call.user();
            List<JsonObject> brands = seed(b, "brands", null, 0);
            sort(brands, "initial");
            List<Object> hot = new ArrayList<>();
            for (JsonObject brand : brands) {
                if (brand.get("hot").getAsBoolean()) {
                    hot.add(map("id", id(brand), "name", name(brand)));
                }
            }
            List<Object> groups = new ArrayList<>();
            List<Object> group = null;
            String initial = null;
            for (JsonObject brand : page(call, brands)) {
                if (!brand.get("initial").getAsString().equals(initial)) {
                    initial = brand.get("initial").getAsString();
                    group = new ArrayList<>();
                    groups.add(map("carVos", group));
                }
                group.add(map("id", id(brand), "name", name(brand), "initial", initial));
            }
            return map("hotCarVos", call.intParam("pageNo", 1) == 1 ? hot : new ArrayList<>(), "chooseCarVo", groups);
        });

        b.on("/choose/car/models", call -> {
            call.user();
            JsonObject brand = find(b, "brands", call.intParam("brandId", 0));
            if (brand == null) {
                throw new Backend.Fail("品牌不存在");
            }
            List<JsonObject> models = seed(b, "models", "brandId", id(brand));
            sort(models, "initial");
            List<Object> carVos = new ArrayList<>();
            for (JsonObject model : page(call, models)) {
                carVos.add(map("id", id(model), "name", name(model), "initial", model.get("initial").getAsString()));
            }
            return map("carVos", carVos);
        });

        b.on("/choose/car/configuration", call -> {
            call.user();
            JsonObject model = find(b, "models", call.intParam("modelId", 0));
            if (model == null) {
                throw new Backend.Fail("车型不存在");
            }
            List<JsonObject> configurations = seed(b, "configurations", "modelId", id(model));
            Collections.sort(configurations, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject x, JsonObject y) {
                    int byYear = y.get("yearId").getAsInt() - x.get("yearId").getAsInt();
                    return byYear != 0 ? byYear : id(x) - id(y);
                }
            });
            List<Object> groups = new ArrayList<>();
            List<Object> group = null;
            int year = -1;
            for (JsonObject configuration : page(call, configurations)) {
                if (configuration.get("yearId").getAsInt() != year) {
                    year = configuration.get("yearId").getAsInt();
                    group = new ArrayList<>();
                    groups.add(map("initial", year + "款", "carVos", group));
                }
                group.add(map("id", id(configuration), "yearId", year, "name", name(configuration)));
            }
            return map("chooseCarVo", groups);
        });

        b.on("/member/perfect/carinfo", call -> {
            Backend.User user = call.user();
            JsonObject brand = find(b, "brands", call.intParam("car_brand_id", 0));
            if (brand == null) {
                throw new Backend.Fail("请选择品牌车型");
            }
            JsonObject model = find(b, "models", call.intParam("car_model_id", 0));
            if (model != null && model.get("brandId").getAsInt() != id(brand)) {
                throw new Backend.Fail("车型与品牌不符");
            }
            JsonObject configuration = find(b, "configurations", call.intParam("car_configuration_id", 0));
            if (configuration != null && (model == null || configuration.get("modelId").getAsInt() != id(model)
                    || configuration.get("yearId").getAsInt() != call.intParam("car_year_id", 0))) {
                throw new Backend.Fail("车型配置不符");
            }
            String licence = call.param("vehicle_license_url");
            Map<String, Object> car = user.car;
            synchronized (car) {
                if (!call.param("car_nick_name").isEmpty()) {
                    car.put("carNickName", call.param("car_nick_name"));
                }
                car.put("carBrandId", id(brand));
                car.put("carModelId", model == null ? 0 : id(model));
                car.put("carYearId", configuration == null ? 0 : configuration.get("yearId").getAsInt());
                car.put("carConfigurationId", configuration == null ? 0 : id(configuration));
                car.put("carBrandName", name(brand));
                car.put("carModelName", model == null ? "" : name(model));
                car.put("carConfigurationName", configuration == null ? "" : name(configuration));
                car.put("buyTime", call.param("buy_time"));
                car.put("mileage", call.param("mileage"));
                car.put("insuranceExpire", call.param("insurance_expire"));
                car.put("carNumber", call.param("carNumber"));
                if (!licence.isEmpty() && !"null".equals(licence)) {
                    car.put("vehicleLicenseUrl", licence);
                }
            }
            b.log("car of member " + user.memberId + ": " + car);
            return map("memberId", user.memberId);
        });

        b.on("/member/carinfo/detail", call -> {
            Backend.User user = call.user();
            Map<String, Object> detail = null;
            synchronized (user.car) {
                if (!user.car.isEmpty()) {
                    detail = map();
                    detail.putAll(user.car);
                    detail.put("vehicleLicenseUrl", b.url((String) user.car.get("vehicleLicenseUrl")));
                }
            }
            return map("data", map("detail", detail));
        });
    }

    /** The seed rows of a list, those whose field equals the value when a field is given. */
    static List<JsonObject> seed(Backend b, String list, String field, int value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : b.data().getAsJsonArray(list)) {
            if (field == null || row.getAsJsonObject().get(field).getAsInt() == value) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    static JsonObject find(Backend b, String list, int id) {
        for (JsonObject row : seed(b, list, null, 0)) {
            if (id(row) == id) {
                return row;
            }
        }
        return null;
    }

    /** Sorted by the field, then by id, so that rows of one group come together. */
    private static void sort(List<JsonObject> rows, final String field) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                int byField = x.get(field).getAsString().compareTo(y.get(field).getAsString());
                return byField != 0 ? byField : id(x) - id(y);
            }
        });
    }

    /** The rows of page pageNo (from 1) of pageSize rows. */
    static <T> List<T> page(Backend.Call call, List<T> rows) {
        int size = Math.max(1, call.intParam("pageSize", 20));
        int from = (Math.max(1, call.intParam("pageNo", 1)) - 1) * size;
        return from >= rows.size() ? new ArrayList<T>() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    static int id(JsonObject row) {
        return row.get("id").getAsInt();
    }

    static String name(JsonObject row) {
        return row.get("name").getAsString();
    }
}
