// Stand-ins for com.vk.push.core.network.http.BaseHttpHeadersHolder and HttpClient (VK push SDK core);
// only constructed and passed around here.
package com.vk.push.core.network.http

import android.content.Context
import com.vk.push.common.Logger

class BaseHttpHeadersHolder(userAgent: String, packageName: String)

class HttpClient(context: Context, httpHeadersHolder: BaseHttpHeadersHolder, logger: Logger)
