/*
 * Adds a CommunityDiscoverData payload; since that class also extends BaseResponse, code and
 * errorinfo exist at both levels.
 */
package cn.taltatra.mycar.bean;

public class CommunityDiscoverResponse extends BaseResponse {

    private CommunityDiscoverData data;

    public CommunityDiscoverData getData() {
        return data;
    }


    public void setData(CommunityDiscoverData data) {
        this.data = data;
    }
}
