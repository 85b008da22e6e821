package mm.core.config;

/**
 * 图片缩放类型
 *
 */
public class ImageScaleType {
	/**
	 * 自动居中
	 */
	public static final int CENTER = 1;
	/**
	 * 原始
	 */
	public static final int ORIGINAL = 0;
	/**
	 * 适应高宽
	 */
	public static final int FITINSIDE = 2;
	/**
	 * 填充，部分隐藏
	 */
	public static final int FITOUTSIDE = 3;
	/**
	 * 最小
	 */
	public static final int MINSIZE = 4;
	/**
	 * 最大
	 */
	public static final int MAXSIZE = 5;
	/**
	 * 拉伸满屏
	 */
	public static final int STRETCH = 6;
	/**
	 * 圆头像
	 */
	public static final int CIRCLE = 7;

}
