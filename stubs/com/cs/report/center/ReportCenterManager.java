// Stand-in for the maker's report center: keeps and logs the events and life-cycle calls it is given, per session.
package com.cs.report.center;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ReportCenterManager {

    private static final String TAG = "ReportCenter";
    private static final ReportCenterManager instance = new ReportCenterManager();

    private final List<EventItem> events = Collections.synchronizedList(new ArrayList<EventItem>());
    private volatile String sessionId = "";
    private volatile String oaid = "";
    private String gameId = "";
    private String referer = "";

    public static ReportCenterManager getInstance() {
        return instance;
    }

    public void initloadlib(Context context) {
        Log.d(TAG, "initloadlib " + context.getPackageName());
    }

    public void start(Context context, String gameId, String platform, String companyId, String version,
                      String referer, boolean debug, Map<String, Object> ext, boolean test) {
        this.gameId = gameId;
        this.referer = referer;
        newSession();
        Log.d(TAG, "start game=" + gameId + " platform=" + platform + " company=" + companyId + " version=" + version
                + " referer=" + referer + " debug=" + debug + " ext=" + ext + " session=" + sessionId);
    }

    public void reportEvent(EventItem item, Map<String, Object> params) {
        events.add(item);
        Log.d(TAG, "event " + item.getId() + " " + item.getName() + " status=" + item.getStatus() + " ext=" + item.getExt()
                + " params=" + params + " game=" + gameId + " referer=" + referer + " oaid=" + oaid + " session=" + sessionId);
    }

    public void setOaid(String oaid) {
        this.oaid = oaid == null ? "" : oaid;
        Log.d(TAG, "oaid " + this.oaid);
    }

    public void gameOnline(Context context) {
        reportEvent(new EventItem(0, "game_online", 0, "", "", true), null);
    }

    public String getSession_id() {
        return sessionId;
    }

    // 切换账号后开始新的会话
    public void clear() {
        newSession();
        Log.d(TAG, "clear, new session=" + sessionId);
    }

    public void onResume(Context context) {
        lifeCycle("onResume", context);
    }

    public void onPause(Context context) {
        lifeCycle("onPause", context);
    }

    public void onStop(Context context) {
        lifeCycle("onStop", context);
    }

    public void onDestroy(Context context) {
        lifeCycle("onDestroy", context);
    }

    public List<EventItem> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private void lifeCycle(String name, Context context) {
        reportEvent(new EventItem(0, name, 0, "", context.getClass().getSimpleName(), true), null);
    }

    private void newSession() {
        sessionId = TrackingUtil.getInstance().a(gameId + "|" + System.currentTimeMillis() + "|" + UUID.randomUUID());
    }
}
