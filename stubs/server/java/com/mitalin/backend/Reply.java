/* Part of the backend stand-in (see BackendServer): the reply envelope {code, message, extraData, data}. */
package com.mitalin.backend;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
    public static final String OK = "0x00";

    private Reply() {
    }

    public static Map<String, Object> ok(Object data) {
        return make(OK, "", data, null);
    }

    public static Map<String, Object> make(String code, String message, Object data, Map<String, ?> extraData) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("extraData", extraData);
        m.put("data", data);
        return m;
    }

    public static Map<String, Object> fail(String code, String message) {
        return make(code, message, null, null);
    }
}
