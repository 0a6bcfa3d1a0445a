/*
 * One answer serves two purposes: newList brings a page of moments, and updateData brings changes
 * to moments the client already has, within startTime and endTime. isEnd is a plain flag read
 * through isEnd().
 */
package cn.taltatra.mycar.bean;

/**
 * A page of the moments feed (newList) plus the updates to moments between startTime and endTime.
 */
public class CommunityResponse extends BaseResponse {

    /**
     * Two longs bounding the update window; this class fixes no unit for them.
     */
    private long startTime;
    private long endTime;
    private CommunityDynamicUpdateBean updateData;
    private CommunityDynamicBean[] newList;
    /**
     * The getter isEnd() and the setter setIsEnd() do not form one bean property name, so keep
     * both names when renaming the field.
     */
    private boolean isEnd;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public CommunityDynamicUpdateBean getUpdateData() {
        return updateData;
    }

    public void setUpdateData(CommunityDynamicUpdateBean updateData) {
        this.updateData = updateData;
    }

    public CommunityDynamicBean[] getNewList() {
        return newList;
    }

    public void setNewList(CommunityDynamicBean[] newList) {
        this.newList = newList;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }
}
