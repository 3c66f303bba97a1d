// Stand-in for the report center's event record: holds one reported event and the map given with it.
package com.cs.report.center;

import java.util.Map;

public class EventItem {
    private final int id;
    private final String name;
    private final int status;
    private final String ext;
    private Map<String, Object> params;

    public EventItem(int id, String name, int status, String value, String ext, boolean realtime) {
        this.id = id;
        this.name = name;
        this.status = status;
        this.ext = ext;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getExt() {
        return ext;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
