/*
 * Wraps one MineIndexBean, stored under the field name memberIndex, on top of the shared response
 * base; it stays null until set.
 */
package cn.taltatra.mycar.bean;

public class MineResponse extends BaseResponse {
    private MineIndexBean memberIndex;

    public MineIndexBean getMemberIndex() {
        return memberIndex;
    }

    public void setMemberIndex(MineIndexBean memberIndex) {
        this.memberIndex = memberIndex;
    }
}
