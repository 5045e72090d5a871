/*
 * Base class for play-detail panels. It keeps a parent code and three item listeners that
 * subclasses use to report series, content or channel choices. The reFreshData overloads do
 * nothing here and are meant to be overridden by subclasses.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.os.Bundle;

import com.velbeno.alpha.ningxia.ui.components.listener.OnChannelItemListener;
import com.velbeno.alpha.ningxia.ui.components.listener.OnContentItemListener;
import com.velbeno.alpha.ningxia.ui.components.listener.OnSeriseItemListener;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ContentDetail;

/**
 * 播放页面基本的Fragment
 */
public class PlayDetailBaseFragment extends BaseFragment {

	/**
	 * Starts as ""; subclasses set it, for example from their arguments.
	 */
	protected String parent_code = "";
	
	protected OnSeriseItemListener seriselistener;
	
	protected OnContentItemListener contentlistener;
	
	protected OnChannelItemListener channellistener;
	
	/**
	 * Listener for series item choices, stored for subclasses to call.
	 */
	public void setOnSeriseItemListener(OnSeriseItemListener Listener) {
		this.seriselistener = Listener;
	}
	
	public void setOnContentItemListener(OnContentItemListener Listener) {
		this.contentlistener = Listener;
	}
	
	public void setOnChannelItemListener(OnChannelItemListener listener) {
		this.channellistener = listener;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Does nothing by default; subclasses override the overload they need.
	 */
	public void reFreshData(ContentDetail contentDetail, boolean isOrder,String parent_code) {
		
	}

	public void reFreshData(ContentDetail contentDetail, boolean isOrder,int position,String parent_code) {
		
	}

	public void reFreshData(Content content, boolean isOrder,String parent_live_code) {
		
	}

}
