/*
 * Collects request parameters in two ordered lists, one for text values and one for files, which
 * ConnectBase reads to build a POST body and a cache key. Whether the files list is empty decides
 * between a URL-encoded form and a multipart upload.
 */
package Fast.Http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HttpParams {
	
	public static class HttpParam
	{
		public int Type;
		public String Key = "";
		public Object Value = "";
		
		public HttpParam(int Type, String Key, Object Value)
		{
			this.Type = Type;
			this.Key = Key;
			this.Value = Value;
		}

		@Override
		public String toString() {
			return Key + "=" + Value;
		}
	}
	
	public static final int R_FILE = 1;
	public static final int R_STING = 2;
	private List<HttpParam> files = new ArrayList<HttpParam>();
	private List<HttpParam> texts = new ArrayList<HttpParam>();
	
	public HttpParams() {
		texts=new ArrayList<HttpParam>();
		files=new ArrayList<HttpParam>();
	}
	
	public void put(String Key, String Value) {
        texts.add(new HttpParam(R_STING, Key, Value));
    }
	
	/**
	 * Overloads resolve by static type, so a File passed as Object lands in the text list, not the
	 * file list.
	 */
	public void put(String Key, Object Value) {
        texts.add(new HttpParam(R_STING, Key, Value));
    }

	public void put(String Key, File Value) {
		// Files that do not exist are dropped silently; a null Value would fail here.
		if(Value.exists()) {
			files.add(new HttpParam(R_FILE, Key, Value));
		}
    }
	
	/**
	 * Returns the live list, so callers that modify it change these parameters.
	 */
	public List<HttpParam> toFiles() {
        return files;
    }
	
	public List<HttpParam> toTexts() {
        return texts;
    }
}
