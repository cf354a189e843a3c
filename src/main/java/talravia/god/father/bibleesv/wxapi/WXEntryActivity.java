/*
 * Acts as the activity WeChat opens after a share. It hands the incoming intent to the app's
 * WeChat share object, with this activity as the handler that gets the outcome in onResp. onResp
 * turns the error code into a message and an analytics event, shows a toast, then closes with a
 * custom animation.
 */
package talravia.god.father.bibleesv.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;

/**
 * Receives WeChat share callbacks and reports their result.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A failure here, including MyApp.instance or weChatShare not being set, is logged instead of
		// crashing.
		try {
			super.onCreate(savedInstanceState);
			MyApp.instance.weChatShare.handleIntent(getIntent(), this);
		} catch (Exception e) {
			MyApp.logError(e);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Stores the new intent so that a later getIntent returns it rather than the one that
		// first started the activity.
		setIntent(intent);
		MyApp.instance.weChatShare.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		int result = 0;

		// Any code other than success, cancel or auth denied falls to the unknown message and
		// event.
		switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = R.string.errcode_success;
				MyApp.logEvent("share", "share_wx_suc", MyApp.eventLabel);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = R.string.errcode_cancel;
				MyApp.logEvent("share", "share_wx_cancel", MyApp.eventLabel);
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = R.string.errcode_deny;
				MyApp.logEvent("share", "share_wx_deny", MyApp.eventLabel);
				break;
			default:
				result = R.string.errcode_unknown;
				MyApp.logEvent("share", "share_wx_unknown", MyApp.eventLabel);
				break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		finish();
		// Called after finish so that this pair of animations replaces the default exit
		// transition.
		overridePendingTransition(R.anim.change_in, R.anim.change_out);
	}
}
