// Part of the backend stand-in (see Backend): keeps uploaded files and serves them under /Uploads/; a path that was
// never uploaded answers a small solid placeholder PNG.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class Uploads {
	private static final Map<String, byte[]> stored = new ConcurrentHashMap<String, byte[]>();
	private static int counter;

	static final Backend.Route ROUTE = new Backend.Route() {
		@Override
		public Object answer(Request req) throws Exception {
			byte[] b = stored.get(req.path.substring("Uploads/".length()));
			return b != null ? b : placeholder();
		}
	};

	private Uploads() {
	}

	/** Stores an uploaded file and returns its path relative to /Uploads/. */
	public static synchronized String save(String folder, byte[] data) {
		String path = folder + "/" + System.currentTimeMillis() + "_" + (++counter) + ".jpg";
		stored.put(path, data);
		return path;
	}

	private static byte[] placeholder() throws Exception {
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 30; y++) {
			for (int x = 0; x < 40; x++) {
				img.setRGB(x, y, 0x3F7FBF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
