/*
 * Builds the ad event argument string through chained setters. Call newInstance, then setFrom and
 * setType, then build, which returns "from=X;type=Y" and prints "null" for any field left unset.
 */
package com.lordavia.analytics.firebase;

/**
 * 广告事件参数
 * key value
 * from:广告来源
 * type:广告类型
 */
public class LordaviaAdEventArgument {

    private String from, type;

    public static LordaviaAdEventArgument newInstance() {
        return new LordaviaAdEventArgument();
    }

    public String build() {
        return String.format("from=%s;type=%s", from, type);
    }

    public LordaviaAdEventArgument setFrom(String from) {
        this.from = from;
        return this;
    }

    public LordaviaAdEventArgument setType(String type) {
        this.type = type;
        return this;
    }
}
