package com.welratra.codinghubb;

/**
 * HackerearthContest
 *    Model Class of a HackerEarth contest, as HackerearthActivity lists and caches it
 */
public class HackerearthContest extends ClistContest {
    HackerearthContest(String name, String start, String end, String link, String id, String duration) {
        super(name, start, end, link, id, duration);
    }
}
