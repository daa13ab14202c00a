// Stand-in for the APICloud engine's app description handed to an ApplicationDelegate.
package com.uzmap.pkg.uzcore.uzmodule;

public class AppInfo {
}
