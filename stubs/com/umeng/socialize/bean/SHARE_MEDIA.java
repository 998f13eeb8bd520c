/* Stand-in for the Umeng sign-in service: the platforms one signs in with. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
