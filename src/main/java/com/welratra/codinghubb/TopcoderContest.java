package com.welratra.codinghubb;

/**
 * TopcoderContest
 *    Model Class of a TopCoder contest, as TopCoderActivity lists and caches it
 */
public class TopcoderContest extends ClistContest {
    TopcoderContest(String name, String start, String end, String link, String id, String duration) {
        super(name, start, end, link, id, duration);
    }
}
