/*
 * Holds one contest's six text values, set by the constructor and read through getters.
 * HackerearthContest, HackerrankContest, TopcoderContest and googleContest extend it unchanged,
 * and Serializable lets lists of them go into a Bundle.
 */
package com.welratra.codinghubb;

import java.io.Serializable;

/**
 * ClistContest
 *    Model Class of a contest from clist.by, shared by the platforms listed through it
 */
public class ClistContest implements Serializable {
    String name;
    String start;
    String end;
    String link;
    String id;
    String duration;

    /**
     * Package-private, so only this package builds contests; every value, null included, is stored
     * as given.
     */
    ClistContest(String name, String start, String end, String link, String id, String duration) {
        this.name = name;
        this.start = start;
        this.end = end;
        this.link = link;
        this.id = id;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }
    public String getStart() {
        return start;
    }
    public String getEnd() {
        return end;
    }
    public String getLink() {
        return link;
    }
    public String getId() {
        return id;
    }
    public String getDuration() {
        return duration;
    }
}
