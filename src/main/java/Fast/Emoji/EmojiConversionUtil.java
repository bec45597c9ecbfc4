/*
 * Turns bracketed names in text into emoji images. getFileText reads the emoji asset once, maps
 * each name to a drawable found by its file name, and splits the list into pages of pageSize
 * entries plus a delete key. getExpressionString then replaces each known [name] in a string with
 * a 50x50 ImageSpan, and addFace does the same for a single name. getFileText must run first, or
 * the map and the pages stay empty.
 */
package Fast.Emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.beltadex.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换：assets/emoji 每行 "emoji_1.png,[微笑]"
 *
 */
public class EmojiConversionUtil {
	private static EmojiConversionUtil mEmojiConversionUtil;
	private int pageSize = 20;// 每页表情数（另加一个删除键）
	private boolean isLoaded = false;
	private HashMap<String, Integer> emojiMap = new HashMap<String, Integer>();// [名称] → 图片
	private List<Emoji> emojis = new ArrayList<Emoji>();
	public List<List<Emoji>> emojiLists = new ArrayList<List<Emoji>>();// 分页后的表情

	private EmojiConversionUtil() {
	}

	public static EmojiConversionUtil getInstace() {
		if (mEmojiConversionUtil == null) {
			mEmojiConversionUtil = new EmojiConversionUtil();
		}
		return mEmojiConversionUtil;
	}

	/**
	 * 文字中的 [名称] 换成表情图片
	 */
	public SpannableString getExpressionString(Context context, String str) {
		SpannableString spannableString = new SpannableString(str);
		// Matches each bracketed run that contains no "]", for example both "[a]" and "[b]" in
		// "x[a]y[b]"; names not in the map stay as plain text.
		Matcher matcher = Pattern.compile("\\[[^\\]]+\\]").matcher(str);
		while (matcher.find()) {
			Integer resId = emojiMap.get(matcher.group());
			if (resId != null) {
				spannableString.setSpan(getImageSpan(context, resId), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}

	/**
	 * 一个表情的文字（带图片）
	 */
	public SpannableString addFace(Context context, int resId, String character) {
		SpannableString spannable = new SpannableString(character);
		spannable.setSpan(getImageSpan(context, resId), 0, character.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	private ImageSpan getImageSpan(Context context, int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		// Each span decodes and scales its own bitmap, fixed at 50x50 pixels whatever the text
		// size.
		bitmap = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
		return new ImageSpan(context, bitmap);
	}

	/**
	 * 读取表情配置文件（只读一次，没有文件就没有表情）
	 */
	public void getFileText(Context context) {
		if (isLoaded) return;
		// Set before reading, so a missing or failing file is not read again.
		isLoaded = true;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("emoji"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] text = line.split(",");
				// Lines without a comma are skipped; anything after the second field is ignored.
				if (text.length < 2) continue;
				// The extension is cut off, so "emoji_1.png" looks up drawable "emoji_1"; names
				// with no such resource are dropped. A file name with no dot throws, which the
				// catch below handles by ending the read.
				String fileName = text[0].substring(0, text[0].lastIndexOf("."));
				int resId = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
				if (resId != 0) {
					emojiMap.put(text[1], resId);
					emojis.add(new Emoji(resId, text[1]));
				}
			}
			reader.close();
		} catch (Exception e) {
		}
		// Rounds up: 45 emojis at 20 per page gives 3 pages.
		int pageCount = (emojis.size() + pageSize - 1) / pageSize;
		for (int i = 0; i < pageCount; i++) {
			emojiLists.add(getData(i));
		}
	}

	// 一页表情，末尾是删除键
	private List<Emoji> getData(int page) {
		int startIndex = page * pageSize;
		int endIndex = Math.min(startIndex + pageSize, emojis.size());
		List<Emoji> list = new ArrayList<Emoji>(emojis.subList(startIndex, endIndex));
		// Short pages are padded with blank entries (id 0): with 45 emojis the last page holds 5
		// real ones and 15 blanks, then the delete key, so every page has 21 entries.
		while (list.size() < pageSize) {
			list.add(new Emoji(0, ""));
		}
		list.add(new Emoji(R.drawable.face_del_icon, ""));
		return list;
	}

	public static class Emoji {
		public int id;// 图片
		public String character;// [名称]

		public Emoji(int id, String character) {
			this.id = id;
			this.character = character;
		}
	}
}
