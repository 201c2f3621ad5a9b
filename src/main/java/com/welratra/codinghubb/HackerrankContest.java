package com.welratra.codinghubb;

/**
 * HackerrankContest
 *    Model Class of a HackerRank contest, as HackerRankActivity lists and caches it
 */
public class HackerrankContest extends ClistContest {
    HackerrankContest(String name, String start, String end, String link, String id, String duration) {
        super(name, start, end, link, id, duration);
    }
}
