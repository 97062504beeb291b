/*
 * Data holder for one LoveSayAdapter row: picture, analyst name, hot and collect, all as Strings.
 * It is filled either by the four-argument constructor or by setters. The adapter treats a null
 * pic as a request for its default image.
 */
package com.sysato.app.nxtvhd.entity;

public class LoveSayInfo {
    private String pic; //爱说话分析师的头像
    private String analystName; //爱说话分析师的名字
    private String hot; //爱说话分析师的热度
    private String collect; //爱说话分析师的关注

    public LoveSayInfo() {
    }

    public LoveSayInfo(String pic, String analystName, String hot, String collect) {
        this.pic = pic;
        this.analystName = analystName;
        this.hot = hot;
        this.collect = collect;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getAnalystName() {
        return analystName;
    }

    public void setAnalystName(String analystName) {
        this.analystName = analystName;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }
}
