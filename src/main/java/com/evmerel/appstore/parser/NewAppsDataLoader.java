/*
 * Data loader for the new-apps list: each response string goes to a new NewAppListSaxParser built
 * around this loader, whose listeners send the parsed page as messages.
 */
package com.evmerel.appstore.parser;

import android.content.Context;
import android.os.Handler;

import com.evmerel.appstore.net.HttpConnect;

public final class NewAppsDataLoader extends BaseDataLoader {
	
	/**
	 * 类的构造函数
	 * 
	 * @param context 应用的上下文
	 * @param handler 主线程的消息句柄
	 * @param manager 数据加载器控制器的实例
	 * @param httpConnect 用于进行网络连接的类的实例
	 */
	public NewAppsDataLoader(Context context, Handler handler, LoaderThreadManager manager, HttpConnect httpConnect) {
		super(context, handler, manager, httpConnect);
	}

	@Override
	public final void parseResponse(String responseString) {
		ResponseParser responseParser = null;
		// The parser type is fixed here, so the switch always takes the ANDROID_SAX case.
		ParserType parserType = ParserType.ANDROID_SAX;
		switch (parserType) {
		
        case ANDROID_SAX:
        	responseParser = new NewAppListSaxParser(this);
        	break;
        	
        default:
        	break;
        }
        responseParser.parse(responseString);
	}
}
