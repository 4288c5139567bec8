/*
 * Data holder for the remote configuration. Its url object carries the addresses of the pages the
 * app opens, one String field per key, read through getters. There are no setters or constructors,
 * so values come only from whatever deserializes into the fields, and field names are the keys as
 * written. A key missing from the data leaves its field, and its getter's result, null.
 */
package com.smart.common.bean;

/** The app's remote configuration: the web pages it opens (assets/app_config.json, then the server's). */
public class AppConfig {
    /**
     * Null when the configuration has no url object, so callers must check it before reading any
     * address.
     */
    private Url url;

    public Url getUrl() {
        return url;
    }

    /**
     * Static so it can be created without an enclosing AppConfig instance, as a deserializer
     * needs.
     */
    public static class Url {
        private String privacy_police;
        private String office_website;
        private String warranty_extension;
        private String config_device_attentions;
        private String config_network_attentions;
        private String e10_slow_flash;
        private String e25s_slow_flash;
        private String e_slow_flash;
        private String e10_flash;
        private String e25s_fast_flash;
        private String e_flash;
        private String l_slow_flash;
        private String s_slow_flash;
        /**
         * alexa and google_assistant are, like the others, returned exactly as read, with no check
         * on their content.
         */
        private String alexa;
        private String google_assistant;

        public String getPrivacy_police() {
            return privacy_police;
        }

        public String getOffice_website() {
            return office_website;
        }

        public String getWarranty_extension() {
            return warranty_extension;
        }

        public String getConfig_device_attentions() {
            return config_device_attentions;
        }

        public String getConfig_network_attentions() {
            return config_network_attentions;
        }

        public String getE10_slow_flash() {
            return e10_slow_flash;
        }

        public String getE25s_slow_flash() {
            return e25s_slow_flash;
        }

        public String getE_slow_flash() {
            return e_slow_flash;
        }

        public String getE10_flash() {
            return e10_flash;
        }

        public String getE25s_fast_flash() {
            return e25s_fast_flash;
        }

        public String getE_flash() {
            return e_flash;
        }

        public String getL_slow_flash() {
            return l_slow_flash;
        }

        public String getS_slow_flash() {
            return s_slow_flash;
        }

        public String getAlexa() {
            return alexa;
        }

        public String getGoogle_assistant() {
            return google_assistant;
        }
    }
}
