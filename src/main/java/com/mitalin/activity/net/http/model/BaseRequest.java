/*
 * Base for typed JSON web requests: a subclass supplies the URL, an optional body entity and extra
 * parameters, and get, post, postWithContentType, put or delete hands them to one static
 * AsyncHttpClient. Each send registers the listener and sets the status to LOADING. The
 * JsonResponseHandler made in the constructor parses the reply through parseJson and calls one of
 * the setResult methods. Those set SUCCESS or FAILURE and notify every listener registered so far.
 */
package com.mitalin.activity.net.http.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.mitalin.activity.net.http.AsyncHttpClient;
import com.mitalin.activity.net.http.response.BaseResponse;
import com.mitalin.activity.util.ErrorCode;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;

public abstract class BaseRequest<T extends BaseResponse> {
	public static final int DATA_STATUS_INIT = 0;
	public static final int DATA_STATUS_LOADING = 1;
	public static final int DATA_STATUS_SUCCESS = 2;
	public static final int DATA_STATUS_FAILURE = 3;

	/* 初始数据状态 ，加载中，成功，失败 ， */
	protected int mDataStatus = DATA_STATUS_INIT;

	/* 网络异常对象 */
	protected Throwable mHttpException;
	private JsonResponseHandler<T> mJsonResponseHandler;
	/**
	 * Created once in the static block and shared by every request of every subclass, so its
	 * timeout and pending requests are common to all of them.
	 */
	private static AsyncHttpClient mHttpClient;
	private T mResponse;

	@SuppressWarnings("unchecked")
	Class<T> type;

	/* 数据状态监听器列表 */
	private ArrayList<IDataStatusChangedListener<T>> mDataStatusChangedListeners;

	private Context mContext;

	private boolean mSig = false;

	static {
		mHttpClient = new AsyncHttpClient();
	}

	protected String mPayloadType = "text/plain";

	public BaseRequest(Context activity) {
		this.mContext = activity;
		// Each use of this constructor resets the shared timeout to 10 seconds for all requests,
		// undoing an earlier setTimeOut; the two-argument constructor leaves the timeout as it is.
		mHttpClient.setTimeout(10000);
		this.mJsonResponseHandler = new JsonResponseHandler<T>(this);
		mSig = false;
	}

	public BaseRequest(Context activity, boolean sig) {
		this.mContext = activity;
		this.mJsonResponseHandler = new JsonResponseHandler<T>(this);
		mSig = sig;
	}

	public void setTimeOut(int timeout) {
		mHttpClient.setTimeout(timeout);
	}

	@SuppressWarnings("unchecked")
	public void get(IDataStatusChangedListener<T> listener) {
		addOnDataStatusChangedListener(listener);
		mDataStatus = DATA_STATUS_LOADING;
		mHttpClient.get(getUrl(), new ComNetRequestParams(getParams(),
				mSig), mJsonResponseHandler);

	}

	public void post(IDataStatusChangedListener<T> listener) {
		addOnDataStatusChangedListener(listener);
		mDataStatus = DATA_STATUS_LOADING;
		// A non-null entity wins and the getParams map is not sent; only a null entity falls back
		// to sending the parameters.
		HttpEntity entity = getEntity();
		if (entity != null) {
			mPayloadType = entity.getContentType().getValue();
			mHttpClient.post(mContext, getUrl(), entity, mPayloadType,
					mJsonResponseHandler);
		} else {
			mHttpClient.post(getUrl(),
					new ComNetRequestParams(getParams(), mSig),
					mJsonResponseHandler);
		}

	}

	public void postWithContentType(IDataStatusChangedListener<T> listener) {
		addOnDataStatusChangedListener(listener);
		mDataStatus = DATA_STATUS_LOADING;
		HttpEntity entity = getEntity();
		if (entity != null) {
			mPayloadType = entity.getContentType().getValue();
			mHttpClient.post(mContext, getUrl(), entity, mPayloadType,
					mJsonResponseHandler);
		} else {
			// Unlike post, this branch turns the parameters into an entity itself and sends it
			// with mPayloadType as content type.
			mHttpClient.post(mContext, getUrl(), mHttpClient
					.paramsToEntity(new ComNetRequestParams(getParams(), mSig)),
					mPayloadType, mJsonResponseHandler);
		}
	}

	public void put(IDataStatusChangedListener<T> listener) {
		addOnDataStatusChangedListener(listener);
		mDataStatus = DATA_STATUS_LOADING;
		HttpEntity entity = getEntity();
		if (entity != null) {
			mPayloadType = entity.getContentType().getValue();
			mHttpClient.put(mContext, getUrl(), entity, mPayloadType,
					mJsonResponseHandler);
		} else {
			mHttpClient.put(getUrl(),
					new ComNetRequestParams(getParams(), mSig),
					mJsonResponseHandler);
		}
	}

	public void delete(IDataStatusChangedListener<T> listener) {
		addOnDataStatusChangedListener(listener);
		mDataStatus = DATA_STATUS_LOADING;
		mHttpClient.delete(mContext, getUrl(), mJsonResponseHandler);
	}

	public void cancel(boolean mayInterruptIfRunning) {
		mHttpClient.cancelRequests(mContext, mayInterruptIfRunning);
	}

	protected abstract String getUrl();

	protected abstract HttpEntity getEntity();

	/**
	 * Builds a fresh map on each call holding only OSVersion, e.g. "Android:4.4" on a device
	 * reporting release 4.4; subclasses call this and add their own keys.
	 */
	protected Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("OSVersion", "Android:" + Build.VERSION.RELEASE);
		return map;
	}

	public String parseResponse(String response) {
		return response;
	}

	/**
	 * 将json字符串解析成对应的对象
	 */
	@SuppressWarnings("unchecked")
	protected T parseJson(String str) {
		// Reads T from the runtime class's direct superclass, so the concrete class must extend
		// BaseRequest<SomeResponse> directly, as each subclass here does; otherwise this cast or
		// the lookup fails.
		ParameterizedType pt = (ParameterizedType) this.getClass()
				.getGenericSuperclass();

		return new Gson().fromJson(str, pt.getActualTypeArguments()[0]);
	}

	public int getDataStatus() {
		return mDataStatus;
	}

	public T getResponse() {
		return mResponse;
	}

	public String getErrorNo() {
		// Gives "-1" until a response has been parsed; the failure path never clears mResponse, so
		// after a network failure this still reports the earlier response's code.
		return mResponse == null ? "-1" : mResponse.code;
	}

	public String getErrorMsg() {
		return null;
	}

	void setResult(T t) {
		mResponse = t;
		// Success needs a parsed response whose code equals ErrorCode.OK; a null response or any
		// other code is FAILURE even though the HTTP exchange itself worked.
		if (mResponse != null && TextUtils.equals(ErrorCode.OK, mResponse.code)) {
			mDataStatus = DATA_STATUS_SUCCESS;
		} else {
			mDataStatus = DATA_STATUS_FAILURE;
		}
		// Cleared before notifying so that listeners do not see an exception left from an earlier
		// failure.
		mHttpException = null;
		notifyDataStatusChanged();
	}

	void setResult(Throwable error, String content) {
		mDataStatus = DATA_STATUS_FAILURE;
		mHttpException = error;
		notifyDataStatusChanged();
	}

	private void notifyDataStatusChanged() {//把数据传回activity中消息的内容是response
		if (mDataStatusChangedListeners == null || mDataStatusChangedListeners.size() == 0) {
			return;
		}
		IDataStatusChangedListener<T> listener = null;
		Iterator<IDataStatusChangedListener<T>> iterator = mDataStatusChangedListeners
				.iterator();
		while (iterator.hasNext()) {
			listener = iterator.next();
			if (listener != null) {
				listener.onDataStatusChanged(this, getResponse(), mDataStatus,
						mHttpException);
			}

		}
	}

	public void addOnDataStatusChangedListener(
			IDataStatusChangedListener<T> listener) {
		// The list is created lazily, and null or already registered listeners are skipped.
		// Listeners stay registered after a result, so one passed to an earlier send is also
		// notified of later results until it is removed.
		if (mDataStatusChangedListeners == null) {
			mDataStatusChangedListeners = new ArrayList<IDataStatusChangedListener<T>>();
		}
		if (listener != null) {
			if (!mDataStatusChangedListeners.contains(listener)) {
				mDataStatusChangedListeners.add(listener);
			}
		}
	}

	public void removeOnDataStatusChangedListener(
			IDataStatusChangedListener<T> listener) {
		if (listener != null && mDataStatusChangedListeners != null) {
			if (mDataStatusChangedListeners.contains(listener)) {
				mDataStatusChangedListeners.remove(listener);
			}
		}
	}
}
