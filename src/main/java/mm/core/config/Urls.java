/*
 * Builds fixed service addresses from one host string and the "/BOSS" platform path.
 */
package mm.core.config;

public class Urls {

    /**
     * A system property can override the host, but it is read once at class load, so later changes
     * do not reach these constants.
     */
    private static final String HOST = System.getProperty("dorvizo.host", "http://203.0.113.9:18080");

    private static final String PLATFORM = "/BOSS";
    public static final String baseUrl = HOST + PLATFORM + "/services";
    public static final String imageUrl = HOST + PLATFORM;
    public static final String communityUrl = HOST + PLATFORM;
    public static final String uploadUrl = baseUrl + "/util/ImageUpload";
    public static final String userAgreementUrl = HOST + "/doorauth/registerProtocol";
}
