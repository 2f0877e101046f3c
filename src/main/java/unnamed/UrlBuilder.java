package unnamed;

/**
 * url 构建器
 */
public final class UrlBuilder {

    /**
     * @param name
     * 文件名
     */
    public static String dcimUrl(String ip, String name) {
        return "http://" + ip + "/DCIM/" + name;
    }


    /**
     * @param name 文件名
     */
    public static String originalUrl(String ip, String name) {
        return "http://" + ip + "/DCIM/O/" + name;
    }

    /**
     * @param name 文件名
     */
    public static String originalUrlAlt(String ip, String name) {
        return "http://" + ip + "/DCIM/O/" + name;
    }

    /**
     * @param name 文件名
     */
    public static String thumbUrl(String ip, String name) {
        return "http://" + ip +"/DCIM/T/"  + name;
    }
}
