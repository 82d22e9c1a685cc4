// Stand-in for the Sina Weibo Android SDK's Oauth2AccessTokenHeader: the OAuth 2 header kind
// that Utility.setAuthorization selects.
package com.weibo.net;

public class Oauth2AccessTokenHeader {
}
