/*
 * Checks that a push data message with title, message and image fields becomes a notification
 * carrying the downloaded picture. Each test starts a local HTTP server on a free port, and
 * receive builds the image URL from that port. When the picture cannot be downloaded, no
 * notification is posted.
 */
package com.wellelin.al8aleez.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private HttpServer server;

    /** Serves a 7 x 5 PNG at /picture.png on this machine; any other path is not found. */
    @Before
    public void servePicture() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system choose a free port, read back in receive; a backlog of 0 takes
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/picture.png", exchange -> {
            // The declared length equals the PNG's size, so the client reads the whole image
            // before the body is closed.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream body = exchange.getResponseBody()) {
                png.writeTo(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // stop(0) returns without waiting for exchanges in progress and frees the port for the
        // next test.
        server.stop(0);
    }

    /** Hands a data message to the service as FCM does, and returns what it posted. */
    private ShadowNotificationManager receive(String path) {
        Bundle data = new Bundle();
        data.putString("title", "درس جديد");
        data.putString("message", "استمع الآن");
        data.putString("image", "http://127.0.0.1:" + server.getAddress().getPort() + path);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The message is built from a plain Bundle of data fields, as FCM delivers a data message.
        service.onMessageReceived(new RemoteMessage(data));
        return shadowOf(service.getSystemService(NotificationManager.class));
    }

    @Test
    public void aPushMessageShowsItsTitleAndPicture() {
        Notification notification = receive("/picture.png").getNotification(0);
        assertEquals("com.jane.doe.unlimited_uhd_wallpaper.Jane", notification.getChannelId());
        assertEquals("درس جديد", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        // A 7 x 5 bitmap can only have come from the served image, so these sizes prove the
        // download reached the notification.
        assertEquals(7, picture.getWidth());
        assertEquals(5, picture.getHeight());
    }

    @Test
    public void aMessageWhosePictureCannotBeDownloadedShowsNothing() {
        // Only /picture.png has a handler, so the server answers this path with 404.
        assertTrue(receive("/missing.png").getAllNotifications().isEmpty());
    }
}
