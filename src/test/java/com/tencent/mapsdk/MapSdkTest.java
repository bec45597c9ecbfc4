/*
 * Exercises two parts of the map SDK code inside Robolectric. The first test builds MarkerOptions
 * whose private gps and visible fields are forced by reflection. It then adds a marker and checks
 * two things: the marker's position equals what CoordinateConverter.fromGps returns, and the map's
 * first child is hidden. The second test serves a gzip-encoded PNG from a local JDK HttpServer and
 * points the hlm.server system property at it. It then runs a TileDownloader synchronously and
 * checks that the tile's bitmap has been decoded. The old property value is restored and the
 * server stopped even if the assertion fails.
 */
package com.tencent.mapsdk;

import static org.junit.Assert.*;

import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mapsdk.core.map.MapContext;
import com.tencent.mapsdk.marker.impl.CoordinateConverter;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.mapsdk.tile.TileDownloader;
import com.tencent.mapsdk.tile.TileKey;
import com.tencent.tencentmap.mapsdk.map.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

/** The project's own pieces of the Tencent map SDK: markers (MarkerImpl) and tile downloads. */
@RunWith(RobolectricTestRunner.class)
public class MapSdkTest {
	@Test
	public void aGpsMarkerStandsAtItsMapPositionAndAHiddenOneIsNotShown() throws Exception {
		MapView map = new MapView(RuntimeEnvironment.getApplication());
		MarkerOptions options = new MarkerOptions().position(new LatLng(22.543096, 114.057865));
		// nothing in the app sets these two yet, so the stand-in has no setters for them
		for (String field : new String[] { "gps", "visible" }) {
			java.lang.reflect.Field f = MarkerOptions.class.getDeclaredField(field);
			f.setAccessible(true);
			// The value is true only for "gps", so the loop turns gps on and visible off.
			f.set(options, field.equals("gps"));
		}
		Marker marker = map.getMap().addMarker(options);
		// fromGps takes longitude then latitude and returns them in that order, which is why index
		// 1 is compared with the latitude.
		double[] gcj = CoordinateConverter.fromGps(114.057865, 22.543096);
		assertEquals(gcj[1], marker.getPosition().getLatitude(), 1e-9);
		assertEquals(gcj[0], marker.getPosition().getLongitude(), 1e-9);
		// The test reads the map's child 0 as the marker's view, which must be GONE because
		// visible was set to false.
		assertEquals(View.GONE, map.getChildAt(0).getVisibility());
	}

	@Test
	public void aTileSentGzippedIsUnzippedAndKept() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream(), gzip = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", png);
		// Closing the GZIP stream writes its trailer. Only after that is the gzip buffer complete
		// enough to send.
		try (GZIPOutputStream out = new GZIPOutputStream(gzip)) { out.write(png.toByteArray()); }
		// Port 0 lets the system pick a free port, and the actual port is read back from
		// getAddress.
		HttpServer tiles = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		tiles.createContext("/tile", exchange -> {
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
			// The declared length is the compressed size, because those are exactly the bytes
			// written to the body.
			exchange.sendResponseHeaders(200, gzip.size());
			exchange.getResponseBody().write(gzip.toByteArray());
			exchange.close();
		});
		tiles.start();
		// An empty result stands for "was not set", so the finally block can clear the property
		// instead of setting it to an empty string.
		String server = System.getProperty("hlm.server", "");
		System.setProperty("hlm.server", "http://127.0.0.1:" + tiles.getAddress().getPort());
		try {
			TileKey tile = new TileKey(1, 2, 3);
			// Calling run directly performs the download on the test thread, so the bitmap is
			// ready when the call returns.
			new TileDownloader(new MapContext(RuntimeEnvironment.getApplication()), tile).run();
			// A width of 4 shows that the body was unzipped and decoded as the 4x4 PNG built
			// above.
			assertEquals(4, tile.getBitmap().getWidth());
		} finally {
			if (server.isEmpty()) System.clearProperty("hlm.server"); else System.setProperty("hlm.server", server);
			tiles.stop(0);
		}
	}
}
