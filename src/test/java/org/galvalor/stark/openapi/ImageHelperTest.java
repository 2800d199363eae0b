/*
 * Serves a blank 8×8 PNG from a loopback HTTP server and loads it into an ImageView through
 * ImageHelper.loadImage. It then checks that the view shows that bitmap and that the load monitor
 * received the same object. The load finishes off the test thread, so the test pumps the main
 * looper until the view holds a BitmapDrawable or about five seconds have passed.
 */
package org.galvalor.stark.openapi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageHelperTest {

    @Test
    public void loadsAnImageFromAServerIntoTheView() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes the blank 8×8 RGB image to PNG bytes in memory; the width 8 is what the final
        // assertion reads back.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which is read back later from
        // server.getAddress(); a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/icon.png", exchange -> {
            // The declared length is the exact PNG size, so the client reads a fixed-length body,
            // and closing the stream ends the exchange.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        server.start();
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // A known size, so the loader need not wait for a layout.
        view.setLayoutParams(new ViewGroup.LayoutParams(8, 8));

        // The caller keeps no reference to its monitor: the load holds it until the result.
        final List<Bitmap> monitored = new CopyOnWriteArrayList<>();
        ImageHelper.loadImage(view, "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png", null, null,
                new ImageCallbacks.LoadMonitor<Bitmap>() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap) {
                        monitored.add(bitmap);
                    }

                    @Override
                    public void onLoadFailed(Exception e, String url) {
                    }
                });
        // If the load held its monitor only weakly, this collection could clear it before the
        // result arrives, and monitored would stay empty.
        System.gc();
        // Glide fetches and decodes on its own threads, then posts the result to the main looper.
        for (int i = 0; i < 200 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            // Each pass sleeps 25 ms for the loader's threads and then runs the tasks posted to
            // the main looper; 200 passes cap the wait at about 5 s.
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        // Stopped before the assertions, so the port is released even when a check below fails.
        server.stop(0);
        assertEquals(8, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        // monitored.get(0) throws if success never reached the monitor; assertSame demands the
        // very bitmap the view shows.
        assertSame(((BitmapDrawable) view.getDrawable()).getBitmap(), monitored.get(0));
    }
}
