// Stand-in for the report center's event record: holds one reported event.
package com.cs.report.center;

public class EventItem {
    private final int id;
    private final String name;
    private final int status;
    private final String ext;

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
}
