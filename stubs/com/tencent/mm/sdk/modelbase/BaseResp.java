// Stand-in for WeChat SDK's BaseResp: errCode 0 = paid, -2 = the user cancelled.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;

	public abstract int getType();
}
