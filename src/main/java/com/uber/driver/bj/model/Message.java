/*
 * Plain holder for one message row: title, send time, object id and a top flag, all kept as
 * strings.
 */
package com.uber.driver.bj.model;

public class Message {
    /**
     * A string rather than a boolean, so callers compare it as text rather than test it as a flag.
     */
    private String isTop;
    private String title;
    private String sendTime;
    private String objectId;

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
