package com.ti.util;

import static org.junit.Assert.assertEquals;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class OpenFileSocketListenerTest {
    @Test
    public void secondStartHandsItsFileToTheListeners() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        BlockingQueue<String> opened = new LinkedBlockingQueue<String>();
        OpenFileSocketListener server = new OpenFileSocketListener(port);
        server.addListener(opened::add);
        server.start();
        try {
            Socket client = null;
            for (int i = 0; client == null && i < 50; i++) {
                try {
                    client = new Socket("localhost", port);
                } catch (java.net.ConnectException e) {
                    Thread.sleep(100);
                }
            }
            try (Writer w = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8)) {
                w.write("/tmp/Übung 1.84script\n");
            }
            assertEquals("/tmp/Übung 1.84script", opened.poll(5, TimeUnit.SECONDS));
        } finally {
            server.setKeepListening(false);
        }
    }
}
