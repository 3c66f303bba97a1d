/*
 * Keeps the privacy configuration as one shared object with no setter here, so callers of
 * getData() must handle null.
 */
package com.cs.csgamesdk.entity;

/**
 * 隐私配置，getInstance() 为当前配置(未获取时 data 为 null)
 */
public class PrivacyBean {

    private static final PrivacyBean INSTANCE = new PrivacyBean();

    private PrivacyData data;

    public static PrivacyBean getInstance() {
        return INSTANCE;
    }

    public PrivacyData getData() {
        return data;
    }

    public static class PrivacyData {
        private String fake_report_pay_grade;

        public String getFake_report_pay_grade() {
            return fake_report_pay_grade;
        }
    }
}
