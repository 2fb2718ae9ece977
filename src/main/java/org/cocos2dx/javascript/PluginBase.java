/*
 * A single static Context shared by all subclasses, null until assigned.
 */
package org.cocos2dx.javascript;

import android.content.Context;

public class PluginBase {
    /**
     * The game's Activity, set by the game's activity when it starts.
     */
    protected static Context mContext;
}
