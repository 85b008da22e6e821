package mm.core.framework.base;

import mm.core.interfaces.GetDataCallBack;

/**
 * @Description 模块通用接口
 */
public interface IModule extends ITransfer {

    /**
     * 打开一个目标的Activity
     */
    void openTargetPage(Object... parameter);

    /**
     * 获取模块相应数据
     */
    <T> void getData(GetDataCallBack<T> getData, Object... parameter);


}
