/*
 * Callback through which BaseRequest reports each result: the request, parsed response, status and
 * any exception.
 */
package com.mitalin.activity.net.http.model;

import com.mitalin.activity.net.http.response.BaseResponse;

public interface IDataStatusChangedListener<T extends BaseResponse>
{

    abstract void onDataStatusChanged(BaseRequest<T> request, T response, int dataStatus, Throwable exception);

}
