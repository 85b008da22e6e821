package mm.core.framework;

/**
 * @Description 百度地图
 */
public interface IBdMapsModule {


    /**
     * 根据定位地址的前后参数获取周边商铺
     *
     * @param <T> FacilityParameter
     */
    <T> T getFacilityByLocatedAroundParameter();

    /**
     * 获取当前位置信息
     *
     * @param <T> LocationMsg
     */
    <T> T getCurrentPlaceInfo();
}
