/*
 * Adds one unread count to the shared response base, read and written through a single getter and
 * setter pair.
 */
package cn.taltatra.mycar.bean;

public class MessageUnreadCountResponse extends BaseResponse {
    private int unReadNum;

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }
}
