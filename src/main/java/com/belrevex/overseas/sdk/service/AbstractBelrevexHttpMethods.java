/*
 * Base for the HTTP method implementations. It holds the current User, which setUser writes and
 * getUser reads. It also copies the API base URL, channel id, product id and channel from the
 * BuildPackageInfo singleton when each instance is constructed.
 */
package com.belrevex.overseas.sdk.service;

import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.util.AccountType;
import com.belrevex.overseas.sdk.util.Util;

public abstract class AbstractBelrevexHttpMethods extends AbstractHttpMethods implements BelrevexHttpMethodsInterface {
    protected User user;
    protected String BASE_URL = BuildPackageInfo.getInstance().getAccessOpenApiUrl() + "/";

    protected int channelId = BuildPackageInfo.getInstance().getChannelId();
    protected int productId = BuildPackageInfo.getInstance().getProductId();
    protected String channel = BuildPackageInfo.getInstance().getChannel();

    @Override
    public final AccountType checkLoginType(String userName) {
        // The account check runs first, so a name that passes both checks counts as USERNAME.
        if (Util.checkAccount(userName))
            return AccountType.USERNAME;
        else if (Util.checkEmail(userName))
            return AccountType.EMAIL;
        else
            return AccountType.UNKNOWN;
    }

    @Override
    public final User getUser() {
        return user;
    }

    @Override
    public final void setUser(User user) {
        this.user = user;
    }
}
