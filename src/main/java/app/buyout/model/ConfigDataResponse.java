/*
 * Adds a data payload to the base reply. The payload carries the config info, website URL and
 * destination URL that ConfigLoader reads from the config endpoint. ConfigLoader sets every field
 * to a string, using "" in place of empty values.
 */
package app.buyout.model;

public class ConfigDataResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints only the payload, not the inherited code and message.
        return "ConfigDataResponse{" +
                "data=" + data +
                '}';
    }

    public static class DataBean {
        private String configInfo;
        private String webUrl;
        private String destinationUrl;

        public String getConfigInfo() {
            return configInfo;
        }

        public String getDestinationUrl() {
            return destinationUrl;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setConfigInfo(String configInfo) {
            this.configInfo = configInfo;
        }

        public void setDestinationUrl(String destinationUrl) {
            this.destinationUrl = destinationUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

        @Override
        public String toString() {
            // The labels use the JSON field names, so webUrl is printed as mmy_web_url.
            return "DataBean{" +
                    "config_info='" + configInfo + '\'' +
                    ", mmy_web_url='" + webUrl + '\'' +
                    ", destination_url='" + destinationUrl + '\'' +
                    '}';
        }
    }
}
