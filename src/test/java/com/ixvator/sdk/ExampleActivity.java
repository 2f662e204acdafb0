/*
 * Sample host activity: onCreate calls Bootstrap.init and then SsjjExitScreenManager.preLoad, and
 * back opens the exit screen with this activity as listener; onExit finishes it, and onCancel
 * keeps it open.
 */
package com.ixvator.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.welrovan.Lin.startup.Bootstrap;

/**
 * 示例（宿主应用的部分）：启动时上报并预加载广告，返回键展示退出框。
 */
public class ExampleActivity extends Activity implements OnExitScreenListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bootstrap.init(this);
        SsjjExitScreenManager.preLoad(this);
    }

    @Override
    public void onBackPressed() {
        SsjjExitScreenManager.show(this, this);
    }

    @Override
    public void onExit() {
        finish();
    }

    @Override
    public void onCancel() {
    }
}
