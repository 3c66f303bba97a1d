// Stand-in for the ad-reporting library's logger hook: receives its log lines.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}
