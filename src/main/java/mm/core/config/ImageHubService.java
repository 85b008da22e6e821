package mm.core.config;

import android.common.UrlUtility;
import android.common.cache.BaseCache;

/**
 * 图片中心的客户端服务代理：拼装图片名称与地址。
 *
 */
public class ImageHubService {
	
	public static final int TIMEOUT = 20000;
	
	/**
	 * 图片缓存。
	 */
	private BaseCache _cache;

	/**
	 * 服务地址，以同所有图片的基本地址字符串。
	 * 
	 * 例：http://192.168.21.130:80/CloudPlatform/ImageHub/DefaultCorporation/directory/
	 */
	private String _serviceUrl;

	/**
	 * 指定基本地址、企业代码、应用代码来构造图片服务代理。
	 * 
	 * @param baseUrl
	 * @param corporationId
	 * @param appId
	 * @param cache
	 */
	public ImageHubService(String baseUrl, String corporationId, String appId, BaseCache cache) {
		this._cache = cache;
		// The service URL is composed once, in this order: baseUrl, then corporationId, then
		// appId.
		this._serviceUrl = UrlUtility.combine(UrlUtility.combine(baseUrl, corporationId), appId);
	}

	/**
	 * 以企业ID和应用程序ID拼装相应的服务地址。
	 * 
	 * @param serviceUrlWithCorporationId
	 * @param appId
	 * @param cache
	 */
	public ImageHubService(String serviceUrlWithCorporationId, String appId, BaseCache cache) {
		this._cache = cache;
		this._serviceUrl = UrlUtility.combine(serviceUrlWithCorporationId, appId);
	}

	/**
	 * 获取图片的名称。
	 * 
	 * @param imageUID
	 * @param scaleWay
	 *            : 0-原始，1-CENTER, 2-FITINSIDE, 3-FITOUTSIDE, 4-MINSIZE, 5-MAXSIZE,
	 * @param width
	 * @param height
	 * @return
	 */
	public String getImageName(String imageUID, int scaleWay, int width, int height, String imgExt) {
		// MAXSIZE ignores the requested size, so every MAXSIZE request for an image shares one
		// name. Example: ("abc", 5, 200, 100, "jpg") gives "abc_5_1_1.jpg", while scaleWay 2 gives
		// "abc_2_200_100.jpg".
		if (scaleWay == ImageScaleType.MAXSIZE) {
			width = 1;
			height = 1;
		}
		// imgExt is passed without the dot. A null imageUID throws NullPointerException.
		return (imageUID.toString() + "_" + scaleWay + "_" + width + "_" + height + "." + imgExt);
	}

	/**
	 * 获取图片的远程URL属性。
	 * 
	 * @param imageUID
	 * @return
	 */
	public String getImageUrl(String imageUID, int scaleWay, int width, int height, String imgExt) {
		return UrlUtility.combine(this._serviceUrl, getImageName(imageUID, scaleWay, width, height, imgExt));
	}


}
