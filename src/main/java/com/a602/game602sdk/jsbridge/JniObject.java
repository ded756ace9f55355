/*
 * Joins six Statistic fields with no separator before hashing; a null field joins as "null", so
 * all six must be set first or the signature will not match a later recomputation.
 */
package com.a602.game602sdk.jsbridge;

import com.a602.game602sdk.bean.Statistic;
import com.a602.game602sdk.utils.MD5Util;

/**
 * The statistic's signature: a plain MD5 of the statistic's fields (no secret), which a server can
 * recompute.
 */
public class JniObject {
    public static String getStatisticSign(Statistic s) {
        return MD5Util.MD5(s.getGameid() + s.getUid() + s.getSuid() + s.getDeviceId() + s.getVersion() + s.getIs_first());
    }
}
