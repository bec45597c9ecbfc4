/*
 * Decodes a whole GIF up front into full-size ARGB frames, then draws the frame that matches a
 * time in milliseconds. decodeStream reads the stream into memory, and read walks the blocks.
 * Graphic control extensions set the delay, transparency and disposal for the next image. Each
 * image is LZW-decoded, drawn onto a running canvas, saved as a Bitmap, then disposed. setTime
 * sets the position, and draw walks the delays to find the frame for it.
 */
package Fast.Gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * GIF解码（纯Java，LZW），用法同 android.graphics.Movie：decodeStream、setTime、draw
 *
 */
public class GifDecoder {
	private int width;
	private int height;
	private ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
	private ArrayList<Integer> delays = new ArrayList<Integer>();
	private int time = 0;

	/**
	 * 解码，失败返回null
	 */
	public static GifDecoder decodeStream(InputStream is) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			is.close();
			GifDecoder gif = new GifDecoder();
			gif.read(out.toByteArray());
			// A stream that yields no frames, including non-GIF data, returns null, so a returned
			// decoder has at least one frame and one delay for draw.
			return gif.frames.isEmpty() ? null : gif;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public int width() {
		return width;
	}

	public int height() {
		return height;
	}

	/** 一遍的时长（毫秒） */
	public int duration() {
		int duration = 0;
		for (int delay : delays) {
			// Delays are in milliseconds, and read replaces a delay of 0 with 100.
			duration += delay;
		}
		return duration;
	}

	public void setTime(int time) {
		this.time = time;
	}

	/** 画出 setTime 所在的那一帧 */
	public void draw(Canvas canvas, float x, float y) {
		int index = 0;
		int end = delays.get(0);
		// Running delay totals mark where frames end. With delays 100, 200, 100 and time 250, the
		// loop moves past 100 and stops at 300, giving frame 1. Times beyond the total stay on the
		// last frame, so callers wrap the time themselves.
		while (time >= end && index < frames.size() - 1) {
			index++;
			end += delays.get(index);
		}
		canvas.drawBitmap(frames.get(index), x, y, null);
	}

	private void read(byte[] data) {
		// Requires the "GIF" signature and the 13 bytes of header and screen descriptor; otherwise
		// no frames are produced.
		if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
			return;
		}
		// The canvas uses the logical screen size, stored as little-endian 16-bit values.
		width = u16(data, 6);
		height = u16(data, 8);
		int pos = 13;
		int[] globalColors = null;
		if ((data[10] & 0x80) != 0) {
			// Bit 7 of the packed byte flags a global color table of 2^(n+1) entries, where n is
			// the low 3 bits: n=7 gives 256 colors and 768 bytes.
			globalColors = colors(data, pos, 2 << (data[10] & 7));
			pos += 3 * (2 << (data[10] & 7));
		}
		int[] canvas = new int[width * height];
		// Defaults for the next image; a graphic control extension overrides them, and they are
		// reset after each image.
		int delay = 100;
		int transparent = -1;
		int dispose = 0;
		// 0x3B is the GIF trailer, 0x21 starts an extension and 0x2C an image descriptor; any
		// other byte stops decoding and keeps the frames read so far.
		while (pos < data.length && data[pos] != 0x3B) {
			int block = data[pos++] & 0xff;
			if (block == 0x21) {
				int label = data[pos++] & 0xff;
				if (label == 0xF9) {
					// pos points at the block size byte. The next byte holds the disposal in bits
					// 2 to 4 and the transparency flag in bit 0. It is followed by the delay in
					// hundredths of a second (times 10 for ms) and the transparent index.
					dispose = (data[pos + 1] >> 2) & 7;
					delay = u16(data, pos + 2) * 10;
					transparent = (data[pos + 1] & 1) != 0 ? data[pos + 4] & 0xff : -1;
				}
				// Skips all sub-blocks of any extension, including the graphic control block just
				// read.
				pos = skipBlocks(data, pos);
			} else if (block == 0x2C) {
				int x = u16(data, pos);
				int y = u16(data, pos + 2);
				int w = u16(data, pos + 4);
				int h = u16(data, pos + 6);
				int flags = data[pos + 8];
				pos += 9;
				int[] table = globalColors;
				if ((flags & 0x80) != 0) {
					table = colors(data, pos, 2 << (flags & 7));
					pos += 3 * (2 << (flags & 7));
				}
				// Image data is a run of length-prefixed sub-blocks that ends with a zero byte;
				// they are joined into one buffer before LZW decoding.
				int minCodeSize = data[pos++];
				ByteArrayOutputStream lzw = new ByteArrayOutputStream();
				while (data[pos] != 0) {
					lzw.write(data, pos + 1, data[pos] & 0xff);
					pos += 1 + (data[pos] & 0xff);
				}
				pos++;
				int[] pixels = lzw(lzw.toByteArray(), minCodeSize, w * h);
				// Snapshot taken before drawing, restored when the disposal is 3.
				int[] before = canvas.clone();
				for (int i = 0; i < w * h; i++) {
					// Flag bit 6 marks interlaced data, whose rows are remapped by interlacedRow.
					int row = (flags & 0x40) != 0 ? interlacedRow(i / w, h) : i / w;
					int cx = x + i % w;
					int cy = y + row;
					// Transparent pixels, indices outside the table and points off the screen
					// leave the canvas unchanged, so the previous frame shows through.
					if (pixels[i] != transparent && table != null && pixels[i] < table.length && cx < width && cy < height) {
						canvas[cy * width + cx] = table[pixels[i]];
					}
				}
				// Each frame is a full-screen copy of the composited canvas.
				frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
				delays.add(delay > 0 ? delay : 100);
				// Disposal 2 clears this image's rectangle to transparent 0, 3 restores the canvas
				// from before this image, and other values keep the canvas.
				if (dispose == 2) {
					for (int row = y; row < Math.min(y + h, height); row++) {
						for (int col = x; col < Math.min(x + w, width); col++) {
							canvas[row * width + col] = 0;
						}
					}
				} else if (dispose == 3) {
					canvas = before;
				}
				delay = 100;
				transparent = -1;
				dispose = 0;
			} else {
				break;
			}
		}
	}

	private static int u16(byte[] data, int pos) {
		// Little-endian: bytes 0x40, 0x01 give 320.
		return (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8;
	}

	private static int[] colors(byte[] data, int pos, int count) {
		int[] table = new int[count];
		for (int i = 0; i < count; i++) {
			// Each RGB triple gets full alpha: bytes FF, 00, 00 give 0xFFFF0000.
			table[i] = 0xff000000 | (data[pos + 3 * i] & 0xff) << 16 | (data[pos + 3 * i + 1] & 0xff) << 8 | (data[pos + 3 * i + 2] & 0xff);
		}
		return table;
	}

	private static int skipBlocks(byte[] data, int pos) {
		while (pos < data.length && data[pos] != 0) {
			pos += 1 + (data[pos] & 0xff);
		}
		// Returns the index just past the zero-length terminator.
		return pos + 1;
	}

	// 隔行扫描：第 n 个数据行在图中的行号（0,8,16…; 4,12…; 2,6…; 1,3…）
	private static int interlacedRow(int n, int h) {
		int[] starts = { 0, 4, 2, 1 };
		int[] steps = { 8, 8, 4, 2 };
		for (int pass = 0; pass < 4; pass++) {
			// Number of rows in this pass, rounded up. For h=10 the passes hold 2, 1, 2 and 5
			// rows, so n=3 falls in the third pass and maps to row 2.
			int rows = (h - starts[pass] + steps[pass] - 1) / steps[pass];
			if (n < rows) {
				return starts[pass] + n * steps[pass];
			}
			n -= rows;
		}
		return 0;
	}

	private static int[] lzw(byte[] data, int minCodeSize, int count) {
		int[] out = new int[count];
		// Codes below clear are literal color indices; clear resets the table, clear+1 ends the
		// data, and new entries start at clear+2.
		int clear = 1 << minCodeSize;
		int codeSize = minCodeSize + 1;
		int next = clear + 2;
		int old = -1;
		int first = 0;
		int n = 0;
		int[] prefix = new int[4096];
		int[] suffix = new int[4096];
		int[] stack = new int[4097];
		for (int i = 0; i < clear; i++) {
			suffix[i] = i;
		}
		int bits = 0;
		int datum = 0;
		int pos = 0;
		while (n < count) {
			// Codes are packed least-significant bit first, and bytes are added to datum until it
			// holds codeSize bits. If the data runs out, the pixels decoded so far are returned
			// and the rest stay 0.
			while (bits < codeSize) {
				if (pos >= data.length) {
					return out;
				}
				datum |= (data[pos++] & 0xff) << bits;
				bits += 8;
			}
			int code = datum & ((1 << codeSize) - 1);
			datum >>= codeSize;
			bits -= codeSize;
			if (code == clear) {
				codeSize = minCodeSize + 1;
				next = clear + 2;
				old = -1;
				continue;
			}
			if (code == clear + 1) {
				break;
			}
			if (old == -1) {
				// The first code after a reset is a literal and adds no table entry.
				out[n++] = suffix[code];
				old = code;
				first = suffix[code];
				continue;
			}
			int in = code;
			int top = 0;
			// A code not yet in the table decodes as old's string followed by its own first index.
			if (code >= next) {
				stack[top++] = first;
				code = old;
			}
			// Follows prefix links back to a literal and pushes suffixes, so the string is
			// reversed on the stack.
			while (code >= clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code];
			stack[top++] = first;
			// The table is capped at 4096 entries, and the code width grows when next reaches
			// 2^codeSize, up to 12 bits. With minCodeSize 2, codes start at 3 bits and become 4
			// bits once next reaches 8.
			if (next < 4096) {
				prefix[next] = old;
				suffix[next] = first;
				next++;
				if (next == (1 << codeSize) && codeSize < 12) {
					codeSize++;
				}
			}
			old = in;
			// Pops the stack into out and stops at count, so extra decoded pixels are dropped.
			while (top > 0 && n < count) {
				out[n++] = stack[--top];
			}
		}
		return out;
	}
}
