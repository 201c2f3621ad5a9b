/*
 * Serializable model holding a contest's code, name, start and end strings and an int future flag,
 * read only through getters.
 */
package com.welratra.codinghubb;

import java.io.Serializable;

/**
 * Contest
 *    Model Class
 */
public class Contest implements Serializable{
    String contestName;
    String startTime;
    String endTime;
    String code;
    int future;
    /**
     * Parameter order (code, name, start, end, flag) differs from the field declaration order, so
     * callers must pass the code first.
     */
    Contest(String cd,String cn,String st,String et,int f){
        this.code=cd;
        this.contestName=cn;
        this.startTime=st;
        this.endTime=et;
        this.future = f;
    }

    public String getCode() {
        return code;
    }
    public String getContestName() {
        return contestName;
    }
    public String getEndTime() {
        return endTime;
    }
    public String getStartTime() {
        return startTime;
    }
    public  int getFuture() { return future; }
}
