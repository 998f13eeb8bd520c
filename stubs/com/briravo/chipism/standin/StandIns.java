// Starts, inside this JVM, the stand-ins for everything outside the app: the cloud API (ApiServer, reached
// through the JVM's http and https proxy settings), the MQTT broker (Moquette on 127.0.0.1:1883, which the
// app reaches as mqtt-broker.example through the hosts file) and one Wi-Fi gateway (Gateway, with its RF
// children and the ESP-touch answer). Tests and the app's start command call StandIns.start(); a second
// call returns the running set.
package com.briravo.chipism.standin;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.ThreadFactory;

public final class StandIns {

    /** MAC (and ESP-touch BSSID) of the gateway started by default. */
    public static final String DEFAULT_MAC = "5CCF7F0A1B2C";
    static final String BROKER_URI = "tcp://127.0.0.1:1883";
    static final ThreadFactory DAEMON = r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    };

    private static StandIns running;

    public final Server broker;

    private StandIns(Server broker) {
        this.broker = broker;
    }

    public static synchronized StandIns start() {
        if (running != null) {
            return running;
        }
        try {
            int port = ApiServer.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
            System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(ApiServer.startTls()));

            File data = Files.createTempDirectory("standin-mqtt").toFile();
            data.deleteOnExit();
            Properties p = new Properties();
            p.setProperty("host", "127.0.0.1");
            p.setProperty("port", "1883");
            p.setProperty("allow_anonymous", "true");
            p.setProperty("persistence_enabled", "false");
            p.setProperty("telemetry_enabled", "false");
            p.setProperty("data_path", data.getAbsolutePath());
            Server broker = new Server();
            broker.startServer(new MemoryConfig(p));
            ApiServer.listenLockRecords();

            running = new StandIns(broker);
            Gateway.start(DEFAULT_MAC);
        } catch (Exception e) {
            throw new IllegalStateException("the stand-ins did not start", e);
        }
        return running;
    }

    /**
     * Connects a client to the broker and subscribes it to one topic filter. The broker drops a
     * connection whose SUBSCRIBE comes right on the heels of its CONNACK; then this connects again.
     */
    static MqttClient join(String clientId, String filter, IMqttMessageListener listener) throws MqttException {
        for (int attempt = 1; ; attempt++) {
            MqttClient client = new MqttClient(BROKER_URI, clientId, new MemoryPersistence());
            try {
                client.connect();
                client.subscribe(filter, listener);
                return client;
            } catch (MqttException e) {
                client.close(true);
                if (attempt == 5) {
                    throw e;
                }
            }
        }
    }

    /** The gateway started by default. */
    public Gateway gateway() {
        return Gateway.find(DEFAULT_MAC);
    }
}
