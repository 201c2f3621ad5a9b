package com.welratra.codinghubb;

/**
 * googleContest
 *    Model Class of a Google contest, as GoogleActivity lists and caches it
 */
public class googleContest extends ClistContest {
    googleContest(String name, String start, String end, String link, String id, String duration) {
        super(name, start, end, link, id, duration);
    }
}
