// Stand-in for the app's server: its MQTT broker (moquette, in-process), on which the server publishes the
// app's topics (scores, odds, bet checks, live-room chat) when its records change.
package server;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

final class Broker {
    private final Server server = new Server();

    Broker(int port) throws IOException {
        File dir = Files.createTempDirectory("stub-mqtt").toFile();
        dir.deleteOnExit();
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("data_path", dir.getAbsolutePath());
        p.setProperty("netty.epoll", "false");
        p.setProperty("telemetry_enabled", "false");
        server.startServer(new MemoryConfig(p));
    }

    void publish(String topic, Object payload) {
        String json = payload instanceof String ? (String) payload : Db.GSON.toJson(payload);
        server.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false)
                .qos(MqttQoS.AT_MOST_ONCE)
                .payload(Unpooled.copiedBuffer(json.getBytes(StandardCharsets.UTF_8))).build(), "stub-server");
    }

    void stop() {
        server.stopServer();
    }
}
