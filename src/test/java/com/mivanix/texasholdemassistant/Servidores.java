package com.mivanix.texasholdemassistant;

import com.sun.net.httpserver.HttpServer;

import server.HoldemServer;

/**
 * Starts the servers' stand-in once and points the app's server hosts at it through the JVM's
 * proxy setting, so that BASE_URL stays as written.
 */
class Servidores {
    private static HttpServer servidor;

    static synchronized void arranca() throws Exception {
        if (servidor == null) {
            servidor = HoldemServer.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(servidor.getAddress().getPort()));
        }
    }
}
