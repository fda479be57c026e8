/*
 * Builds a ticketed conversation/leave body whose only input is the conversation id placed in the
 * URL.
 */
package io.veltedor.android.request;

import io.veltedor.android.http.HttpHelper;

public class LeaveConvRequest extends BaseRequest {

	public LeaveConvRequest(String conversationId) {
		super(HttpHelper.getApiUrl() + "conversation/leave/" + conversationId, true);
	}
}
