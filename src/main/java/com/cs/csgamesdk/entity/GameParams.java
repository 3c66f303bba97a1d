/*
 * Settings the game passes to SDK init; the example game sets only gameId. Where the shown dialogs
 * need a game id, they read it from these params and fall back to CommonUtil.getGameId when the
 * params are missing or the id is empty. The other fields are plain values, defaulting to null or
 * false until set.
 */
package com.cs.csgamesdk.entity;

/**
 * 游戏初始化参数
 */
public class GameParams {

    private String gameId;
    private String referer;
    private String ad_param;
    private String developerServer;
    private boolean sdk_red_bag_open;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getAd_param() {
        return ad_param;
    }

    public void setAd_param(String ad_param) {
        this.ad_param = ad_param;
    }

    public String getDeveloperServer() {
        return developerServer;
    }

    public void setDeveloperServer(String developerServer) {
        this.developerServer = developerServer;
    }

    public boolean isSdk_red_bag_open() {
        return sdk_red_bag_open;
    }

    public void setSdk_red_bag_open(boolean sdk_red_bag_open) {
        this.sdk_red_bag_open = sdk_red_bag_open;
    }
}
