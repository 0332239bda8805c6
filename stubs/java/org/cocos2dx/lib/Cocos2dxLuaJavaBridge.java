// Stand-in for the cocos2d-x engine's Lua bridge: there is no engine or Lua here, so a call to a
// global Lua function is written to android.util.Log under the tag "Cocos2dxLuaJavaBridge".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.d("Cocos2dxLuaJavaBridge", luaFunctionName + "(" + value + ")");
        // The engine's native call returns the Lua function's result; this stub always returns 0
        // and runs nothing.
        return 0;
    }
}
