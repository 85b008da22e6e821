package mm.core.framework;

import android.app.Activity;

import mm.core.framework.base.IModule;

/**
 * @Description Login
 */
public interface IHomeModule extends IModule{
    /**
     * 打开登录界面
     */
    void openLoginPage(Activity ctx,int requestCode);
}
