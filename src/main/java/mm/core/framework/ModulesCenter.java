/*
 * Keeps one shared registry of module implementations: startup code registers each module through
 * its setter, and other code later fetches it through the matching getter. Setters must run before
 * the getters. Only the user module getter throws when nothing is registered; the chat, maps and
 * home getters return null, so their callers must check.
 */
package mm.core.framework;

/**
 * @Description Modules Center !!!
 */
public class ModulesCenter {
    /**
     * Volatile makes sure other threads see a fully constructed instance after the unlocked check.
     */
    private volatile static ModulesCenter instance = null;

    private IUserModule mIUserModule;
    private IChatModule mIChatModule;
    private IBdMapsModule mIBdMapsModule;
    private IHomeModule mIHomeModule;

    private ModulesCenter() {

    }

    public static ModulesCenter getInstance() {
        if (instance == null) {
            synchronized (ModulesCenter.class) {
                // Checked again under the lock, so two threads that both passed the first check
                // cannot create two instances.
                if (instance == null) {
                    instance = new ModulesCenter();
                }
            }
        }
        return instance;
    }

    public IUserModule getIUserModule() {
        if (mIUserModule == null) {
            throw new IllegalArgumentException("IUserModule is null");
        }
        return mIUserModule;
    }

    public void setIUserModule(IUserModule iUserModule) {
        mIUserModule = iUserModule;
    }

    public IChatModule getIChatModule() {
        return mIChatModule;
    }

    public void setIChatModule(IChatModule IChatModule) {
        mIChatModule = IChatModule;
    }

    public IBdMapsModule getIBdMapsModule() {
        return mIBdMapsModule;
    }

    public void setIBdMapsModule(IBdMapsModule IBdMapsModule) {
        mIBdMapsModule = IBdMapsModule;
    }
    public IHomeModule getIHomeModule() {
        return mIHomeModule;
    }

    public void setIHomeModule(IHomeModule IHomeModule) {
        mIHomeModule = IHomeModule;
    }
}
