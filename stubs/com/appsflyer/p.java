/* Stand-in for the AppsFlyer SDK's internal attribution-answer interface that AppsFlyerLib$2 implements. */
package com.appsflyer;

import java.util.Map;

final class p {
    interface b {
        void ˊ(Map<String, String> map);

        void ॱ(String error);
    }
}
