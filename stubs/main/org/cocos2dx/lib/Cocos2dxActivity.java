// Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is native and not part of this project).
// It only hosts the view that onCreateView() makes; nothing renders and no native code is called.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    /** Called by the engine's renderer with its GL context; the stand-in has no renderer. */
    public void ReportGL(GL10 gl) {
    }
}
