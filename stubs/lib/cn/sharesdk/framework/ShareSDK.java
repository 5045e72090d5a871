// Stand-in for ShareSDK (cn.sharesdk.framework), which no registry serves: keeps, in memory, what
// each Platform.share(...) was given, readable through getShared().
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ShareSDK {

	/** One share: the platform's name and what was shared. */
	public static final class Shared {
		public final String platform;
		public final String title;
		public final String text;
		public final String url;
		public final String imageUrl;

		Shared(String platform, String title, String text, String url, String imageUrl) {
			this.platform = platform;
			this.title = title;
			this.text = text;
			this.url = url;
			this.imageUrl = imageUrl;
		}
	}

	private static final List<Shared> SHARED = new ArrayList<Shared>();

	public static void initSDK(Context context) {
	}

	/** Every share so far, oldest first. */
	public static synchronized List<Shared> getShared() {
		return new ArrayList<Shared>(SHARED);
	}

	static synchronized void record(Shared shared) {
		SHARED.add(shared);
	}
}
