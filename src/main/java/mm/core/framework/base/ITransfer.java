package mm.core.framework.base;

/**
 * @Description ITransfer
 */
public interface ITransfer {
}
