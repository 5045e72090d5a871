package com.nornezo.sdk.https;

import android.content.Context;
import android.os.Handler;

import com.nornezo.okhttp.request.RequestCall;
import com.nornezo.sdk.req.ResponseResult;
import com.nornezo.sdk.utils.MyLog;
import com.nornezo.sdk.utils.NetWork;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 发送 POST 请求, 应答送到调用方的 Handler: msg.what 为调用方给的请求码, msg.arg1 为
 * ResponseResult 的值, msg.obj 为应答文本(失败时为错误信息).
 * 所有地址都发往系统属性 nornezo.server 指定的服务器(默认 127.0.0.1:18080), 只保留原地址的路径和参数.
 */
public class OkHttpHelper {
	public static final String SERVER_PROPERTY = "nornezo.server";
	private static final int DEFAULT_TIMEOUT = 15000;
	private static OkHttpHelper instance;
	private final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
			.readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS).build();

	public static synchronized OkHttpHelper getInstance() {
		if (instance == null) {
			instance = new OkHttpHelper();
		}
		return instance;
	}

	public static RequestCall doPost(Context context, Handler handler, String url, String body, int requestCode) {
		return doPost(context, handler, url, body, null, requestCode, DEFAULT_TIMEOUT);
	}

	public static RequestCall doPost(Context context, Handler handler, String url, String body,
			HttpContentType type, int requestCode) {
		return doPost(context, handler, url, body, type, requestCode, DEFAULT_TIMEOUT);
	}

	public static RequestCall doPost(Context context, final Handler handler, String url, String body,
			HttpContentType type, final int requestCode, int timeoutMs) {
		if (type == null) {
			type = body != null && body.startsWith("<") ? HttpContentType.XML : HttpContentType.JSON;
		}
		Request request = new Request.Builder().url(localUrl(url)).tag(context)
				.post(RequestBody.create(MediaType.parse(type.mediaType), body == null ? "" : body)).build();
		OkHttpClient c = getInstance().client;
		if (timeoutMs != DEFAULT_TIMEOUT) {
			c = c.newBuilder().connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
					.readTimeout(timeoutMs, TimeUnit.MILLISECONDS).build();
		}
		Call call = c.newCall(request);
		if (context != null && !NetWork.isNetworkAvailable(context)) {
			handler.obtainMessage(requestCode, ResponseResult.NOTNEWWORK.value(), 0, "").sendToTarget();
			return new RequestCall(call);
		}
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				MyLog.e("request " + requestCode + " failed: " + e);
				answer(call, ResponseResult.FAILURE, String.valueOf(e.getMessage()));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String text = response.body().string();
				answer(call, response.isSuccessful() ? ResponseResult.SUCCESS : ResponseResult.FAILURE, text);
			}

			private void answer(Call call, ResponseResult result, String text) {
				if (!call.isCanceled()) {
					handler.obtainMessage(requestCode, result.value(), 0, text).sendToTarget();
				}
			}
		});
		return new RequestCall(call);
	}

	/**
	 * 取消请求: 一个 RequestCall, 或以某页面(Context)发出的全部请求
	 */
	public void cancelTag(Object tag) {
		if (tag instanceof RequestCall) {
			((RequestCall) tag).cancel();
			return;
		}
		for (Call call : client.dispatcher().queuedCalls()) {
			if (tag == call.request().tag()) {
				call.cancel();
			}
		}
		for (Call call : client.dispatcher().runningCalls()) {
			if (tag == call.request().tag()) {
				call.cancel();
			}
		}
	}

	/**
	 * 把地址指向本机的服务器, 保留路径和参数
	 */
	public static String localUrl(String url) {
		HttpUrl parsed = HttpUrl.get(url);
		String query = parsed.encodedQuery();
		return "http://" + System.getProperty(SERVER_PROPERTY, "127.0.0.1:18080") + parsed.encodedPath()
				+ (query == null ? "" : "?" + query);
	}
}
