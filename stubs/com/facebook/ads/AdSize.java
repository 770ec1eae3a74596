// Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: no ad service is reached and no ad ever loads.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
