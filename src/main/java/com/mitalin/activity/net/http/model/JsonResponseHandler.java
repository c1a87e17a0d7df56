/*
 * Turns raw HTTP replies into typed results for one BaseRequest. A reply other than 204 is parsed
 * with the request's parseJson and queued as a success message. A parse error, a 204 reply or a
 * transport failure is queued as a failure message holding the exception and body text.
 * handleMessage then unpacks the message and calls the matching setResult on the request.
 */
package com.mitalin.activity.net.http.model;

import android.os.Message;

import com.mitalin.activity.net.http.AsyncHttpResponseHandler;
import com.mitalin.activity.net.http.response.BaseResponse;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class JsonResponseHandler<T extends BaseResponse> extends AsyncHttpResponseHandler
{
	private static final int SUCCESS_JSON_MESSAGE = 888;
	private static final int FAILURE_JSON_MESSAGE = 8888;
	private BaseRequest<T> mRequest;

	public JsonResponseHandler(BaseRequest<T> request)
	{
		mRequest = request;
	}

	@Override
	protected void sendSuccessMessage(int statusCode, Header[] headers, String responseString)
	{
		if (statusCode != HttpStatus.SC_NO_CONTENT)
		{
			try
			{
				T response = mRequest.parseJson(responseString);
				sendMessage(obtainMessage(SUCCESS_JSON_MESSAGE, response));
			}
			catch (Exception ex)
			{
				sendFailureMessage(ex, responseString);
			}
		}
		else
		{
			// A 204 reply becomes a failure with a null exception, so listeners see FAILURE with
			// no Throwable.
			sendMessage(obtainMessage(FAILURE_JSON_MESSAGE, new Object[] { null, responseString }));
		}
	}

	@Override
	protected void sendFailureMessage(Throwable e, byte[] responseBody)
	{
		sendMessage(obtainMessage(FAILURE_JSON_MESSAGE, new Object[] { e, responseBody != null ? new String(responseBody) : null }));
	}

	@Override
	protected void sendFailureMessage(Throwable e, String responseBody)
	{
		sendMessage(obtainMessage(FAILURE_JSON_MESSAGE, new Object[] { e, responseBody }));
	}

	@Override
	protected void handleMessage(Message msg)
	{
		if (msg == null)
		{
			return;
		}
		switch (msg.what)
		{
			case SUCCESS_JSON_MESSAGE:
			{
				mRequest.setResult((T) msg.obj);
				break;
			}
			case FAILURE_JSON_MESSAGE:
			{
				Object[] response = (Object[]) msg.obj;
				mRequest.setResult((Throwable) response[0], (String) response[1]);
				break;
			}
			default:
			{
				super.handleMessage(msg);
			}
		}
	}
}
