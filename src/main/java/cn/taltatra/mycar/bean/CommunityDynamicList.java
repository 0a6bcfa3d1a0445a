/*
 * Holds a list of CommunityDynamicBean moments with an end flag and an end time, stored as given.
 */
package cn.taltatra.mycar.bean;

import java.util.List;

public class CommunityDynamicList {

    private List<CommunityDynamicBean> momentList;
    /**
     * The accessors isEnd and setEnd name the property end, though the field is isEnd.
     */
    private boolean isEnd;
    private long endTime;

    public long getEndTime() {
        return endTime;
    }

    public List<CommunityDynamicBean> getMomentList() {
        return momentList;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMomentList(List<CommunityDynamicBean> momentList) {
        this.momentList = momentList;
    }
}
