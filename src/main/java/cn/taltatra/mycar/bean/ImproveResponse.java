/*
 * Response that adds one memberId to the BaseResponse fields; the memberId is 0 when never set.
 */
package cn.taltatra.mycar.bean;

public class ImproveResponse extends BaseResponse {

    private int memberId;

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }
}
