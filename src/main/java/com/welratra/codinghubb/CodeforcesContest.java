package com.welratra.codinghubb;

import java.io.Serializable;

/**
 * CodeforcesContest
 *    Model Class
 */
public class CodeforcesContest implements Serializable {
    String name;
    String id;
    long startTimeSeconds;

    CodeforcesContest(String name, String id, long startTimeSeconds) {
        this.name = name;
        this.id = id;
        this.startTimeSeconds = startTimeSeconds;
    }

    public String getName() {
        return name;
    }
    public String getId() {
        return id;
    }
    // Seconds from the start to now, negative before the start
    public String getRelativeTime() {
        return Long.toString(System.currentTimeMillis() / 1000 - startTimeSeconds);
    }
}
