/* Part of the backend stand-in (see BackendServer): one route's handler. */
package com.mitalin.backend;

public interface Route {
    /** Returns a Reply envelope (or any object Gson writes), or a Media for bytes. */
    Object handle(Call call) throws Exception;
}
