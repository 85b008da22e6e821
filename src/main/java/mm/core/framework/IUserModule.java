package mm.core.framework;

import mm.core.framework.base.IModule;

/**
 * @Description UserInfo User Preference
 */
public interface IUserModule extends IModule{

}
