/*
 * Response carrying the stations found, each a serializable DataBean with a name, an address, a
 * distance, coordinates as text, and a list of prices. Every numeric value arrives and stays as a
 * String, so sorting by distance or comparing prices needs parsing first, e.g. "850" to 850
 * metres.
 */
package cn.taltatra.mycar.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Gas stations near a point. distance is whole metres as text; tempPrice is a number as text.
 */
public class GasStationListBean extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Serializable, so a single station and its price list can be passed on as one object; the
     * nested PricesBean must stay Serializable too, or writing the list throws
     * NotSerializableException.
     */
    public static class DataBean implements Serializable {

        private String name;
        private String address;
        private String distance;
        /**
         * Coordinates are text, so they must be parsed, e.g. Double.parseDouble("39.9087"), before
         * any map or distance math; a null or malformed value throws at that point.
         */
        private String latitude;
        private String longitude;
        private List<PricesBean> prices;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public List<PricesBean> getPrices() {
            return prices;
        }

        public void setPrices(List<PricesBean> prices) {
            this.prices = prices;
        }

        /**
         * One price entry: name labels it, while price and tempPrice are two separate values kept
         * as text, and nothing here relates them.
         */
        public static class PricesBean implements Serializable {

            private String name;
            private String price;
            private String tempPrice;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getTempPrice() {
                return tempPrice;
            }

            public void setTempPrice(String tempPrice) {
                this.tempPrice = tempPrice;
            }
        }
    }
}
