/*
 * Holds the launch notice as one process-wide object. Code that fetches the notice stores a
 * NoticeData through setData, and readers get it back with getInstance().getData().
 */
package com.cs.csgamesdk.entity;

/**
 * 启动公告，getInstance() 为当前公告
 */
public class NoticeBean {

    private static final NoticeBean INSTANCE = new NoticeBean();

    /**
     * Stays null until setData runs. setData replaces the whole object rather than merging fields,
     * so passing null clears the notice.
     */
    private NoticeData data;

    public static NoticeBean getInstance() {
        return INSTANCE;
    }

    public NoticeData getData() {
        return data;
    }

    public void setData(NoticeData data) {
        this.data = data;
    }

    public static class NoticeData {
        private String title;
        private String content;
        private String position;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }
    }
}
