// Stand-in for the analytics SDK's crash listener slot (the app's own crash reporter handles
// crashes; the analytics crash handler is not used).
package com.ut.mini.crashhandler;

public interface IUTCrashCaughtListner {
}
