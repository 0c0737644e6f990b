package com.config.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The config host's answer: the base URL of each host name, e.g.
 * {"hosts": {"host_healthsolution": "https://content.example/api/"}}.
 */
public class ConfigModel {

    /**
     * Null when the answer has no "hosts" key, and keepConfig rejects such an answer.
     */
    @SerializedName("hosts")
    @Expose
    private Map<String, String> hosts;

    public Map<String, String> getHosts() {
        return hosts;
    }
}
