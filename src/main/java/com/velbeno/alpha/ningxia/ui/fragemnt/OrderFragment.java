/*
 * Lists the user's current subscriptions and lets each one be ordered or cancelled.
 * onActivityCreated requests the subscriptions for Constants.phone (tag 6001); the reply is stored
 * in the shared Constants.subInfos and turned into one OrderProductView row per entry. A row click
 * goes through doOrder to a price check (tag 6000); when it succeeds an OrderEvent is posted, and
 * after 2000 ms the REQUESTSUBSCRIPTION message fetches the subscriptions again so the rows
 * refresh. operationType carries the chosen action from the click to the reply.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.eventbus.LoginSuccessEvent;
import com.velbeno.alpha.ningxia.eventbus.OrderEvent;
import com.velbeno.alpha.ningxia.sys.Constants;
import com.velbeno.alpha.ningxia.ui.components.OrderProductView;
import com.velbeno.alpha.ningxia.ui.components.listener.OnOrderListener;
import com.velbeno.alpha.ningxia.utils.ShowMessage;
import com.velbeno.alpha.ningxia.utils.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.okhttp.request.RequestCall;
import com.nornezo.sdk.models.product.CheckPriceResponse;
import com.nornezo.sdk.models.product.ProductInfo;
import com.nornezo.sdk.models.product.SubInfo;
import com.nornezo.sdk.models.product.SubscriptionResponse;
import com.nornezo.sdk.req.ResponseResult;
import com.nornezo.sdk.utils.OrderUtil;
import com.nornezo.sdk.utils.ParseUtil;

import de.greenrobot.event.EventBus;

/**
 * 产品订购页面
 */
public class OrderFragment extends BaseFragment {
	@ViewInject(R.id.product_layout)
	private LinearLayout product_layout;
	
	
	/**
	 * 1 for order, 2 for cancel, set in doOrder; it chooses the failure text and is sent in the
	 * OrderEvent. It stays 0 until the first click.
	 */
	private int operationType = 0;
	private String productId = null;
	private String productName = null;
	
	/**
	 * Message code for the delayed re-fetch; it differs from the request tags 6000, 6001 and 6002.
	 */
	private static final int REQUESTSUBSCRIPTION = 100;
	
	/**
	 * After each non-empty load, receives the first subscription.
	 */
	private OnOrderAttachListener mListener;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, null);
		ViewUtils.inject(this, view);
		return view;
	}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	requestSubscription(Constants.phone);
    }

	@Override
	public boolean handleMessage(Message msg) {
		if (super.handleMessage(msg)) {
			switch (msg.what) {
			// Sent 2000 ms after a successful price check; it only starts a new subscription
			// request.
			case REQUESTSUBSCRIPTION:
				requestSubscription(Constants.phone);
				break;
			case 6000:
				// Hidden first so that every outcome closes the dialog; a success reopens it, and
				// the 6001 reply then closes it.
				hideLoadDialog();
				switch (ResponseResult.valueOf(msg.arg1)) {
				case SUCCESS:
					try {
						String result = msg.obj.toString();
						CheckPriceResponse response = ParseUtil.JsonToBean(result,CheckPriceResponse.class);
						// The server must report success. Otherwise, or if parsing throws, the
						// user sees a failure toast matching operationType, and nothing is shown
						// for type 0.
						if (response.isSuccess()) {
							EventBus.getDefault().post(new OrderEvent(operationType));
							handler.sendEmptyMessageDelayed(REQUESTSUBSCRIPTION, 2000);
							showLoadDialog();
						} else {
							
							if (operationType==1) {
								ShowMessage.TostMsg("订购失败");
							} else if (operationType==2) {
								ShowMessage.TostMsg("退定失败");
							}
						}
					} catch (Exception e) {
						if (operationType==1) {
							ShowMessage.TostMsg("订购失败");
						} else if (operationType==2) {
							ShowMessage.TostMsg("退定失败");
						}
					}

					break;
				case FAILURE:
					ShowMessage.TostMsg("订购批价失败");

					break;
				case NOTNEWWORK:
					ShowMessage.TostMsg("网络访问失败");

					break;
				default:
					break;
				}
				break;
			// Only a successful reply changes the list; failure or no network just closes the
			// dialog and keeps the current rows.
			case 6001:
				hideLoadDialog();
				switch (ResponseResult.valueOf(msg.arg1)) {
				case SUCCESS:
					try {
						String result = msg.obj.toString();
						SubscriptionResponse response = ParseUtil.JsonToBean(result,SubscriptionResponse.class);
						// Replaces the shared list that PlayDetailConsumeFragment also reads for
						// its order tip.
						Constants.subInfos = response.getSubInfoList();
						initOrderProductView();
					}catch (Exception e) {
						// On a parse error the rows are rebuilt from whatever Constants.subInfos
						// held before.
						initOrderProductView();
					}

					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
		return false;
	}
	
	private void initOrderProductView(){
		// When the list is empty, the rows are cleared and the listener is not called.
		if(!Constants.subInfos.isEmpty()){
			// The rows are rebuilt before the listener is told about the first subscription.
			addSubInfo();
			if(mListener!=null){
				if (!Constants.subInfos.isEmpty()) {
					mListener.onAttach(Constants.subInfos.get(0));
				}
			}
		} else {
			product_layout.removeAllViews();
		}
	}

	/**
	 * Clears the layout and adds one row per subscription; each row's click goes to doOrder with
	 * the row's object.
	 */
	private void addSubInfo() {
		product_layout.removeAllViews();
		for(SubInfo subInfo:Constants.subInfos){
			OrderProductView view = new OrderProductView(getActivity(), subInfo);
			view.setOnOrderListener(new OnOrderListener() {
				@Override
				public void onClick(boolean isOrder,Object obj) {
					doOrder(isOrder,obj);
				}
			});
			product_layout.addView(view);
		}
	}
	
	/**
	 * Same as addSubInfo, but the rows come from Constants.productInfos.
	 */
	private void addProductInfo(){
		product_layout.removeAllViews();
		for(ProductInfo productInfo:Constants.productInfos){
			OrderProductView view = new OrderProductView(getActivity(), productInfo);
			view.setOnOrderListener(new OnOrderListener() {
				@Override
				public void onClick(boolean isOrder,Object obj) {
					doOrder(isOrder,obj);
				}
			});
			product_layout.addView(view);
		}
	}
	
	/**
	 * The dialog is shown before the request and is hidden when the 6000 reply arrives.
	 */
	private void doOrder(boolean isOrder, Object object){
		showLoadDialog();
		if(isOrder){
			operationType = 1;
		}else{
			operationType = 2;
		}
		
		// Only ProductInfo and SubInfo supply id and name; any other object keeps the values from
		// the previous click.
		if (object instanceof ProductInfo) {
			productName = ((ProductInfo) object).productName;
			productId = ((ProductInfo) object).productId;
		}
		
		if (object instanceof SubInfo) {
			productName = ((SubInfo) object).productName;
			productId = ((SubInfo) object).productId;
		}
		
		//订购：用户订购产品接口
		requestCheckPrice(operationType, productId, productName);
	}
	
	/**
	 * 请求已订购信息
	 * 
	 * @param term
	 */
	private void requestSubscription(String term) {
		// A fresh streaming number from Tools tags each request; the reply comes back under 6001.
		String streamingNo = Tools.getSubscriptionNo();
		RequestCall call = OrderUtil.GetSubscription(getActivity(), handler,
				streamingNo, term, Constants.ProvinceCode, "",6001);
		addRequestCall(6001, call);

	}
	
	/**
	 * 获取产品列表
	 */
	@SuppressWarnings("unused")
	private void requestProductList(){
		// Sends the phone and province with tag 6002.
		String streamingNo = Tools.getProductNo();
		RequestCall call = OrderUtil.GetProductList(getActivity(), handler,
				streamingNo, Constants.phone, Constants.ProvinceCode, "",6002);
		addRequestCall(6002, call);
	}
	
	/**
	 * 批价
	 * 
	 * @param operationType
	 * @param productId
	 * @param productName
	 */
	private void requestCheckPrice(int operationType, String productId, String productName) {
		// The phone, site and product fields are filled in and the remaining fields are sent as
		// empty strings; the reply comes back under 6000.
		String streamingNo = Tools.getSequenceNumber();
		RequestCall call = OrderUtil.CheckPrice(getActivity(), handler,
				streamingNo, Constants.phone, Constants.SiteCode,Constants.SiteName,operationType, productId, productName, "", "", "", 
				"", "", "", "", "", "", "", "",6000);
		addRequestCall(6000, call);
	}
	
	/**
	 * The argument bundle is empty; nothing is read back from it.
	 */
	public static OrderFragment newInstance() {
		OrderFragment fragment = new OrderFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
	
	
	public interface OnOrderAttachListener {
        public void onAttach(Object object);
    }
	
	public void setOrderAttachListener(OnOrderAttachListener l) {
        mListener = l;
    }
	
	
	/**
	 * EventBus calls a method with this name on the main thread; it redraws from the current
	 * Constants.subInfos without a new request.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(LoginSuccessEvent event) {
		initOrderProductView();
	}
}
