/*
 * Wraps a CommunityDynamicList payload together with the BaseResponse status fields.
 */
package cn.taltatra.mycar.bean;

public class CommunityDynamicListResponse extends BaseResponse {

    private CommunityDynamicList data;

    public CommunityDynamicList getData() {
        return data;
    }

    public void setData(CommunityDynamicList data) {
        this.data = data;
    }
}
