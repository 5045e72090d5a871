/*
 * Base for category pages that can fill two TextViews from today's schedule of a live channel.
 * requestSchedule posts a request for the whole day and handles the reply on the main looper,
 * picking the program whose begin/end window contains the current time. The tags string stored on
 * the time view acts as a token. When that view is rebound to another channel, replies for the old
 * channel no longer match and are ignored.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.nornezo.sdk.https.OkHttpHelper;
import com.nornezo.sdk.models.catalog.ScheduleItem;
import com.nornezo.sdk.models.catalog.ScheduleResponse;
import com.nornezo.sdk.req.RequestParserXml;
import com.nornezo.sdk.req.RequestUrlAndCmd;
import com.nornezo.sdk.utils.ParseUtil;
import com.velbeno.alpha.ningxia.model.CategoryDO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 分类页面基类
 */
public class CategoryBaseFragment extends BaseFragment {

	protected View rootView;

	/**
	 * 切换分类后刷新数据
	 */
	public void reFreshData(CategoryDO categoryDO) {

	}

	/**
	 * 查询直播频道今天的节目单，time显示正在播放的节目，name显示下一个节目
	 */
	public void requestSchedule(final String tags, final TextView time, final TextView name) {
		// Token checked in the reply; a later call with other tags on the same view makes earlier
		// replies stale.
		time.setTag(tags);
		// Fixed-width yyyyMMddHHmmss digits compare as strings in time order, which the window
		// test below relies on; the first 8 digits give the day.
		final String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
		String day = now.substring(0, 8);
		Handler scheduleHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Stale, detached or failed replies leave the views untouched.
				if (getActivity() == null || !tags.equals(time.getTag()) || !isResultSuccess(msg.arg1)) {
					return true;
				}
				try {
					List<ScheduleItem> items = ParseUtil.XmlToBean(msg.obj.toString(), ScheduleResponse.class)
							.getScheduleItems();
					for (int i = 0; i < items.size(); i++) {
						ScheduleItem item = items.get(i);
						// Half-open window begin <= now < end, so at a boundary the program that
						// starts now matches rather than the one that ends now.
						if (item.begin_time.compareTo(now) <= 0 && now.compareTo(item.end_time) < 0) {
							time.setText(showTime(item));
							// The next program goes in name, or an empty string when the current
							// one is the last of the day.
							name.setText(i + 1 < items.size() ? showTime(items.get(i + 1)) : "");
							break;
						}
					}
				} catch (Exception e) {
					// A parse failure blanks both views instead of leaving text from another
					// channel.
					time.setText("");
					name.setText("");
				}
				return true;
			}
		});
		// This call is not stored in requestCalls; the activity and tag checks in the callback
		// guard late replies.
		OkHttpHelper.doPost(getActivity(), scheduleHandler, RequestUrlAndCmd.INTERFACE_URL,
				RequestParserXml.requestChannel(tags, day + "000000", day + "235959"), 0);
	}

	private static String showTime(ScheduleItem item) {
		// Characters 8 to 12 of begin_time are hour and minute, so a begin_time ending in 093000
		// with name News gives "09:30 News".
		return item.begin_time.substring(8, 10) + ":" + item.begin_time.substring(10, 12) + " " + item.name;
	}
}
